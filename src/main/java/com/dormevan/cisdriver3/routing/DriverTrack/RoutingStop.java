/*
 * Defines the stop record exchanged with the routing service as JSON, with Gson reading and
 * writing its fields directly. toRoutingStop fills a stop from an OMLeg, toJson writes a list
 * pretty-printed, and convert reads a list back. The nested LatLng holds coordinates built from
 * doubles, a "lat,lng" string or a Play services LatLng, and AddressTypes names the kind of
 * address, which the stop keeps as its string value. isPriorityStop and getAddressTypeEnum supply
 * defaults when the stored value is missing or unrecognised.
 */
package com.dormevan.cisdriver3.routing.DriverTrack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dormevan.cisdriver3.domain.OMLeg;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Gson maps fields by name, so each field name here is a JSON key; renaming a field changes what
 * is sent and what replies can fill.
 */
public class RoutingStop {
    String address = null  ;
    String suburb = null ;
    /**
     * Gson builds stops through the implicit no-argument constructor, so a JSON object without
     * addressType also keeps this LegAddress default.
     */
    String addressType =   AddressTypes.LegAddress.value ;
    String label  = null;
    String serviceCode = null ;
    String legAddress = null;
    Integer jobId =null ;
    Integer legId =null  ;
    String jobNo = null ;
    /**
     * Set by toRoutingStop as "jobId-legId", e.g. "101-2".
     */
    private String id = null ;
    String jobDate =null ;
    String serviceQual =null ;
    Integer priorityOrder = null ;
    String formattedAddress  =null ;
    String action = null ;
    String driverNo  = null;

    /**
     * Boxed so a missing JSON key stays null; isPriorityStop reads null as false.
     */
    private Boolean priorityStop = null;


    LatLng latlng =null ;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    /**
     * A null or unrecognised stored string comes back as LegAddress, never null.
     */
    public AddressTypes getAddressTypeEnum() {
        return AddressTypes.toEnum( this.addressType );
    }

