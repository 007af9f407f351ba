package com.dormevan.cisdriver3.domain;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.dormevan.cisdriver3.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents Job from database.
 */
public class OMJob {
    /**
     * Job id.
     * Internal Job identifier which used for data association.
     */
    final int jobId;

    /**
     * Job number.
     */
    int jobNo = 0;

    /**
     * Job status.
     * The following values are valid.
     * <ul>
     *      <li>N for new job</li>
     *      <li>A for active job</li>
     *      <li>X for cancelled job</li>
     *      <li>C for completed job</li>
     *      <li>U for updated job</li>
     * </ul>
     */
    String status = JobStatuses.NEW.code;

    /**
     * Image POD.
     */
    String imgPod = "";

    /**
     * Client name.
     */
    String clientName = "";

    /**
     * Client phone number.
     */
    String clientPhone = "";

    /**
     * Client contact (person).
     */
    String clientContact = "";

    /**
     * Driver number.
     */
    String driverNo = "";

    /**
     * Job date.
     */
    String jobDate = "";

    /**
     * The vehicle type.
     */
    String vehicleType = "";

    /**
     * The ready time.
     */
    String readyTime = "";

    /**
     * The action by time.
     */
    String actionByTime = "";

    /**
     * Driver deliver by.
     */
    String deliverBy = "";

    /**
     * The service code.
     */
    String serviceCode = "";

    /**
     * Number of job items.
     */
    int jobItems = 0;

    /**
     * Job weight.
     */
    double jobWeight = 0.0;

    /**
     * Job cubic.
     */
    double jobCubic = 0.0;

    /**
     * Just received.
     */
    boolean justReceived = false;

    /**
     * Bond count.
     */
    int bondCount = 0;

    /**
     * Bond name.
     */
    String bondName = "";

    /**
     * Extra information.
     */
    String extraInfo = "";

    /**
     * Mesg Text.
     */
    String mesgText = "";

    /**
     * The last updated timestamp.
     */
    String lastUpdated = null;

    /**
     * PCL scan (Scan Mode).
     */
    String pclScan = "";

    /**
     * The goods description.
     */
    String goodsDesc = "";

    /**
     * The wait time signature.
     */
    String waitSign = "";

    /**
     * The wait name.
     */
    String waitName = "";

    /**
     * The accept timeout.
     */
    int acceptTimeout = 0;

    /**
     * The action items.
     */
    String actionItems = "";

    /**
     * Whether the job has priority.
     */
    boolean priority = false;

    /**
     * The job status changing logs.
     */
    String changeLogs = "";

    /**
     * The connote.
     */
    String connote = "";

    /**
     * The Total Weight
     */
    double totalWeight=0;

    /**
     * Internal list of job legs.
     */
    List<OMLeg> legs = new ArrayList<>();

    /**
     * Class representing update information on job properties.
     */
    OMJobUpdate jobUpdate = new OMJobUpdate();

    /**
     * Representing barcodes.
     */
    private ObservableArrayList<OMBarcode> barcodes = new ObservableArrayList<>();

    /**
     * Representing barcode statuses.
     */
    private ObservableArrayList<OMBarcodeStatus> barcodeStatuses;

    /**
     * Hold additional job properties.
     */
    Map<String, String> additionalProperties;

    /**
     * Helper class holding property.
     */
    protected AdditionalPropertyHandler additionalPropertyHandler;

    /**
     * Constructor of OMJob.
     */
    public OMJob(int jobId) {
        // Registered before barcodeStatuses exists. No event can fire yet because barcodes is
        // still empty, so this callback never runs with a null status list.
        barcodes.addOnListChangedCallback(new CustomOnListChangedCallBack() {
            @Override
            void onItemChanged() {
                autoAssociateBarcodeStatuses();
            }
        });

        // Any change to either list re-runs the association. Barcodes added later still get the
        // current status list, and statuses added later reach barcodes already present.
        barcodeStatuses = new ObservableArrayList<>();
        barcodeStatuses.addOnListChangedCallback(new CustomOnListChangedCallBack() {
            @Override
            void onItemChanged() {
                autoAssociateBarcodeStatuses();
            }
        });

        additionalProperties = new HashMap<>();

        // The handler keeps only a reference to this job and reads additionalProperties on each
        // call, so the map must exist before any handler method runs.
        this.additionalPropertyHandler = new AdditionalPropertyHandler(this);

        // jobId is final, so this is the only place it is assigned and it never changes
        // afterwards.
        this.jobId = jobId;
    }

    /**
     * Gets job id.
     *
     * @return the job id.
     */
    public int getJobId() {
        return jobId;
    }

    /**
     * Gets job number.
     *
     * @return the job number.
     */
    public int getJobNo() {
        return jobNo;
    }

    /**
     * Sets job number.
     *
     * @param jobNo the job number.
     */
    public void setJobNo(int jobNo) {
        this.jobNo = jobNo;
    }

