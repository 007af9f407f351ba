/*
 * Builds the requests a driver device sends to a routing web service, and the job data those
 * requests carry. RoutingHelper reads the service host from the system settings and joins it with
 * a UrlPaths path; isRoutingServerLive uses that to probe the IsLive endpoint. The constructor
 * creates a UrlHelper, which adds driver, branch, GPS position and route options as query
 * parameters; UrlHelper owns a UrlParamHelper, which in turn owns a DataHelper. DataHelper pulls
 * active jobs and legs from the job store and renders them as JSON, either as RoutingStop lists or
 * as routing dependency records, optionally URL-encoded. convertToStops turns a JSON reply back
 * into RoutingStop objects.
 */
package com.dormevan.cisdriver3.routing.DriverTrack;

import android.content.Context;
import android.location.Location;

import com.google.gson.GsonBuilder;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.perf.PerfTime;
import com.dormevan.cisdriver3.process.base.ContextBase;
import com.dormevan.cisdriver3.process.gps.GpsTracker;
import com.dormevan.cisdriver3.routing.AutoRoutingHelper;
import com.dormevan.cisdriver3.util.HttpHelper;
import com.dormevan.cisdriver3.util.StringUtil;
import com.dormevan.cisdriver3.util.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Ties the host lookup, the health probe and the UrlHelper chain to one Android context.
 */
public class RoutingHelper {

    final Context context;
    /**
     * Built once per RoutingHelper; through it callers reach UrlParamHelper and, below that,
     * DataHelper, all sharing this context.
     */
    public final UrlHelper urlHelper ;

    public RoutingHelper(Context context) {
        this.context = context;
        this.urlHelper = new UrlHelper(context);
    }

    /**
     * Joins the business-logic host with the enum's path through UrlBuilder; when no host is
     * configured it returns an empty string instead of throwing, so callers must check for blank.
     */
    public String getUrl(UrlPaths urlPaths){
        String hostname = OMSystem.getInstance(context).getSpecificSystemSettings().getBusinessLogic().getDrivertrackHost() ;
        if ( StringUtils.isNotBlank(hostname)){
            UrlBuilder b = new UrlBuilder(hostname, urlPaths.urlPath) ;
            return b.toUrlString() ;
        }else return "" ;
    }

