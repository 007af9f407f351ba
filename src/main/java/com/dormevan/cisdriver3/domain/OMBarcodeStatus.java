/*
 * Holds one status event for a barcode on a job, addressed to a leg through actionLegId, with
 * every field fixed except the alreadyExist flag. It is built either from raw fields or from a
 * barcode plus a status enum, which stamps it with the current time.
 */
package com.dormevan.cisdriver3.domain;

import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class OMBarcodeStatus {
    private final int jobId;
    private final int actionLegId;
    private final String barcodeValue;
    private final Date datetime;
    private final String status;
    private boolean alreadyExist =false;

    public OMBarcodeStatus(int jobId, int actionLegId, String barcodeValue, Date datetime, String status) {
        this.jobId = jobId;
        this.actionLegId=actionLegId;
        this.barcodeValue = barcodeValue;
        this.datetime=datetime;
        this.status=status;
    }


    /**
     * Job id and barcode value come from the barcode, but the leg id comes from the argument, so
     * it can differ from barcode.getLegId().
     */
    public OMBarcodeStatus(OMBarcode barcode, int actionLegID, OMBarcode.BarcodeStatuses statusEnum){
        this.jobId=barcode.getJobId();
        this.actionLegId=actionLegID;
        this.barcodeValue=barcode.getBarcodeValue();
        this.datetime= DateTimeUtil.now();
        this.status=statusEnum.rawValue;
    }

    /**
     * Time and alreadyExist are ignored, so two records of the same status taken at different
     * times count as equal; barcode value is case-sensitive, status is not.
     */
    public boolean isEqual(OMBarcodeStatus compare){
        return (getJobId()==compare.getJobId() &&
            getActionLegId()==compare.getActionLegId() &&
            StringUtils.equals(getBarcodeValue(), compare.getBarcodeValue()) &&
            StringUtils.equalsIgnoreCase(getStatus(), compare.getStatus())
        ) ? true : false;
    }

    public int getJobId() {
        return jobId;
    }

    public int getActionLegId() { return actionLegId; }

    public String getBarcodeValue() {
        return barcodeValue;
    }

    public Date getDatetime() {
        return datetime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status text that matches no enum value maps to None.
     */
    public OMBarcode.BarcodeStatuses getStatusEnum(){
        return OMBarcode.BarcodeStatuses.toBarcodeStatus(status);
    }

    public boolean isAlreadyExist() {
        return alreadyExist;
    }

    public void setAlreadyExist(boolean alreadyExist) {
        this.alreadyExist = alreadyExist;
    }

    @Override
    public String toString(){
        return "Barcode ("+getJobId()+"/"+getActionLegId()+") "+getBarcodeValue()+" Status: "+getStatus();
    }
}