    /**
     * Gets job status.
     *
     * @return the job status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets job status.
     *
     * @param status the job status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the Job Status Enum value.
     *
     * @return the job status enum.
     */
    public JobStatuses getStatusEnum() {
        // Unknown or null codes convert to NEW, so this never returns null. It cannot tell an
        // unrecognised code from a new job; hasValidStatus can.
        return JobStatuses.convert(status);
    }

    /**
     * Set the Job Status.
     *
     * @param jobStatus the job status.
     */
    public void setStatus(JobStatuses jobStatus) {
        // Stores only the one-letter code. A null argument throws NullPointerException.
        this.status = jobStatus.code;
    }

    /**
     * Returns true if the job is multiple legs job.
     *
     * @return true if the job is multiple legs job. otherwise, return false.
     */
    public boolean isMultipleLegsJob() {
        // Two legs do not count as multiple; three or more do.
        return getLegs().size() > 2;
    }

    /**
     * Gets the image POD.
     *
     * @return the image POD.
     */
    public String getImgPod() {
        return imgPod;
    }

    /**
     * Sets the image POD.
     *
     * @param imgPod the image POD.
     */
    public void setImgPod(String imgPod) {
        this.imgPod = imgPod;
    }

    /**
     * Gets client name.
     *
     * @return the client name.
     */
    public String getClientName() {
        return clientName;
    }

    /**
     * Sets client name.
     *
     * @param clientName the client name.
     */
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Gets client phone number.
     *
     * @return the client phone number.
     */
    public String getClientPhone() {
        return clientPhone;
    }

    /**
     * Sets client phone number.
     *
     * @param clientPhone the client phone number.
     */
    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    /**
     * Gets client contact.
     *
     * @return the client contact.
     */
    public String getClientContact() {
        return clientContact;
    }

    /**
     * Sets client contact.
     *
     * @param clientContact the client contact.
     */
    public void setClientContact(String clientContact) {
        this.clientContact = clientContact;
    }

    /**
     * Gets driver number.
     *
     * @return the driver number.
     */
    public String getDriverNo() {
        return driverNo;
    }

    /**
     * Sets driver number.
     *
     * @param driverNo the driver number.
     */
    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    /**
     * Gets job date.
     *
     * @return the job date.
     */
    public String getJobDate() {
        return jobDate;
    }

    /**
     * Sets job date.
     *
     * @param jobDate the job date.
     */
    public void setJobDate(String jobDate) {
        this.jobDate = jobDate;
    }

    /**
     * Gets the vehicle type.
     *
     * @return the vehicle type.
     */
    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Sets the vehicle type.
     *
     * @param vehicleType the vehicle type.
     */
    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Gets the ready time.
     *
     * @return the ready time.
     */
    public String getReadyTime() {
        return readyTime;
    }

    /**
     * Sets the ready time.
     *
     * @param readyTime the ready time.
     */
    public void setReadyTime(String readyTime) {
        this.readyTime = readyTime;
    }

    /**
     * Gets the action by time.
     *
     * @return the action by time.
     */
    public String getActionByTime() {
        return actionByTime;
    }

    /**
     * Sets the action by time.
     *
     * @param actionByTime the action by time.
     */
    public void setActionByTime(String actionByTime) {
        this.actionByTime = actionByTime;
    }

    /**
     * Gets driver deliver by.
     *
     * @return the driver deliver by.
     */
    public String getDeliverBy() {
        return deliverBy;
    }

    /**
     * Sets driver deliver by.
     *
     * @param deliverBy the driver deliver by.
     */
    public void setDeliverBy(String deliverBy) {
        this.deliverBy = deliverBy;
    }

    /**
     * Gets the service code.
     *
     * @return the service code.
     */
    public String getServiceCode() {
        return serviceCode;
    }

    /**
     * Sets the service code.
     *
     * @param serviceCode the service code.
     */
    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * Gets number of job items.
     *
     * @return the number of job items.
     */
    public int getJobItems() {
        return jobItems;
    }

    /**
     * Sets number of job items.
     *
     * @param jobItems the number of job items.
     */
    public void setJobItems(int jobItems) {
        this.jobItems = jobItems;
    }

    /**
     * Gets job weight.
     *
     * @return the job weight.
     */
    public double getJobWeight() {
        return jobWeight;
    }

    /**
     * Sets job weight.
     *
     * @param jobWeight the job weight.
     */
    public void setJobWeight(double jobWeight) {
        this.jobWeight = jobWeight;
    }

    /**
     * Gets job cubic.
     *
     * @return the job cubic.
     */
    public double getJobCubic() {
        return jobCubic;
    }

    /**
     * Sets job cubic.
     *
     * @param jobCubic the job cubic.
     */
    public void setJobCubic(double jobCubic) {
        this.jobCubic = jobCubic;
    }

    /**
     * Returns true if this job just received.
     *
     * @return true if this job just received.
     */
    public boolean isJustReceived() {
        return justReceived;
    }


    /**
     * Sets just received job.
     *
     * @param justReceived the value of just received.
     */
    public void setJustReceived(boolean justReceived) {
        this.justReceived = justReceived;
    }