    /**
     * Stores the enum's value string rather than the enum, so the JSON carries plain text.
     */
    public void setAddressType( AddressTypes addressType) {
        this.addressType = addressType.value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public LatLng getLatlng() {
        return latlng;
    }

    public void setLatlng(LatLng latlng) {
        this.latlng = latlng;
    }


    /**
     * A null Play services coordinate leaves latlng null, since LatLng.convert returns null for
     * it.
     */
    public void setLatlng(com.google.android.gms.maps.model.LatLng latlng) {
        this.latlng = LatLng.convert( latlng);
    }

    public void setLatlng(double lat, double lng) {
        this.latlng = new LatLng( lat, lng);
    }

    /**
     * False when no coordinates were set, and also for an empty "latlng":{} object, which Gson
     * fills with zeros.
     */
    public boolean isLatlngValid( ){
        return this.latlng!= null && this.latlng.isValid();
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getLegAddress() {
        return legAddress;
    }

    public void setLegAddress(String legAddress) {
        this.legAddress = legAddress;
    }

    public Integer getJobId() {
        return jobId;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public Integer getLegId() {
        return legId;
    }

    public void setLegId(Integer legId) {
        this.legId = legId;
    }

    public String getJobNo() {
        return jobNo;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    public String getJobDate() {
        return jobDate;
    }

    public void setJobDate(String jobDate) {
        this.jobDate = jobDate;
    }

    public String getServiceQual() {
        return serviceQual;
    }

    public void setServiceQual(String serviceQual) {
        this.serviceQual = serviceQual;
    }

    public Integer getPriorityOrder() {
        return priorityOrder;
    }

    public void setPriorityOrder(Integer priorityOrder) {
        this.priorityOrder = priorityOrder;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public boolean isPriorityStop() {
        return this.priorityStop==null ? false:priorityStop;
    }

    public void setPriorityStop(boolean priorityStop) {
        this.priorityStop = priorityStop;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Serialises as {"lat":..,"lng":..}; zero in either field doubles as the unset value.
     */
    public static class LatLng {
        double lat = 0 ;
        double lng = 0 ;

        public LatLng() { }
        /**
         * Only exactly two comma-separated numbers are accepted; "12.5" or "a,b" leave both fields
         * at 0, so isValid fails. StringUtils.split merges adjacent commas, so "1,,2" still counts
         * as two parts. Both values are parsed before either is assigned, so a parse error never
         * leaves a half-set point.
         */
        public LatLng(String latlngStr) {
           // "29.463923,30.856913"
            try {
                if ( StringUtils.isNotBlank(latlngStr)){
                    String [] parts = StringUtils.split(latlngStr, ',') ;
                    if ( parts != null  && parts.length ==2){
                        double lat = Double.parseDouble(parts[0]) ;
                        double lng = Double.parseDouble(parts[1]) ;
                        this.lat = lat ;
                        this.lng = lng ;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        public LatLng(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        /**
         * A point on the equator or the prime meridian also reads as invalid, because 0 is the
         * unset value.
         */
        public boolean isValid( ){
            return this.lat != 0 && this.lng !=0 ;

        }

        /**
         * Returns null for a null input rather than a zero point.
         */
        public static LatLng convert( com.google.android.gms.maps.model.LatLng latlng){
            return  latlng== null ? null :new LatLng(latlng.latitude, latlng.longitude) ;
        }
    }

    public enum AddressTypes{
        CurrentDriverLocation("CurrentDriverLocation"),
        LegAddress("LegAddress"),
        DriverHome("DriverHome") ;
        public final String value ;

        private AddressTypes(String value){
            this.value = value ;
        }

        /**
         * Matches the value text ignoring case, so "driverhome" gives DriverHome; null or
         * unmatched text falls back to LegAddress.
         */
        public static AddressTypes toEnum(String value){
            AddressTypes result = AddressTypes.LegAddress ;
            for ( AddressTypes v : AddressTypes.values()){
                if ( v.value.equalsIgnoreCase(value)){
                    return v ;
                }
            }
            return  result ;
        }
    }

    /**
     * The TypeToken supplies the element type Gson needs for a generic list; the input is also
     * echoed to standard error, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static   List<RoutingStop> convert( String json){
        Gson gson = new com.google.gson.Gson() ;
        System.err.println(json);
        List<RoutingStop> stops2 = gson.fromJson(json, new TypeToken<List<RoutingStop>>(){}.getType() );
        return  stops2 ;
    }

    /**
     * Gives the same pretty-printed format as DataHelper.convertToStopsInJson.
     */
    public static String toJson(List<RoutingStop> list){

        String json = new GsonBuilder().setPrettyPrinting().create().toJson(list);

        return json ;
    }
    /**
     * Maps one leg to a stop, or returns null for a null leg. jobNo is forced to text by
     * concatenation, priorityOrder takes the manual order from sortOrderInfo, and suburb, label,
     * legAddress, serviceQual, formattedAddress and driverNo stay unset.
     */
    public static RoutingStop toRoutingStop(OMLeg leg) {

        if ( leg  != null){

            RoutingStop stop = new RoutingStop() ;

            stop.setAddress( leg.getFullAddress() );
            stop.setAddressType(  AddressTypes.LegAddress ) ;
            stop.setServiceCode( leg.job.getServiceCode() );
            stop.setJobId( leg.getJobId() );
            stop.setLegId( leg.getLegId());
            stop.setId( leg.getJobId() + "-" + leg.getLegId() );
            stop.setJobNo( "" + leg.getJobNo()  );
            stop.setJobDate( leg.job.getJobDate() );
            stop.setAction( leg.getActionType() );

            stop.setLatlng( leg.getGoogleLatLng() );

            stop.setPriorityStop( leg.sortOrderInfo.isPriorityJob());
            stop.setPriorityOrder( leg.sortOrderInfo.getManualOrder() );

            return stop ;

        }
        return  null ;
    }

    /**
     * Parses a sample array through convert and prints how many stops came back; the samples
     * include a stop without latlng, one with an empty latlng object and several full leg stops.
     */
    public static void main(String [] args ) {
        System.err.println( "" + convert(" [ {\"address\":\"1 Example Street, Sampletown NSW 2000, Australia\",\"addressType\":\"CurrentDriverLocation\",\"label\":\"Driver Current Location: \"},{\"address\":\"1 Example Street, Sampletown NSW 2000, Australia\",\"addressType\":\"CurrentDriverLocation\",\"label\":\"Driver Current Location: \",\"latlng\":{}},{\"address\":\"1 Example Street, Sampletown NSW 2000, Australia\",\"addressType\":\"CurrentDriverLocation\",\"label\":\"Driver Current Location: \",\"latlng\":{\"lng\":151.157683,\"lat\":-33.88591}},{\"address\":\"2 FIRST SAMPLE ROAD, TESTVILLE NSW AUSTRALIA\",\"serviceCode\":\"C\",\"addressType\":\"LegAddress\",\"legId\":1,\"jobDate\":\"30/08/2019\",\"serviceQual\":\"\",\"priorityOrder\":null,\"jobId\":3324864,\"formattedAddress\":\"2 First Sample Road, Testville NSW 2001, Australia\",\"jobNo\":\"3324864-1\",\"action\":\"P\",\"driverNo\":0,\"latlng\":{\"lng\":151.214481,\"lat\":-33.980455}},{\"address\":\"2 SECOND SAMPLE RD, DEMOVILLE NSW AUSTRALIA\",\"serviceCode\":\"C\",\"addressType\":\"LegAddress\",\"legId\":1,\"jobDate\":\"30/08/2019\",\"serviceQual\":\"\",\"priorityOrder\":null,\"jobId\":3324865,\"formattedAddress\":\"2 Second Sample Road, Demoville NSW 2002, Australia\",\"jobNo\":\"3324865-1\",\"action\":\"P\",\"driverNo\":0,\"latlng\":{\"lng\":151.212135,\"lat\":-33.951859}},{\"address\":\"2 THIRD SAMPLE COURT, MOCKVILLE NSW AUSTRALIA\",\"serviceCode\":\"C\",\"addressType\":\"LegAddress\",\"legId\":1,\"jobDate\":\"30/08/2019\",\"serviceQual\":\"\",\"priorityOrder\":null,\"jobId\":3324866,\"formattedAddress\":\"2 Third Sample Court, Mockville NSW 2003, Australia\",\"jobNo\":\"3324866-1\",\"action\":\"P\",\"driverNo\":0,\"latlng\":{\"lng\":151.23115,\"lat\":-33.972505}},{\"address\":\"FOURTH SAMPLE RD, PLACEHOLDER NSW AUSTRALIA\",\"serviceCode\":\"C\",\"addressType\":\"LegAddress\",\"legId\":1,\"jobDate\":\"30/08/2019\",\"serviceQual\":\"\",\"priorityOrder\":null,\"jobId\":3324867,\"formattedAddress\":\"Fourth Sample Road, Placeholder NSW 2004, Australia\",\"jobNo\":\"3324867-1\",\"action\":\"P\",\"driverNo\":0,\"latlng\":{\"lng\":150.969353,\"lat\":-33.860875}},{\"address\":\"9 HOME SAMPLE ROAD, , HOMEVILLE NSW AUSTRALIA\",\"addressType\":\"DriverHome\",\"label\":\"Finish Point Location: \",\"latlng\":{\"lng\":150.852928,\"lat\":-33.759918}}]")
                .size());
    }
}