    /**
     * Truncating to ten characters means a longer reply can never equal "ok", so in effect the
     * trimmed body must be exactly "ok" in any case: "OK " passes, "ok, ready" fails, and a null
     * body also fails. Elapsed milliseconds are logged for both outcomes.
     */
    public boolean isRoutingServerLive(){
        PerfTime perfTime = new PerfTime() ;
        String url = getUrl(UrlPaths.IsLive) ;
        AutoRoutingHelper.log("Start isRoutingServerLive(): " + url);
        try {
            // Blank means getUrl found no host; returning here inside the try also skips the
            // offline log below.
            if ( StringUtils.isBlank(url)){
                return false ;
            }
            String response = StringUtils.trim(HttpHelper.getInstance().requestHttpGetString(url)) ;
            AutoRoutingHelper.log("Server Response: " + response);
            // the server answers with "ok" when it is live
            if ( "ok".equalsIgnoreCase(StringUtils.truncate(response, 10))){
                AutoRoutingHelper.log("Routing web service is live. " + perfTime.elapsedTime() + "ms");
                return true ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AutoRoutingHelper.log("Routing web service is offline. " + perfTime.elapsedTime() + "ms");
        return false ;
    }

    /**
     * Endpoint paths appended to the configured host by getUrl; PredictiveRoutingRequest already
     * carries its own query string.
     */
    public enum UrlPaths{
         IsLive("/api/is-live.htm") ,
        GeocodingRequest("/api/routing/get-geocoding-from-addresses.htm"),
        RoutingRequest("/api/routing/driver-routing-api-auto.htm"),
        PredictiveRoutingRequest("/api/routing/predictive-routing-api.htm?output=json")
        ;
        public final String urlPath;
        private  UrlPaths(String urlPath){
            this.urlPath = urlPath ;
        }
    }


    /**
     * Serialises the driver's active jobs and legs for routing requests, reaching the job store
     * through getDriverConnect(); the OMSystem is captured once at construction.
     */
    public static class DataHelper extends ContextBase{
        final OMSystem  omsystem ;
        public DataHelper(Context context) {
            super(context);
            this.omsystem = OMSystem.getInstance(this.context) ;
        }

        /**
         * Predictive routing requires minimum 2 legs
         */
        public boolean hasEnoughLegsForRouting(){
            // In predictive mode only the leg count decides: two or more active legs give true,
            // one or none give false.
            boolean isPredictive = omsystem.routeSettings.isPredictiveRoutingVersion() ;
            if ( isPredictive){
                return getActiveLegs(true).size() >= 2 ;
            }

            // Otherwise the result is true as soon as one active leg has no ordering at all: not a
            // priority job, no valid presort order and no routing order. Five presorted legs give
            // false; add one unordered leg and it gives true.
            int unsortedjobs = 0 ;
            for ( OMLeg leg : getActiveLegs(false)){

                if (
                    !leg.sortOrderInfo.isPriorityJob() &&
                            !leg.sortOrderInfo.hasValidPresortingOrderInLeg()
                        &&
                        leg.sortOrderInfo.getRoutingOrder() == null
                ){
                    unsortedjobs ++ ;
                }
            }
            return unsortedjobs != 0 ;
        }


        public List<OMLeg> getActiveLegs(boolean isPredictiveRoutingVersion){

            // The casual-returns choice is read from the stored routing options on every call; the
            // predictive flag passed in goes to the job store unchanged.
            boolean includeCasualReturns =     omsystem.routeSettings.loadRoutingOptions().isIncludeCasualReturns();
            return getDriverConnect().getJobStore().getActiveLegsInUnsortedOrder(includeCasualReturns , isPredictiveRoutingVersion );

        }

        private List <OMJob> getActiveJobs(){
            return getDriverConnect().getJobStore().getActiveJobs();
        }


        public String getRoutingDependencyInfoInJson(){
            return getRoutingDependencyInfoInJson(false) ;
        }


        /**
         * With no active jobs the result is an empty string, not "[]"; with encode set that empty
         * string goes through encodeUrlSafe as well.
         */
        public String getRoutingDependencyInfoInJson(boolean encode){
            // collects the routing dependency info of all legs of the active jobs
            List<OMJob> activeJobs = this.getActiveJobs() ;
            String json = "" ;
            if ( activeJobs.size()  > 0 ) {

                // Legs come from job.getLegs() rather than getActiveLegs, so the casual-returns
                // option plays no part here; each leg contributes job id, leg id, line number,
                // action, items and weight.
                RoutingDependencyDataHelper data = new RoutingDependencyDataHelper() ;
                for (  OMJob job: activeJobs){
                    for ( OMLeg leg : job.getLegs()){
                        data.addJobLeg(leg.getJobId( ), leg.getLegId( ), leg.getLineNo( )  , leg.getActionType(), leg.getItems() , leg.getWeight() );
                    }
                }


                 json = data.toJson() ;
            }


            if ( encode){
                // URLEncoder form encoding turns spaces into '+' and escapes quotes, braces and
                // newlines.
                json = UrlHelper.encodeUrlSafe(json) ;
            }

            return json ;
        }


        /**
         * Defaults to unencoded output and non-predictive leg selection.
         */
        public String getActiveLegsInJson(){
            return getActiveLegsInJson(false, false );
        }

        public String getActiveLegsInJson(boolean encode, boolean isPredictiveRoutingVersion){
            String result = convertToStopsInJson( getActiveLegs(isPredictiveRoutingVersion)) ;
            if ( encode){
                result = UrlHelper.encodeUrlSafe(result) ;
            }
            return  result;
        }



        /**
         * Each leg becomes one stop in list order. Gson omits null fields by default, so stop
         * fields that toRoutingStop leaves unset do not appear in the JSON.
         */
        public String convertToStopsInJson(List<OMLeg> legs){

            List<RoutingStop> stops = new ArrayList<>() ;
            OMSystem.getInstance(context);

            for ( OMLeg leg : legs){
                stops.add( RoutingStop.toRoutingStop(leg) ) ;
            }

            String json = new GsonBuilder().setPrettyPrinting().create().toJson(stops);

            return json ;

        }


    }

    /**
     * The constructor is private, so instances come only from RoutingHelper, which exposes one as
     * urlHelper.
     */
    public static class UrlHelper {
        final Context context;
        public  final UrlParamHelper paramHelper ;

        private UrlHelper(Context context) {
            this.context = context;
            this.paramHelper = new UrlParamHelper(this.context);
        }

        /**
         * UTF-8 is a charset every Java platform supports, so the catch is not expected to run; if
         * it did, the input would come back unencoded.
         */
        public static String encodeUrlSafe(String s){
            try {
                s = URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return s ;
        }


         /**
          * Same as the four-argument form with no finish point.
          */
         public String appendUrlParams(String url, boolean avoidMotorways, boolean avoidTollRoads) throws Exception{
            return appendUrlParams(url, avoidMotorways, avoidTollRoads,null);
        }


        /**
         * Adds, in order, driverNo (taken from the driver UID), branch, currentDriverLocation as
         * "lat,lng" such as "-33.9,151.2", each avoid flag only when true, finishPoint only when
         * not blank, and loadTime in epoch milliseconds.
         */
        public String appendUrlParams(String url, boolean avoidMotorways, boolean avoidTollRoads, String finishPointAddress) throws Exception{
            OMSystem omSystem = OMSystem.getInstance(context);

            UrlBuilder builder  = new UrlBuilder(url);

            builder.appendQueryParameter("driverNo", omSystem.getDriverUID());
            builder.appendQueryParameter("branch", omSystem.getBranchCode() ) ;


            // Without a last known fix the method throws, so no routing URL is ever built without
            // a start point.
            Location driverCurrentLocation = GpsTracker.getInstance(context).obtainLastLocation() ;
            if(  driverCurrentLocation == null){
                throw new Exception("Cannot perform routing as your current location is unkown. Please make sure your GPS is turned on and you are getting GPS signal.") ;
            }

            builder.appendQueryParameter("currentDriverLocation", driverCurrentLocation.getLatitude() + "," + driverCurrentLocation.getLongitude() ) ;

            if(avoidMotorways ) { builder.appendQueryParameter("avoidMotorways", true); }
            if(avoidTollRoads ) { builder.appendQueryParameter("avoidTollRoads", true); }

            // adding the finish point as a text based address
            if ( StringUtil.isNotBlank(finishPointAddress) ){
                builder.appendQueryParameter("finishPoint",finishPointAddress);
            }

            // The current time makes URLs built in different milliseconds differ even when every
            // other parameter is the same.
            builder.appendQueryParameter("loadTime", System.currentTimeMillis() );


            return builder .toUrlString();
        }

        /**
         * Builds the query by hand: driverNo here comes from getDriverNo rather than the UID, job
         * ids go out as comma-joined "jobId-legId" pairs such as "101-1,102-2", only finishPoint
         * is URL-encoded, and the timestamp key is lowercase loadtime.
         */
        @Deprecated
        public String appendUrlParams2(String url, boolean avoidMotorways, boolean avoidTollRoads, String finishPointAddress, boolean includingCasualReturns, String jobIdAsFinishPoint) throws Exception{
            List<OMLeg> allActiveLegs = DriverConnect.getInstance(context).getJobStore().getActiveLegsInUnsortedOrder(!includingCasualReturns) ;
            OMSystem omSystem = OMSystem.getInstance(context);

            StringBuilder builder = new StringBuilder() ;
            builder.append(url) ;
            builder.append("?driverNo=")  .append(omSystem.getDriverNo());

            Location driverCurrentLocation = GpsTracker.getInstance(context).obtainLastLocation() ;
            if (  driverCurrentLocation == null ){
                throw new Exception("Cannot perform routing as your current location is unkown. Please make sure your GPS is turned on and you are getting GPS signal.") ;
            }

            builder.append("&currentDriverLocation=").append(driverCurrentLocation.getLatitude()) .append(",") .append(driverCurrentLocation.getLongitude());

            builder.append("&jobIds=") ;
            List<String> jobIds = new ArrayList<>();
            for (OMLeg leg: allActiveLegs){
                // Same "jobId-legId" shape that toRoutingStop stores as a stop's id.
                jobIds.add(leg.job.getJobId() + "-" + leg.getLegId() ) ;
            }

            builder.append(StringUtil.join(jobIds,","));

            if( avoidMotorways ){ builder.append("&avoidMotorways=true") ; }
            if( avoidTollRoads ){ builder.append("&avoidTollRoads=true") ; }

            // adding the finish point as a text based address
            if ( StringUtil.isNotBlank(finishPointAddress) ){
                builder.append("&" + "finishPoint=").append(encodeUrlSafe(finishPointAddress) );
            }
            // adding the finish point as jobId
            if ( StringUtil.isNotBlank(jobIdAsFinishPoint) ){
                builder.append("&" + "jobIdAsFinishPoint=").append(jobIdAsFinishPoint );
            }

            // adding the load time
            builder.append("&" + "loadtime=").append( System.currentTimeMillis() );

            return builder .toString();
        }
    }

    /**
     * Turns the active legs into request parameters; its private constructor means only UrlHelper
     * creates it, each with its own DataHelper.
     */
    public static class UrlParamHelper {
        final Context context ;
        final DataHelper dataHelper ;
        boolean autoRoutingMode  = false;

        private UrlParamHelper(Context context) {
             this.context = context ;
            this.dataHelper = new DataHelper(context) ;
        }

        /**
         * Holds one entry, jobsInJson, containing the unencoded, pretty-printed stop list with
         * non-predictive leg selection.
         */
        public Map<String, String> toParamMap(){
            Map<String, String> paramsMap = new HashMap<>() ;

            paramsMap.put("jobsInJson", dataHelper.getActiveLegsInJson() );

            return paramsMap ;
        }

        /**
         * Renders the map through UrlBuilder with an empty base, then drops a leading '?', so
         * "?jobsInJson=..." becomes "jobsInJson=...". HashMap iteration order is unspecified, so
         * added entries could appear in any order.
         */
        public String toUrlParamsString(){
            Map<String, String> params = toParamMap();

            UrlBuilder builder= new UrlBuilder("") ;

            for ( String name :params.keySet()){
                builder.appendQueryParameter(name, params.get(name));
            }

            String url = builder.toUrlString() ;

            if (  StringUtils.indexOf(url, '?')  ==0 ){
                url = StringUtils.substring(url, 1) ;
            }

            return  url ;
        }


        /**
         * Each constant's text matches its name, so text and name() give the same string.
         */
        public enum FinishEndpoints{
            furthestWayPoint("furthestWayPoint"),
            lastWayPoint("lastWayPoint");


            public final String text;
             FinishEndpoints( String text){
                this.text = text ;
            }
        }
    }

    /**
     * Scans active jobs in store order and returns the first leg that is neither a pickup nor
     * completed, taken from the first job whose first leg is still open; null when nothing
     * matches.
     */
    @Deprecated
    OMLeg getNextInactiveDeliveryLeg(){
        List<OMJob> jobs = DriverConnect.getInstance(context).getJobStore().getActiveJobs() ;
        for ( OMJob job : jobs){
            if ( ! job.isFirstLegCompleted()){
                for ( OMLeg leg : job.getLegs()) {
                    if (! leg.isPickupAction() && !leg.isCompleted()){
                        return  leg ;
                    }
                }
            }
        }
        return  null ;
    }


    /**
     * Once a priority leg is held, the held leg's job is priority, so each later priority leg
     * replaces it; for jobs A (priority), B (not), C (priority) the result is C's leg, and null
     * when no job is priority.
     */
    private OMLeg filterOutPresortedLegs(List<OMLeg> alllegs) {
        OMLeg firstPresortedDeliveryLeg = null ;

        for (OMLeg omLeg : alllegs) {
            if (omLeg.job.isPriority() && (firstPresortedDeliveryLeg == null || firstPresortedDeliveryLeg.job.isPriority() )){
                firstPresortedDeliveryLeg = omLeg ;
            }
        }

        return firstPresortedDeliveryLeg ;
    }

    /**
     * A blank or null reply gives an empty list without calling Gson; otherwise the list comes
     * straight from RoutingStop.convert.
     */
    public List<RoutingStop> convertToStops(String json){
        List<RoutingStop> stops = new ArrayList<>() ;
        if ( StringUtils.isNotBlank(json) ){
            stops = RoutingStop.convert(json) ;
        }
        return stops ;
    }
}