    /**
     * Gets bond count.
     *
     * @return the bond count.
     */
    public int getBondCount() {
        return bondCount;
    }

    /**
     * Sets bond count.
     *
     * @param bondCount the bond count.
     */
    public void setBondCount(int bondCount) {
        this.bondCount = bondCount;
    }

    /**
     * Gets bond name.
     *
     * @return the bond name.
     */
    public String getBondName() {
        return bondName;
    }

    /**
     * Sets bond name.
     *
     * @param bondName the bond name.
     */
    public void setBondName(String bondName) {
        this.bondName = bondName;
    }

    /**
     * Gets extra info.
     *
     * @return the extra info.
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Sets extra info.
     *
     * @param extraInfo the extra info.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Gets the mesg text.
     *
     * @return the mesg text.
     */
    public String getMesgText() {
        return mesgText;
    }

    /**
     * Sets the mesg text.
     *
     * @param mesgText the mesg text.
     */
    public void setMesgText(String mesgText) {
        this.mesgText = mesgText;
    }


    /**
     * Gets last updated timestamp.
     *
     * @return the last updated timestamp.
     */
    public String getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Sets last updated timestamp.
     *
     * @param lastUpdated the last updated timestamp.
     */
    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Gets the raw Scan Mode.
     *
     * @return the raw scan value.
     */
    public String getPclScan() {
        return pclScan;
    }

    /**
     * Sets the Scan Mode.
     *
     * @param pclScan the scan value.
     */
    public void setPclScan(String pclScan) {
        this.pclScan = pclScan;
    }

    /**
     * Gets the Scan Mode.
     *
     * @return the scan value.
     */
    public ScanModes getScanMode() {
        // REF is reported as AirportRetrieval and SCA as StockControl, so callers never see
        // ReferenceScan or StockControlCanAddBarcode from here. Read pclScan directly to tell them
        // apart.
        ScanModes scanMode = ScanModes.convert(pclScan);
        if (scanMode == ScanModes.ReferenceScan) {
            return ScanModes.AirportRetrieval;
        }

        if (scanMode == ScanModes.StockControlCanAddBarcode) {
            return ScanModes.StockControl;
        }

        return scanMode;
    }

    /**
     * Gets extra html.
     */
    public String getExtraInfoHtml() {
        // Null when the key has not been set.
        return (String) getAdditionalProperties().get("ExtraHtml");
    }

    /**
     * Sets extra html.
     */
    public void setExtraInfoHtml(String value) {
        getAdditionalProperties().put("ExtraHtml", value);
    }

    /**
     * Returns true if client can allow to add a barcode (i.e in stock control scan mode).
     *
     * @return true if adding a barcode is allowed.
     */
    public boolean isAllowToAddBarcode() {
        // Compares the raw value, because getScanMode folds SCA into StockControl and would lose
        // this distinction.
        return ScanModes.convert(pclScan) == ScanModes.StockControlCanAddBarcode;
    }

    /**
     * Sets the Scan Mode.
     *
     * @param scanModes the scan mode.
     */
    public void setScanMode(ScanModes scanModes) {
        // Stores the raw code; setting None writes an empty string.
        this.pclScan = scanModes.rawValue;
    }

    /**
     * Gets goods description.
     *
     * @return the goods description.
     */
    public String getGoodsDesc() {
        return goodsDesc;
    }

    /**
     * Sets goods description.
     *
     * @param goodsDesc the goods description.
     */
    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    /**
     * Gets wait time signature.
     *
     * @return the wait time signature.
     */
    public String getWaitSign() {
        return waitSign;
    }

    /**
     * Sets wait time signature.
     *
     * @param waitSign the signature.
     */
    public void setWaitSign(String waitSign) {
        this.waitSign = waitSign;
    }

    /**
     * Gets wait name.
     *
     * @return the wait name.
     */
    public String getWaitName() {
        return waitName;
    }

    /**
     * Sets wait name.
     *
     * @param waitName the wait name.
     */
    public void setWaitName(String waitName) {
        this.waitName = waitName;
    }

    /**
     * Gets accept timeout.
     *
     * @return the accept timeout.
     */
    public int getAcceptTimeout() {
        return acceptTimeout;
    }

    /**
     * Sets accept timeout.
     *
     * @param acceptTimeout the accept timeout.
     */
    public void setAcceptTimeout(int acceptTimeout) {
        this.acceptTimeout = acceptTimeout;
    }

    /**
     * Gets action items.
     *
     * @return the action items.
     */
    public String getActionItems() {
        return actionItems;
    }

    /**
     * Sets action items.
     *
     * @param actionItems the action items.
     */
    public void setActionItems(String actionItems) {
        this.actionItems = actionItems;
    }

