/*
 * Models one barcode line on a job, or on one leg of a job, with its type, item count, weight and
 * the list of status events recorded against it. setBarcodeStatuses fills that list from a larger
 * status list, keeping only entries for this barcode value and, once a leg is attached with
 * setLeg, only entries for this leg or the whole job, so setLeg must come first for leg filtering
 * to apply. The isScanCompleted overloads and getCompletedStatus all search that list from newest
 * to oldest for a PickedUp or Delivered entry. sortBarcodes returns a copy ordered by line number.
 */
package com.dormevan.cisdriver3.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OMBarcode implements Cloneable {

    public OMJob getJob() {
        return job;
    }

    public void setJob(OMJob job) {
        this.job=job;
    }

    public enum BarcodeTypes  {
        StockControl("SC"),
        UserCreated("UserCreated"),
        Unknown("");

        public final String code;

        BarcodeTypes(String code) {
            this.code = code;
        }

        /**
         * Matches code ignoring case, so "sc" gives StockControl; text with no match returns
         * Unknown rather than null.
         */
        public static BarcodeTypes convert(String barcodeType) {
            for (BarcodeTypes b : BarcodeTypes.values()) {
                if (StringUtils.equalsIgnoreCase(b.code, barcodeType)) {
                    return b;
                }
            }
            return Unknown;
        }
    }

    public enum BarcodeStatuses {
        None(""),

        New("New"),
        Depot("Depot"),
        PickedUp("PickedUp"),
        Delivered("Delivered"),
        Unscanned("Unscanned"),
        AuthorityToLeave("AuthorityToLeave"),
        NotFound("NotFound"),
        FailedDelivery("FailedDelivery"),
        Returned("Returned"),
        Skipped("Skipped");

        public final String rawValue;

        BarcodeStatuses(String value) { this.rawValue = value; }

        /**
         * Compares raw values ignoring case; since every constant's raw value is distinct even
         * ignoring case, this gives the same answer as identity, and a null argument throws
         * NullPointerException.
         */
        public boolean equalsIgnoreCase(BarcodeStatuses statuses){
            return (StringUtils.equalsIgnoreCase(rawValue, statuses.rawValue)) ? true : false;
        }

        /**
         * Text with no matching raw value maps to None rather than null.
         */
        public static BarcodeStatuses toBarcodeStatus(String value) {
            for (BarcodeStatuses b : BarcodeStatuses.values()) {
                if (StringUtils.equalsIgnoreCase(b.rawValue, value)) {
                    return b;
                }
            }
            return None;
        }
    }

    public enum BarcodeScanResults {
        NotFound("Does not match"),
        ScannedSuccessfully("Scanned successfully"),
        AlreadyScanned("Already scanned"),
        UnknownError("Unknown Error");

        private final String rawValue;

        BarcodeScanResults(String value)        { this.rawValue = value; }

        /**
         * Prefixes the readable result text, so AlreadyScanned.formatMessage("ABC") gives "Already
         * scanned: ABC".
         */
        public String formatMessage(String msg) { return rawValue + ": " + msg; }
    }

    /**
     * The four-argument constructor leaves these defaults, so a barcode made that way is a
     * StockControl barcode with one item and zero weight.
     */
    private String barcodeType = BarcodeTypes.StockControl.code;
    private int items = 1;
    private double weight = 0.0;

    private OMLeg leg = null;
    /**
     * Final, so its contents are replaced in place by setBarcodeStatuses; getBarcodeStatuses hands
     * out this same list, so changes made by callers land here.
     */
    private final List<OMBarcodeStatus> barcodeStatuses = new ArrayList<OMBarcodeStatus>();
    private OMJob job=null;

    private final int jobId;
    private final int legId;
    private final int lineNo;
    private final String barcodeValue;

    public OMBarcode(int lineNo, int jobId, int legId, String barcodeValue) {
        this.jobId = jobId;
        this.legId=legId;
        this.lineNo=lineNo;
        this.barcodeValue = barcodeValue;
    }

    public OMBarcode(int lineNo, int jobId, int legId, String barcodeValue, String barcodeType, int items, double weight) {
        this.jobId = jobId;
        this.legId=legId;
        this.lineNo=lineNo;
        this.barcodeValue = barcodeValue;
        this.barcodeType=barcodeType;
        this.items=items;
        this.weight=weight;
    }

    /**
     * Object.clone copies field references, so the copy shares this barcode's status list, leg and
     * job with the original.
     */
    @Override
    public OMBarcode clone() throws CloneNotSupportedException {
        return (OMBarcode)super.clone();
    }

    public boolean isUserCreated() {
        return (getBarcodeTypeEnum()==BarcodeTypes.UserCreated);
    }

    /**
     * A leg id of zero or below marks a barcode that belongs to the whole job rather than one leg.
     */
    public boolean isJobLevel(){
        return legId<=0 ? true:false ;
    }


    public boolean isScanCompleted(OMLeg.Actions action){
        // PICKUP checks for PickedUp; every other action checks for Delivered.
        BarcodeStatuses checkStatus=(action== OMLeg.Actions.PICKUP ? BarcodeStatuses.PickedUp: BarcodeStatuses.Delivered);
        boolean result=(findCompletedStatus(checkStatus)!=null);
        return result;
    }

    public boolean isScanCompleted(BarcodeStatuses statuses){
        return findCompletedStatus(statuses)!=null;
    }

    public boolean isScanCompleted(OMLeg leg){
        OMBarcodeStatus s=getCompletedStatus(leg);
        return s!=null ? true:false;
    }

    public OMBarcodeStatus getCompletedStatus(OMLeg leg){
        // leg must not be null; returns the latest matching status, or null if none has been
        // recorded.
        BarcodeStatuses checkStatus=(leg.isPickupAction() ? BarcodeStatuses.PickedUp: BarcodeStatuses.Delivered);
        return findCompletedStatus(checkStatus);
    }

    private OMBarcodeStatus findCompletedStatus(BarcodeStatuses checkStatus){
        OMBarcodeStatus result=null;
        List<OMBarcodeStatus> statuses=getBarcodeStatuses();
        for (int i = statuses.size()-1; i >= 0; i--) {//Latest to earliest
            OMBarcodeStatus s = statuses.get(i);
            // Status text from the status record is compared with the enum raw value ignoring
            // case.
            if (StringUtils.equalsIgnoreCase(s.getStatus(), checkStatus.rawValue)) {
                result = s;
                break;//Find latest completed event
            }
        }
        return result;
    }

    public BarcodeTypes getBarcodeTypeEnum() {
        return BarcodeTypes.convert(barcodeType);
    }

    public void setbarcodeTypeEnum(BarcodeTypes value) {
        barcodeType=value.code;
    }

    public String getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(String barcodeType) {
        this.barcodeType = barcodeType;
    }

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getLineNo(){return lineNo;}

    public int getJobId() {
        return jobId;
    }

    public int getLegId() { return legId; }

    public String getBarcodeValue() {
        return barcodeValue;
    }

    public List<OMBarcodeStatus> getBarcodeStatuses() {
        return barcodeStatuses;
    }

    /**
     * Clearing first means each call replaces the previous contents. With a leg attached and legId
     * 5, a status addressed to leg 7 is dropped, while statuses for leg 5 or leg 0 are kept. The
     * comparison uses this barcode's own legId field, not the attached leg object.
     */
    public void setBarcodeStatuses(List<OMBarcodeStatus> newStatuses) {
        barcodeStatuses.clear();
        for (OMBarcodeStatus status : newStatuses) {
            if (StringUtils.equals(getBarcodeValue(), status.getBarcodeValue())) {
                // Without an attached leg every status for this barcode value is kept, whatever
                // leg it addresses.
                if (getLeg()==null) {
                    barcodeStatuses.add(status);
                }
                else {
                    if (status.getActionLegId() > 0) {//Skip status message addressed to other legs of the same job
                        if (getLegId() == status.getActionLegId()) {
                            barcodeStatuses.add(status);
                        }
                    } else {//Status is job level
                        barcodeStatuses.add(status);
                    }
                }
            }
        }
        System.err.println("ScanStatus: "+barcodeStatuses.size());
    }

    /**
     * Returns null when empty; "last" is the final entry in the order setBarcodeStatuses received
     * them.
     */
    public OMBarcodeStatus getBarcodeLastStatus() {
        return barcodeStatuses.size() > 0 ? barcodeStatuses.get(barcodeStatuses.size() - 1) : null;
    }

    public OMLeg getLeg() {
        return leg;
    }

    public void setLeg(OMLeg leg) {
        this.leg = leg;
    }

    /**
     * Sorts a new list so the caller's list keeps its order; Collections.sort is stable, so
     * barcodes with equal line numbers stay in their input order.
     */
    public static List<OMBarcode> sortBarcodes(List<OMBarcode> barcodes) {
        List<OMBarcode> clone=new ArrayList<>();
        clone.addAll(barcodes);
        Collections.sort(clone, new Comparator<OMBarcode>() {
            @Override
            public int compare(OMBarcode o1, OMBarcode o2) {
                return o1.lineNo<o2.lineNo ? -1 :
                        (o1.lineNo==o2.lineNo ? 0 : 1);
            }
        });
        return clone;
    }
}