    /**
     * Gets the next available action leg.
     *
     * @return if there is action leg which need to be handle by driver it will return that leg, otherwise return null.
     */
    public OMLeg getNextActionLeg() {
        // Legs are checked in list order. Returns the first incomplete leg, or null when every leg
        // is complete or there are none.
        for (OMLeg l : legs) {
            if (l.isCompleted()) {
                continue;
            }

            return l;
        }

        return null;
    }

    /**
     * Gets leg by index based.
     *
     * @param legIndex the index.
     * @return the leg otherwise, if not found return null.
     */
    public OMLeg getLeg(int legIndex) {
        // legIndex must not be negative. The size check passes for any negative index, and get
        // then throws IndexOutOfBoundsException.
        if (this.legs.size() > legIndex) {
            return this.legs.get(legIndex);
        }

        return null;
    }

    /**
     * Gets leg by leg id.
     *
     * @param legId the leg id.
     * @return the leg otherwise, if not found return null.
     */
    public OMLeg getLegByLegId(int legId) {
        // Returns the first match in list order; a later leg with the same id is never returned.
        for (OMLeg l : legs) {
            if (l.getLegId() != legId) {
                continue;
            }

            return l;
        }

        return null;
    }

    /**
     * Gets leg by line number.
     *
     * @param lineNo the line number.
     * @return the leg otherwise, if not found return null.
     */
    public OMLeg getLegByLineNo(int lineNo) {
        // Returns the first match in list order; a later leg with the same line number is never
        // returned.
        for (OMLeg l : legs) {
            if (l.getLineNo() != lineNo) {
                continue;
            }

            return l;
        }

        return null;
    }

    /**
     * Gets all legs attach to this job.
     *
     * @return the list of legs.
     */
    public List<OMLeg> getLegs() {
        return legs;
    }

    /**
     * Sets all legs.
     *
     * @param legs the list of legs.
     */
    public void setLegs(List<OMLeg> legs) {
        // Keeps the given list object itself, so the caller's later changes to it show up here.
        // Line numbers of the new legs are not reassigned.
        this.legs = legs;
    }

    /**
     * Bind specific leg to this job.
     *
     * @param leg the leg.
     */
    public void bindLegToJob(OMLeg leg) {
        // Line numbers are 1-based and follow insertion order: with two legs already bound, the
        // new leg gets 3. Setting it before the add keeps it from being off by one. These numbers
        // form the key suffix used by getAdditionalProperty.
        leg.setLineNo((this.legs.size() + 1));
        this.legs.add(leg);
    }

    /**
     * Returns true if the first leg has been completed.
     *
     * @return true if the first leg has been completed. otherwise, return false.
     */
    public boolean isFirstLegCompleted() {
        // A job with no legs reports false here, whereas isCompleted reports true.
        if (this.legs.size() > 0) {
            return this.legs.get(0).isCompleted();
        }

        return false;
    }

    /**
     * Returns true if all pickups leg has completed..
     *
     * @return true if all pickup leg has been completed. otherwise, return false.
     */
    public boolean isAllPickupLegsCompleted() {
        // Non-pickup legs are ignored, so a job with no pickup legs, or no legs at all, returns
        // true.
        for (OMLeg l : legs) {
            if (!l.isPickupAction())
                continue;

            if (!l.isCompleted())
                return false;
        }

        return true;
    }

    /**
     * Returns true if the leg is first leg.
     *
     * @param leg the leg.
     * @return true if leg is first leg. otherwise, return false.
     */
    public boolean isFirstLeg(OMLeg leg) {
        if (this.legs.size() > 0) {
            // Compares by reference: an equal but distinct leg object returns false.
            return this.legs.get(0) == leg;
        }

        return false;
    }

    @Override
    public String toString() {
        // E.g. "Job (15/1002)" for jobId 15 and jobNo 1002.
        return "Job (" + jobId + "/" + jobNo + ")";
    }

    /**
     * Returns true if the job has valid status.
     *
     * @return true if the job is valid otherwise, return false.
     */
    public boolean hasValidStatus() {
        if (this.status == null) {
            return false;
        }

        // Case-insensitive, so "a" counts as active. Any code outside these five returns false.
        return this.status.equalsIgnoreCase(JobStatuses.ACTIVE.code) ||
                this.status.equalsIgnoreCase(JobStatuses.CANCELLED.code) ||
                this.status.equalsIgnoreCase(JobStatuses.COMPLETED.code) ||
                this.status.equalsIgnoreCase(JobStatuses.NEW.code) ||
                this.status.equalsIgnoreCase(JobStatuses.UPDATED.code);
    }

    /**
     * Returns true if job has been updated.
     *
     * @return true if job has been updated, otherwise, return false.
     */
    public boolean isUpdated() {
        // A null status returns false, as StringUtils.equalsIgnoreCase accepts null.
        return JobStatuses.UPDATED.equalsIgnoreCase(this.status);
    }

    /**
     * Returns true if job has been cancelled.
     *
     * @return true if job has been cancelled, otherwise, return false.
     */
    public boolean isCancelled() {
        return JobStatuses.CANCELLED.equalsIgnoreCase(this.status);
    }

    /**
     * Returns true if job has been active.
     *
     * @return true if job has been active, otherwise, return false.
     */
    public boolean isActive() {
        return JobStatuses.ACTIVE.equalsIgnoreCase(this.status);
    }

    /**
     * Returns true if job has been new.
     *
     * @return true if job has been new, otherwise, return false.
     */
    public boolean isNew() {
        return JobStatuses.NEW.equalsIgnoreCase(this.status);
    }

    /**
     * Returns true if all legs have been completed.
     *
     * @return true if all legs have been completed, otherwise, return false.
     */
    public boolean isCompleted() {
        // A job with no legs counts as completed.
        for (OMLeg leg : legs) {
            if (!leg.isCompleted()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets total wait time.
     * @return the wait time format 'HH:MM'.
     */
    public String getTotalWaitTime() {
        // Only a finished job has a total. An unfinished job, a null leg list, or a total of zero
        // or less all give null.
        if (this.legs == null || !isCompleted()) {
            return null;
        }

        long totalTimeInMinutes = 0;

        for (OMLeg leg : legs) {
            long waitTimeInMinutes = leg.calculateWaitTimeInMinutes();
            totalTimeInMinutes += waitTimeInMinutes;
        }

        if (totalTimeInMinutes > 0) {
            // Splits total minutes into hours and remainder: 125 minutes gives 2 and 5.
            long hours = totalTimeInMinutes / 60;
            long mins = totalTimeInMinutes - (hours * 60);
            // Hours are space-padded to two places and minutes zero-padded. 125 minutes gives "
            // 2:05" and 600 gives "10:00"; totals of 100 hours or more widen the hours part.
            // Locale.ENGLISH keeps ASCII digits whatever the device locale.
            return String.format(Locale.ENGLISH, "%2d:%02d", hours, mins);
        }

        return null;
    }

    /**
     * Returns instance of new OMLeg.
     *
     * @return the new leg.
     */
    public OMLeg newOMLegInstance(int legId) {
        OMLeg leg = new OMLeg(this, legId);
        return leg;
    }

    /**
     * Gets job updates class.
     *
     * @return the job updates.
     */
    public OMJobUpdate getJobUpdate() {
        // Recreated on demand so callers never receive null, even if the field was cleared.
        if (this.jobUpdate == null) {
            this.jobUpdate = new OMJobUpdate();
        }

        return jobUpdate;
    }

    /**
     * Gets total weight.
     *
     * @return the total weight.
     */
    public double getTotalWeight() {
        return totalWeight;
    }

    /**
     * Sets total weight.
     *
     * @param totalWeight the total weight.
     */
    public void setTotalWeight(double totalWeight) {
        this.totalWeight = totalWeight;
    }

    /**
     * Gets from location.
     *
     * @return the location of the first leg, or empty if there is none.
     */
    public String getFromLocation() {
        OMLeg leg = getLeg(0);
        if (leg != null) {
            // The first leg's location; an empty string when the job has no legs.
            return leg.getLocation();
        }

        return "";
    }

    /**
     * Gets to location.
     */
    public String getToLocation() {
        // Always the second leg, not the last one. Empty string when the job has fewer than two
        // legs.
        OMLeg leg = getLeg(1);
        if (leg != null) {
            return leg.getLocation();
        }

        return "";
    }

    /**
     * Gets Job Priority.
     *
     * @return true is priority otherwise false.
     */
    public boolean isPriority() {
        return priority;
    }

    /**
     * Sets Job Priority.
     *
     * @param priority the priority value.
     */
    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    /**
     * Gets manual filter sort order.
     *
     * @return the sort order.
     */
    public int getSortOrder() {
        // Stored as text in the additional properties under JobSortOrder; 0 is passed as the
        // default for a missing key.
        return this.additionalPropertyHandler.getInt("JobSortOrder", 0);
    }

    /**
     * Sets manual filter sort order.
     */
    public void setSortOrder(int sortOrder) {
        this.additionalPropertyHandler.putInt("JobSortOrder", sortOrder);
    }

    /**
     * Gets re-order value.
     *
     * @return the reorder value.
     */
    public int getResortOrder() {
        // Kept under its own key, JobResortOrder, separate from JobSortOrder; 0 is passed as the
        // default.
        return this.additionalPropertyHandler.getInt("JobResortOrder", 0);
    }

    /**
     * Sets re-order value.
     */
    public void setResortOrder(int resortOrder) {
        this.additionalPropertyHandler.putInt("JobResortOrder", resortOrder);
    }

    /**
     * Remove specific barcode.
     *
     * @param barcode the barcode object.
     * @return true if a matching barcode was removed.
     */
    public boolean removeBarcode(OMBarcode barcode) {
        // Matches on barcode value, compared with null allowed, plus job id and leg id, and
        // removes only the first match. Returning straight after the remove keeps the for-each
        // from throwing ConcurrentModificationException.
        for (OMBarcode b : this.barcodes) {
            if (StringUtils.equals(b.getBarcodeValue(), barcode.getBarcodeValue())) {
                if (b.getJobId() == barcode.getJobId() && b.getLegId() == barcode.getLegId()) {
                    // Removal fires the list callback, which re-runs status association for the
                    // remaining barcodes.
                    this.barcodes.remove(b);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Gets list of barcodes.
     *
     * @param showOnlyLocal ignored.
     * @return list of barcodes.
     */
    public List<OMBarcode> getBarcodes(boolean showOnlyLocal) {
        // The flag has no effect; both overloads return the same live list.
        return getBarcodes();
    }

    /**
     * Gets original list of barcodes.
     *
     * @return list of barcode.
     */
    public List<OMBarcode> getBarcodes() {
        // Returns the observable list itself; adding to it re-runs status association.
        return this.barcodes;
    }

    /**
     * Sets barcodes.
     *
     * @param barcodes the new list of barcode.
     */
    public void setBarcodes(List<OMBarcode> barcodes) {
        // Clears and refills rather than replacing the field, so the change callback stays
        // attached. Passing the list from getBarcodes empties it, since it is cleared before being
        // copied.
        this.barcodes.clear();
        this.barcodes.addAll(barcodes);
    }

    /**
     * Returns list of OMBarcodeStatus.
     */
    public List<OMBarcodeStatus> getBarcodeStatuses() {
        return this.barcodeStatuses;
    }

    /**
     * Add all given barcode status into internal list.
     *
     * @param barcodeStatuses the list of OMBarcodeStatus.
     * @return the number of statuses added.
     */
    public int addAllBarcodeStatusesWithoutDuplicates(List<OMBarcodeStatus> barcodeStatuses) {
        int counter = 0;
        // A status already present is skipped, including one added earlier in this same call, so
        // duplicates within the argument are added once. E.g. three inputs, one matching an
        // existing status, return 2. Each add fires the change callback.
        for (OMBarcodeStatus src : barcodeStatuses) {
            boolean found = false;
            for (OMBarcodeStatus dst : getBarcodeStatuses()) {
                if (dst.isEqual(src)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                getBarcodeStatuses().add(src);
                counter += 1;
            }
        }

        return counter;
    }

    /**
     * Sets list of OMBarcodeStatus.
     *
     * @param barcodeStatuses the list of OMBarcodeStatus.
     */
    public void setBarcodeStatuses(List<OMBarcodeStatus> barcodeStatuses) {
        this.barcodeStatuses.clear();
        // Clears and refills so the change callback stays attached. Passing the list from
        // getBarcodeStatuses empties it.
        this.barcodeStatuses.addAll(barcodeStatuses);
    }

    /**
     * Hands the barcode status list to every barcode of this job.
     */
    protected void autoAssociateBarcodeStatuses() {
        // Every barcode is handed this job's own status list object; no filtering per barcode
        // happens here.
        if (this.barcodes.size() > 0) {
            for (OMBarcode b : this.barcodes) {
                b.setBarcodeStatuses(this.barcodeStatuses);
            }
        }
    }

    /**
     * Gets change logs.
     *
     * @return the change logs.
     */
    public String getChangeLogs() {
        return changeLogs;
    }

    /**
     * Sets change logs.
     *
     * @param changeLogs the change logs.
     */
    public void setChangeLogs(String changeLogs) {
        this.changeLogs = changeLogs;
    }

    /**
     * Gets the connote.
     *
     * @return the connote.
     */
    public String getConnote() {
        return connote;
    }

    /**
     * Sets the connote.
     *
     * @param connote the connote.
     */
    public void setConnote(String connote) {
        this.connote = connote;
    }

    /**
     * Gets list of custom properties.
     *
     * @return the list of properties available from extra info.
     */
    public Map<String, String> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Sets internal list of additional properties from extra info.
     *
     * @param additionalProperties the list of properties.
     */
    protected void setAdditionalProperties(Map<String, String> additionalProperties) {
        // Replaces the map behind every property accessor. After passing null, those accessors
        // throw until clearAdditionalProperties creates a new map.
        this.additionalProperties = additionalProperties;
    }

    /**
     * Clears all properties.
     */
    public void clearAdditionalProperties() {
        // Creates a new map if a null one was set through setAdditionalProperties.
        if (this.additionalProperties == null) {
            this.additionalProperties = new HashMap<>();
        }

        this.additionalProperties.clear();
    }

    /**
     * Sets custom property.
     *
     * @param name  the name of property.
     * @param value the value of property.
     */
    public void putAdditionalProperty(String name, String value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Gets specific important property.
     *
     * @param leg  the leg.
     * @param name the name of property.
     * @return the value of property.
     */
    protected String getAdditionalProperty(OMLeg leg, String name) {
        if (leg != null) {
            name = name + StringUtils.leftPad("" + leg.getLineNo(), 2, "0");
            return this.additionalProperties.get(name);
        }

        // A null leg gives an empty string, while a leg with no stored value gives null.
        return "";
    }

    /**
     * Sets specific important property.
     *
     * @param leg   the leg.
     * @param name  the name of property.
     * @param value the value of property.
     */
    protected void setAdditionalProperty(OMLeg leg, String name, String value) {
        if (leg != null) {
            // A null leg stores nothing.
            name = name + StringUtils.leftPad("" + leg.getLineNo(), 2, "0");
            this.additionalProperties.put(name, value);
        }
    }

    /**
     * Returns true if auto accept job into your device. Otherwise, return false.
     *
     * @return true if configuration enabled auto-accept to job.
     */
    public boolean isAutoAccept() {
        // Compared against "Y" only, so a stored "true" does not count, unlike flags read through
        // additionalPropertyHandler.getBoolean.
        if (StringUtil.equalsIgnoreCase("Y", this.additionalProperties.get("AutoAccept"))) {
            return true;
        }

        return false;
    }

    /**
     * Sets auto-accept mode into job.
     *
     * @param autoAccept the mode.
     */
    public void setAutoAccept(boolean autoAccept) {
        // Writes "Y" or "N", which isAutoAccept reads back.
        this.additionalProperties.put("AutoAccept", autoAccept ? "Y" : "N");
    }

    /**
     * Returns true if the job is an all day hire. Otherwise, return false.
     *
     * @return true if the job is an all day hire.
     */
    public boolean isAllDayHire() {
        if (StringUtil.equalsIgnoreCase("Y", this.additionalProperties.get("AllDayHire"))) {
            return true;
        }

        return false;
    }

    /**
     * Sets all day hire into job.
     *
     * @param allDayHire the mode.
     */
    public void setAllDayHire(boolean allDayHire) {
        this.additionalProperties.put("AllDayHire", allDayHire ? "Y" : "N");
    }

    /**
     * Returns true if client enabled arrive option for drivers.
     *
     * @return true if client enabled arrive option.
     */
    public boolean isArriveMandatory() {
        // "true" or "Y" in any case give true. A missing key gives false, and any other stored
        // text also gives false.
        return additionalPropertyHandler.getBoolean("ArriveMandatory", false);
    }

    /**
     * Sets arrive mandatory.
     */
    public void setArriveMandatory(boolean value) {
        additionalPropertyHandler.setBoolean("ArriveMandatory", value);
    }

    /**
     * Returns true if the job is a warehouse hire. Otherwise, return false.
     *
     * @return true if the job is a warehouse hire.
     */
    public boolean isWarehouseHire() {
        if (StringUtil.equalsIgnoreCase("Y", this.additionalProperties.get("WarehouseHire"))) {
            return true;
        }

        return false;
    }

    /**
     * Sets warehouse hire into job.
     *
     * @param warehouseHire the mode.
     */
    public void setWarehouseHire(boolean warehouseHire) {
        this.additionalProperties.put("WarehouseHire", warehouseHire ? "Y" : "N");
    }

    /**
     * @return the count of incompleted legs.
     */
    public int countIncompletedLegs() {
        // Casual return legs are counted by default.
        return countIncompletedLegs(true);
    }

    /**
     * @return the count of incompleted legs.
     */
    public int countIncompletedLegs(boolean includeCasualReturns) {
        int count = 0;
        for (OMLeg l : this.legs) {
            if (l.isCompleted()) {
                continue;
            }

            // Casual return legs are skipped only when the caller excludes them; completed legs
            // are never counted.
            if (!includeCasualReturns) {
                if (l.isCasualReturnLeg()) {
                    continue;
                }
            }

            count += 1;
        }

        return count;
    }

    /**
     * List of location regions parsed from the numbered LocRegion properties.
     * @return the list of LocRegion.
     */
    public List<OMLocationRegion> getLocationRegions() {
        List<OMLocationRegion> list = new ArrayList<>();
        int counter = 0;
        // Keys are read as LocRegion1, LocRegion2 and so on, stopping at the first missing number.
        // With LocRegion1, LocRegion2 and LocRegion4 set, only the first two are read.
        while(true) {
            counter += 1;
            String key = "LocRegion" + counter;
            if (!getAdditionalProperties().containsKey(key)) {
                break;
            }

            String value = getAdditionalProperties().get(key);
            OMLocationRegion locationRegion = OMLocationRegion.parse(this, value);
            // Values that parse to null are dropped without ending the scan.
            if (locationRegion != null) {
                list.add(locationRegion);
            }
        }

        return list;
    }

    /**
     * Returns true if task has extended pickup.
     *
     * @return the extended pickup.
     */
    public boolean isExtendedPickup() {
        if (StringUtil.equalsIgnoreCase("Y", this.additionalProperties.get("ExtendedPickup"))) {
            return true;
        }

        return false;
    }

    /**
     * Sets extended pickup.
     *
     * @param value the value.
     */
    public void setExtendedPickup(boolean value) {
        this.additionalProperties.put("ExtendedPickup", value ? "Y" : "N");
    }

    /**
     * Gets ask arrive before scan.
     * @return the value.
     */
    public boolean isAskArriveBeforeScan() {
        // String.equalsIgnoreCase returns false for null, so a missing key gives false.
        if ("Y".equalsIgnoreCase(this.additionalProperties.get("AskArriveBeforeScan"))) {
            return true;
        }

        return false;
    }

    /**
     * Sets ask arrive before scan.
     * @param value the value.
     */
    public void setAskArriveBeforeScan(boolean value) {
        this.additionalProperties.put("AskArriveBeforeScan", value ? "Y" : "N");
    }

    /**
     * Helper static class for listening on observable list.
     */
    abstract static class CustomOnListChangedCallBack extends ObservableList.OnListChangedCallback {
        /**
         * Every kind of list change collapses into one onItemChanged call; positions and counts
         * are discarded.
         */
        @Override
        public void onChanged(ObservableList sender) {
            onItemChanged();
        }

        @Override
        public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
            onItemChanged();
        }

        @Override
        public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
            onItemChanged();
        }

        @Override
        public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
            onItemChanged();
        }

        @Override
        public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
            onItemChanged();
        }

        /**
         * Called on any change of the observed list.
         */
        abstract void onItemChanged();
    }

    /**
     * Represents Job statuses.
     */
    public enum JobStatuses {
        /**
         * New job.
         */
        NEW("N", "new"),

        /**
         * Active job.
         */
        ACTIVE("A", "active"),

        /**
         * Cancelled job.
         */
        CANCELLED("X", "cancelled"),

        /**
         * Completed job.
         */
        COMPLETED("C", "completed"),

        /**
         * Updated job.
         */
        UPDATED("U", "updated");

        public final String code;
        /**
         * Holds the lowercase label. The enum's name() method still returns the constant name,
         * e.g. "NEW".
         */
        public final String name;

        JobStatuses(String code, String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * Compare with stored value.
         *
         * @param value the value to compare.
         * @return true if the code matches, ignoring case.
         */
        public boolean equalsIgnoreCase(String value) {
            // StringUtils.equalsIgnoreCase accepts null, so a null value returns false.
            return StringUtils.equalsIgnoreCase(this.code, value);
        }

        public static JobStatuses convert(String text) {
            for (JobStatuses val : values()) {
                if (val.equalsIgnoreCase(text)) {
                    return val;
                }
            }
            // Null and unrecognised codes both map to NEW.
            return NEW;
        }
    }

    /**
     * Represents scan modes.
     */
    public enum ScanModes {
        /**
         * Stock control.
         */
        StockControl("SC"),

        /**
         * Stock control that may add barcodes.
         */
        StockControlCanAddBarcode("SCA"),

        /**
         * Airport retrieval.
         */
        AirportRetrieval("AR"),

        /**
         * Reference scan.
         */
        ReferenceScan("REF"),

        /**
         * "MAWB"
         */
        MAWB("MAWB"),

        /**
         * None
         */
        None("");

        /**
         * None uses an empty string, so an empty pclScan converts to None.
         */
        public final String rawValue;

        ScanModes(String rawValue) {
            this.rawValue = rawValue;
        }

        /**
         * Compare with stored value.
         *
         * @param tempRawValue the temporary raw value.
         * @return true if the raw value matches, ignoring case.
         */
        public boolean equalsIgnoreCase(String tempRawValue) {
            if (StringUtils.equalsIgnoreCase(tempRawValue, this.rawValue)) {
                return true;
            }

            return false;
        }

        public static ScanModes convert(String rawValue) {
            for (ScanModes mode : ScanModes.values()) {
                if (mode.equalsIgnoreCase(rawValue)) {
                    return mode;
                }
            }

            // Null and unknown codes map to None. Null does not match None's empty string but
            // falls through to this default.
            return ScanModes.None;
        }
    }

    /**
     * Represents important property handler.
     */
    public static class AdditionalPropertyHandler {
        final OMJob job;

        public AdditionalPropertyHandler(OMJob job) {
            this.job = job;
        }

        public int getInt(String name, int defaultValue) {
            String text = job.getAdditionalProperties().get(name);
            // Stored values are text; the default is passed through for a missing key.
            return StringUtil.parseInteger(text, defaultValue);
        }

        public void putInt(String name, int value) {
            job.putAdditionalProperty(name, String.valueOf(value));
        }

        public boolean getBoolean(String name, boolean defaultValue) {
            String value = job.getAdditionalProperties().get(name);
            if (value == null) {
                return defaultValue;
            }

            // Only "true" or "Y", in any case, give true; "1" or "yes" give false.
            return BooleanHandler.toBoolean(value);
        }

        public void setBoolean(String name, boolean value) {
            job.getAdditionalProperties().put(name, BooleanHandler.toString(value));
        }

        public static class BooleanHandler {
            public static boolean toBoolean(String value) {
                return ("true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value));
            }

            public static String toString(boolean value) {
                // Writes "Y" or "N", which toBoolean reads back and which the "Y" checks in OMJob
                // also accept.
                return value ? "Y" : "N";
            }
        }
    }
}
