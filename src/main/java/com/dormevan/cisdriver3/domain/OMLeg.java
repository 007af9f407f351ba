/*
 * A leg holds one stop of a job: its address, the raw action code, the completion time
 * (actionTime) and the wait time, plus extra properties that live in the owning job and are keyed
 * by this leg. Several helpers walk the job's legs list in list order: first, second, last and
 * first pickup or delivery leg, and the next incomplete leg. The nested SortOrderInfo ranks legs
 * by job priority, then priority order, then manual order, then routing order; setting a priority
 * order also updates the leg's priority flag. getBarcodes builds a per-leg copy of the job's
 * barcodes with their statuses attached, and getBarcodeScanStatus and isBarcodeScanOptional use
 * that copy to decide whether the leg action may go ahead.
 */
package com.dormevan.cisdriver3.domain;

import com.google.android.gms.maps.model.LatLng;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OMLeg {
    /**
     * Result values of getBarcodeScanStatus; the optional status is checked first, and the two
     * partial statuses apply only when some barcodes are scanned and some are not.
     */
    public enum LegBarcodeScanStatuses {
        AllBarcodesScanned,
        NoneScanned,
        ScanIsOptionalAndLegActionCanBePerformedIfRequired,
        PartiallyScannedAndLegActionCanBePerformedIfRequired,
        PartiallyScannedAndLegActionCannotBePerformed
    }

    /**
     * Maps each action to the raw code held in actionType; the is...Action predicates below
     * compare against these codes without regard to case.
     */
    public static enum Actions {
        PICKUP("P"),
        DELIVERY("D"),
        BOTH("B"),
        UNKNOWN("?");

        public final String rawValue;

        private Actions(String rawValue) {
            this.rawValue = rawValue;
        }

        /**
         * The match is null-safe and ignores case, so "d" and "D" both match DELIVERY; a null
         * argument never matches, because every constant has a non-null code.
         */
        public boolean equalsIgnoreCase(String rawValue) {
            if (StringUtils.equalsIgnoreCase(rawValue, this.rawValue)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return rawValue;
        }
    }

    /**
     * Sort keys for one leg; null means a key is unset, and an unset key ranks below any set one
     * in compareSortOrder.
     */
    public static class SortOrderInfo {
        private Integer manualOrder = null;
        private Integer routingOrder = null;
        private boolean approvedRoutingOrder = false;
        private Integer priorityOrder = null;

        /**
         * Back-reference used to reach the leg's job priority and to update the leg's priority
         * flag; compareSortOrder, isPriorityJob and printDebugInfo read leg.job, so the leg must
         * have a job.
         */
        final OMLeg leg;

        /**
         * Private, so the only instance per leg is the one OMLeg's field initializer creates.
         */
        private SortOrderInfo(OMLeg leg) {
            this.leg = leg;
        }

        /**
         * @return the manualSortOrder
         */
        public Integer getManualOrder() {
            return manualOrder;
        }

        /**
         * @param manualSortOrder the manualSortOrder to set
         */
        public void setManualOrder(Integer manualSortOrder) {
            this.manualOrder = manualSortOrder;
        }

        /**
         * @return the routingSortOrder
         */
        public Integer getRoutingOrder() {
            return routingOrder;
        }

        /**
         * @param routingSortOrder the routingSortOrder to set
         */
        public void setRoutingOrder(Integer routingSortOrder) {
            this.routingOrder = routingSortOrder;
        }

        /**
         * @return the priorityOrder
         */
        public Integer getPriorityOrder() {
            return priorityOrder;
        }

        /**
         * @param priorityOrder the priorityOrder to set
         */
        public void setPriorityOrder(Integer priorityOrder) {
            this.priorityOrder = priorityOrder;

            // Only a positive value sets the flag: 0, a negative value and null all clear it. A
            // priority order of 0 still counts as set in compareSortOrder and in the presorting
            // checks.
            if (priorityOrder != null && priorityOrder > 0) {
                leg.setPriority(true);
            } else {
                leg.setPriority(false);
            }
        }

        /**
         * Keys are compared in a fixed order, and the first that differs decides. A leg of a
         * priority job is greater than one that is not. Then priority order, manual order and
         * routing order are compared in turn: a set key beats an unset one (returns 1), and two
         * set keys compare numerically. Example: this has manual 3 and the other has manual 5 →
         * -1; this has manual 3 and the other has only routing 1 → 1, because manual order is
         * checked before routing order.
         */
        public int compareSortOrder(SortOrderInfo other) {
            // Two legs of priority jobs are equal here whatever their own orders are.
            if (leg.job.isPriority() && other.leg.job.isPriority()) {
                return 0;
            } else if (leg.job.isPriority() && !other.leg.job.isPriority()) {
                return 1;
            } else if (!leg.job.isPriority() && other.leg.job.isPriority()) {
                return -1;
            } else {
                if (getPriorityOrder() != null && other.getPriorityOrder() != null) {
                    return getPriorityOrder().compareTo(other.getPriorityOrder());
                } else if (getPriorityOrder() != null && other.getPriorityOrder() == null) {
                    return 1;
                } else if (getPriorityOrder() == null && other.getPriorityOrder() != null) {
                    return -1;
                } else if (getManualOrder() != null && other.getManualOrder() != null) {
                    return getManualOrder().compareTo(other.getManualOrder());
                } else if (getManualOrder() != null && other.getManualOrder() == null) {
                    return 1;
                } else if (getManualOrder() == null && other.getManualOrder() != null) {
                    return -1;
                } else if (getRoutingOrder() != null && other.getRoutingOrder() != null) {
                    return getRoutingOrder().compareTo(other.getRoutingOrder());
                } else if (getRoutingOrder() != null && other.getRoutingOrder() == null) {
                    return 1;
                } else if (getRoutingOrder() == null && other.getRoutingOrder() != null) {
                    return -1;
                }

                // Reached when both sides leave all three keys unset.
                return 0;
            }
        }

        /**
         * True when any of the three keys is set.
         */
        public boolean hasValidSortingOrderInLeg() {
            return getRoutingOrder() != null || hasValidPresortingOrderInLeg();
        }

        public boolean hasValidPresortingOrderInLeg() {
            return getManualOrder() != null || getPriorityOrder() != null;
        }

        public boolean isPriorityJob() {
            return leg.job.isPriority();
        }

        /**
         * Counts as positive when the job is a priority job, when a priority order of any sign is
         * set, or when the manual order is zero or more; for example, manual 0 gives true.
         */
        public boolean hasValidPositivePresortingOrderInLeg() {
            if (isPriorityJob()) {
                return true;
            }
            if (getPriorityOrder() != null) {
                return true;
            }
            if (getManualOrder() != null && getManualOrder().intValue() >= 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Checks only the sign of the manual order. A priority job with manual -1 passes both this
         * check and the positive check above.
         */
        public boolean hasValidNegativePresortingOrderInLeg() {
            if (getManualOrder() != null && getManualOrder().intValue() < 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * setPriorityOrder(null) also clears the leg's priority flag through the rule above, so
         * the leg's flag, its sortOrder and all keys end up unset.
         */
        public void resetAllSortingInfo() {
            leg.setSortOrder(null);
            setManualOrder(null);
            setPriorityOrder(null);
            setRoutingOrder(null);
            setApprovedRoutingOrder(false);
        }

        /**
         * Prints only the key that decides the ranking first, for example "LEG: (12/345/2) M3"
         * when only a manual order of 3 is set; it prints nothing when no key is set and the job
         * is not a priority job.
         */
        public void printDebugInfo() {
            if (leg.job.isPriority()) {
                System.err.println("LEG: (" + leg.getJobId() + "/" + leg.getJobNo() + "/" + leg.getLegId() + ") PRIORITY JOB");
            } else if (getPriorityOrder() != null) {
                System.err.println("LEG: (" + leg.getJobId() + "/" + leg.getJobNo() + "/" + leg.getLegId() + ") P" + getPriorityOrder());
            } else if (getManualOrder() != null) {
                System.err.println("LEG: (" + leg.getJobId() + "/" + leg.getJobNo() + "/" + leg.getLegId() + ") M" + getManualOrder());
            } else if (getRoutingOrder() != null) {
                System.err.println("LEG: (" + leg.getJobId() + "/" + leg.getJobNo() + "/" + leg.getLegId() + ") R" + getRoutingOrder());
            }
        }

        public boolean isApprovedRoutingOrder() {
            return approvedRoutingOrder;
        }

        public void setApprovedRoutingOrder(boolean approvedRoutingOrder) {
            this.approvedRoutingOrder = approvedRoutingOrder;
        }
    }

    /**
     * String fields start empty rather than null, except actionByTime and lastUpdated, which start
     * null.
     */
    int lineNo = 0;
    String serviceCode = "";
    String location = "";
    String conNote = "";
    String company = "";
    String address1 = "";
    String address2 = "";
    String address3 = "";
    String clientContact = "";
    String clientPhone = "";
    String actionType = "";
    String actionByTime = null;
    int items = 0;
    double weight = 0.0;
    double cubicVol = 0.0;
    String lastUpdated = null;
    int actionItems = 0;
    /**
     * A non-null actionTime is what marks the leg as completed (isCompleted), and
     * calculateWaitTimeInMinutes uses it as the end of the wait.
     */
    Date actionTime = null;
    Date waitTime = null;
    String waitName = "";
    String pod = "";
    String recvInfo = "";

    String signatureFile = "";
    String waitSignatureFile = "";

    /**
     * Kept apart from sortOrderInfo; resetAllSortingInfo also clears it.
     */
    Integer sortOrder = null;
    boolean priority = false;
    Object tag = null;

    /**
     * Created together with the leg and bound to it for the leg's lifetime.
     */
    public final SortOrderInfo sortOrderInfo = new SortOrderInfo(this);
    private String driverInstructions = "";
    private String references = "";
    /**
     * Expected in the form "lat,lng", which getGoogleLatLng parses.
     */
    private String latLng = "";

    // local relation
    public final OMJob job;
    /**
     * Identity within the job; equality, the position checks and getUniqueId all compare this
     * value, and 99 marks a casual return leg.
     */
    final int legId;


    public OMLeg(OMJob job, int legId) {
        this.job = job;
        this.legId = legId;
    }

    /**
     * Returns -1 when there is no job, and getJobId below does the same; so two legs without a job
     * and with the same legId count as equal in isEqual.
     */
    public int getJobNo() {
        return job != null ? job.getJobNo() : -1;
    }

    public int getJobId() {
        return job != null ? job.getJobId() : -1;
    }

    /**
     * Compares identity through job id and leg id, not by reference, so a separate copy of the
     * same leg matches.
     */
    public boolean isEqual(OMLeg anotherObject) {
        return anotherObject != null
                && this.getJobId() == anotherObject.getJobId()
                && this.getLegId() == anotherObject.getLegId();
    }

    /**
     * Only pickup legs may add barcodes, and only when the job permits it.
     */
    public boolean isAllowToAddBarcode() {
        return isPickupAction() && job != null && job.isAllowToAddBarcode();
    }

    /**
     * Walks the job's legs in order and, once this leg is found, returns the first later leg that
     * is not completed. Incomplete legs before this one are skipped, and null comes back when this
     * leg is absent or every later leg is done. Example: legs 1, 2 and 3, with 2 completed: for
     * leg 1 the result is leg 3.
     */
    public OMLeg getNextActionLeg() {

        if (job != null) {
            // get current
            boolean found = false;
            for (OMLeg nextLeg : this.job.getLegs()) {
                if (!found) {
                    if (nextLeg.isEqual(this)) {
                        found = true;
                    }
                } else if (!nextLeg.isCompleted()) {
                    return nextLeg;
                }
            }
        }

        return null;
    }

    /**
     * Counts from the wait start to the completion time, or to the current time while the leg is
     * still open; a leg that never waited gives 0.
     */
    public long calculateWaitTimeInMinutes() {
        if (this.getWaitTime() != null) {
            if (this.getActionTime() != null) {
                return DateTimeUtil.calDifferenceInMinutes(this.getWaitTime(), this.getActionTime());
            } else {
                final Date now = DateTimeUtil.now();
                return DateTimeUtil.calDifferenceInMinutes(this.getWaitTime(), now);
            }
        } else {
            return 0;
        }
    }

    /**
     * Looks only at the leg at index 0, compared by legId; an empty list gives false.
     */
    public boolean isFirstLeg() {
        return !(job.legs.size() <= 0) && !(job.legs.get(0).legId != this.legId);
    }


    /**
     * Additional properties are stored in the job and keyed by this leg. With no job, reads give
     * "" and writes are dropped.
     */
    protected String getAdditionalProperty(String key) {
        if (this.job != null) {
            return this.job.getAdditionalProperty(this, key);
        } else {
            return "";
        }
    }

    protected void setAdditionalProperty(String key, String value) {
        if (this.job != null) {
            this.job.setAdditionalProperty(this, key, value);
        }
    }

    public int getPhotosRequired() {
        return StringUtil.parseInteger(getAdditionalProperty("FojPhotosReq"), 0);
    }

    public void setPhotosRequired(int photosRequired) {
        // Stored as a decimal string, so 3 becomes "3", which the getter parses back.
        setAdditionalProperty("FojPhotosReq", ("" + photosRequired));
    }

    public String getPhotosRequiredText() {
        return getAdditionalProperty("FojPhotosReqText");
    }

    public void setPhotosRequiredText(String photosRequiredText) {
        setAdditionalProperty("FojPhotosReqText", photosRequiredText);
    }

    public boolean isPinReferences() {
        // Stored as text; the job's BooleanHandler converts in both directions.
        return OMJob.AdditionalPropertyHandler.BooleanHandler.toBoolean(getAdditionalProperty("FojPinRefs"));
    }

    public void setPinReferences(boolean value) {
        setAdditionalProperty("FojPinRefs", OMJob.AdditionalPropertyHandler.BooleanHandler.toString(value));
    }

    public String getLatLngType() {
        return getAdditionalProperty("FojLatLngType");
    }

    public void setLatLngType(String value) {
        setAdditionalProperty("FojLatLngType", value);
    }

    /**
     * True only when this leg is still open and the job reports exactly one incomplete leg, which
     * must then be this one.
     */
    public boolean isLastIncompleteLeg() {
        return !this.isCompleted()
                && this.job.countIncompletedLegs(false) == 1;
    }

    /**
     * Finds the first leg in list order whose action is D or B and compares its legId with this
     * one. Example: with actions P, B, D in that order, only the B leg returns true.
     */
    public boolean isFirstDeliveryLeg() {
        if (job.legs.size() > 0) {
            OMLeg firstDeliveryLeg = null;
            for (OMLeg leg : job.legs) {
                if (leg.isDeliveryAction() || leg.isBothPickupAndDeliveryAction()) {
                    firstDeliveryLeg = leg;
                    break;
                }
            }

            return firstDeliveryLeg != null && firstDeliveryLeg.legId == this.legId;
        } else {
            return false;
        }
    }

    /**
     * Same search as above, but for the first leg with action P or B.
     */
    public boolean isFirstPickupLeg() {
        if (job.legs.size() > 0) {
            OMLeg firstPickupLeg = null;
            for (OMLeg leg : job.legs) {
                if (leg.isPickupAction() || leg.isBothPickupAndDeliveryAction()) {
                    firstPickupLeg = leg;
                    break;
                }
            }

            return firstPickupLeg != null && firstPickupLeg.legId == this.legId;
        } else {
            return false;
        }
    }

    /**
     * Looks only at the leg at index 1; a list of fewer than two legs gives false.
     */
    public boolean isSecondLeg() {
        return !(job.legs.size() <= 1) && !(job.legs.get(1).legId != legId);
    }

    /**
     * Looks only at the leg at the last index.
     */
    public boolean isLastLeg() {
        return !(job.legs.size() <= 0) && !(job.legs.get(job.legs.size() - 1).legId != this.legId);
    }

    public boolean isConNoteEmpty() {
        // Trimming first means a con note made only of spaces counts as empty.
        if (StringUtil.isBlank(conNote.trim())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isDeliveryAction() {
        return Actions.DELIVERY.equalsIgnoreCase(this.actionType);
    }

    public boolean isPickupAction() {
        return Actions.PICKUP.equalsIgnoreCase(this.actionType);
    }

    public boolean isBothPickupAndDeliveryAction() {
        return Actions.BOTH.equalsIgnoreCase(this.actionType);
    }

    /**
     * Leg id 99 marks a casual return leg.
     */
    public boolean isCasualReturnLeg() {
        return this.legId == 99;
    }

    public boolean isCompleted() {
        return actionTime != null;
    }

    /**
     * @return the line no
     */
    public int getLineNo() {
        return lineNo;
    }

    /**
     * @param lineNo the lineNo to set
     */
    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    /**
     * @return the legId
     */
    public int getLegId() {
        return legId;
    }

    /**
     * @return the serviceCode
     */
    public String getServiceCode() {
        return serviceCode;
    }

    /**
     * @param serviceCode the serviceCode to set
     */
    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the conNote
     */
    public String getConNote() {
        return conNote;
    }

    /**
     * @param conNote the conNote to set
     */
    public void setConNote(String conNote) {
        this.conNote = conNote;
    }

    /**
     * @return the company
     */
    public String getCompany() {
        return company;
    }

    /**
     * @param company the company to set
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * @return the address1
     */
    public String getAddress1() {
        return address1;
    }

    /**
     * @param address1 the address1 to set
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    /**
     * @return the address2
     */
    public String getAddress2() {
        return address2;
    }

    /**
     * @param address2 the address2 to set
     */
    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    /**
     * @return the address3
     */
    public String getAddress3() {
        return address3;
    }

    /**
     * @param address3 the address3 to set
     */
    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    /**
     * @return the clientContact
     */
    public String getClientContact() {
        return clientContact;
    }

    /**
     * @param clientContact the clientContact to set
     */
    public void setClientContact(String clientContact) {
        this.clientContact = clientContact;
    }

    /**
     * @return the clientPhone
     */
    public String getClientPhone() {
        return clientPhone;
    }

    /**
     * @param clientPhone the clientPhone to set
     */
    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    /**
     * @return the actionType
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * @param rawActionType the raw action type to set
     */
    public void setActionType(String rawActionType) {
        this.actionType = rawActionType;
    }

    /**
     * @return the actionByTime
     */
    public String getActionByTime() {
        return actionByTime;
    }

    /**
     * @param actionByTime the actionByTime to set
     */
    public void setActionByTime(String actionByTime) {
        this.actionByTime = actionByTime;
    }

    /**
     * @return the items
     */
    public int getItems() {
        return items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(int items) {
        this.items = items;
    }

    /**
     * @return the weight
     */
    public double getWeight() {
        return weight;
    }

    /**
     * @param weight the weight to set
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * @return the cubicVol
     */
    public double getCubicVol() {
        return cubicVol;
    }

    /**
     * @param cubicVol the cubicVol to set
     */
    public void setCubicVol(double cubicVol) {
        this.cubicVol = cubicVol;
    }

    /**
     * @return the lastUpdated
     */
    public String getLastUpdated() {
        return lastUpdated;
    }

    /**
     * @param lastUpdated the lastUpdated to set
     */
    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * @return the actionItems
     */
    public int getActionItems() {
        return actionItems;
    }

    /**
     * @param actionItems the actionItems to set
     */
    public void setActionItems(int actionItems) {
        this.actionItems = actionItems;
    }

    /**
     * @return the actionTime
     */
    public Date getActionTime() {
        return actionTime;
    }

    /**
     * @param actionTime the actionTime to set
     */
    public void setActionTime(Date actionTime) {
        this.actionTime = actionTime;
    }

    /**
     * @return the waitTime
     */
    public Date getWaitTime() {
        return waitTime;
    }

    /**
     * @param waitTime the waitTime to set
     */
    public void setWaitTime(Date waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * @return the waitName
     */
    public String getWaitName() {
        return waitName;
    }

    /**
     * @param waitName the waitName to set
     */
    public void setWaitName(String waitName) {
        this.waitName = waitName;
    }

    /**
     * @return the pod
     */
    public String getPod() {
        return pod;
    }

    /**
     * @param pod the pod to set
     */
    public void setPod(String pod) {
        this.pod = pod;
    }

    /**
     * @return the recvInfo
     */
    public String getRecvInfo() {
        return recvInfo;
    }

    /**
     * @param recvInfo the recvInfo to set
     */
    public void setRecvInfo(String recvInfo) {
        this.recvInfo = recvInfo;
    }

    /**
     * @return the signatureFile
     */
    public String getSignatureFile() {
        return signatureFile;
    }

    /**
     * @param signatureFile the signatureFile to set
     */
    public void setSignatureFile(String signatureFile) {
        this.signatureFile = signatureFile;
    }

    /**
     * @return the waitSignatureFile
     */
    public String getWaitSignatureFile() {
        return waitSignatureFile;
    }

    /**
     * @param waitSignatureFile the waitSignatureFile to set
     */
    public void setWaitSignatureFile(String waitSignatureFile) {
        this.waitSignatureFile = waitSignatureFile;
    }

    /**
     * @return the driverInstructions
     */
    public String getDriverInstructions() {
        return driverInstructions;
    }

    /**
     * @param driverInstructions the driverInstructions to set
     */
    public void setDriverInstructions(String driverInstructions) {
        this.driverInstructions = driverInstructions;
    }

    /**
     * @return the references
     */
    public String getReferences() {
        return references;
    }

    /**
     * @param references the references to set
     */
    public void setReferences(String references) {
        this.references = references;
    }

    /**
     * @return the latLng
     */
    public String getLatLng() {
        return latLng;
    }

    /**
     * @param latLng the latLng to set
     */
    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public LatLng getGoogleLatLng() {
        // Parses "lat,lng", for example "-33.86,151.21" into LatLng(-33.86, 151.21). Any other
        // number of comma-separated parts, such as "1,2,3", gives null. Double.parseDouble ignores
        // spaces around each number, and a non-numeric part throws NumberFormatException.
        if (StringUtils.isNotBlank(latLng)) {
            String[] data = latLng.split(",");

            if (data != null && data.length == 2) {
                double lat = Double.parseDouble(data[0]);
                double lng = Double.parseDouble(data[1]);

                return new LatLng(lat, lng);
            }
        }

        return null;
    }

    public String getFullAddress(boolean includeCompanyName, boolean includeSuburbName, String separator) {
        List<String> addressData = new ArrayList<>();

        if (includeCompanyName && StringUtil.isNotBlank(company)) {
            addressData.add(company);
        }

        if (StringUtil.isNotBlank(address1)) {
            addressData.add(address1);
        }

        if (StringUtil.isNotBlank(address2)) {
            addressData.add(address2);
        }

        if (StringUtil.isNotBlank(address3)) {
            addressData.add(address3);
        }

        if (includeSuburbName && StringUtil.isNotBlank(location)) {
            addressData.add(location);
        }

        return StringUtils.trim(StringUtil.join(addressData, separator));
    }

    /**
     * Same as above, joined with single spaces.
     */
    public String getFullAddress(boolean includeCompanyName, boolean includeSuburbName) {
        return getFullAddress(includeCompanyName, includeSuburbName, " ");
    }

    /**
     * Default form: no company, location included, parts joined with ", ".
     */
    public String getFullAddress() {
        return getFullAddress(false, true, ", ");
    }

    /**
     * @return the sortOrder
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    /**
     * @param sortOrder the sortOrder to set
     */
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * @return the priority
     */
    public boolean isPriority() {
        return priority;
    }

    /**
     * @param priority the priority to set
     */
    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    /**
     * @return the tag
     */
    public Object getTag() {
        return tag;
    }

    /**
     * @param tag the tag to set
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Adds the unique id to Object's default text so log lines can identify the leg.
        return super.toString() + "(" + getUniqueId() + ")";
    }

    public String getUniqueId() {
        // Job id and leg id joined by a dash, for example "120-3"; this reads the job without a
        // null check.
        return job.getJobId() + "-" + legId;
    }

    public OMLeg getNextActivePickupLeg() {
        return getNextActiveLeg(new Actions[]{Actions.PICKUP});
    }

    public OMLeg getNextActiveDeliveryOrBothLeg() {
        return getNextActiveLeg(new Actions[]{Actions.DELIVERY, Actions.BOTH});
    }

    /**
     * Unlike getNextActionLeg, this scans the whole list from the start. It skips this leg by
     * legId and returns the first incomplete leg whose action matches any given action, so earlier
     * legs can be returned; an empty array gives null.
     */
    public OMLeg getNextActiveLeg(Actions[] actions) {
        for (OMLeg leg : job.legs) {
            if (leg.getLegId() != this.getLegId() && !leg.isCompleted()) {
                for (Actions action : actions) {
                    if (action.equalsIgnoreCase(leg.actionType)) {
                        return leg;
                    }
                }
            }
        }

        return null;
    }

    public boolean isBarcodeScanOptional() {
        // Scanning can be optional only for multi-leg jobs in stock-control scan mode.
        if (this.job.isMultipleLegsJob() && this.job.getScanMode() == OMJob.ScanModes.StockControl) {
            // optional only when every barcode is job-level
            for (OMBarcode barcode : getBarcodes()) {
                if (!barcode.isJobLevel()) {
                    return false;
                }
            }

            // A pickup leg needs another open pickup leg; every other leg needs another open
            // delivery or both leg, where the remaining scans can happen.
            if (this.isPickupAction()) {
                if (this.getNextActivePickupLeg() != null) {
                    return true;
                }
            } else if (this.getNextActiveDeliveryOrBothLeg() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the optional case first, then counts scans across this leg's barcode copies. No
     * barcodes at all leaves allBarcodeScanned true, so the result is AllBarcodesScanned. For a
     * partial scan, the leg action is allowed only when another open leg of the matching kind
     * exists, as in isBarcodeScanOptional.
     */
    public LegBarcodeScanStatuses getBarcodeScanStatus() {
        if (isBarcodeScanOptional()) {
            return LegBarcodeScanStatuses.ScanIsOptionalAndLegActionCanBePerformedIfRequired;
        }

        boolean canPerformLegAction = false;
        boolean allBarcodeScanned = true;
        boolean noneBarcodeScanned = true;

        for (OMBarcode barcode : getBarcodes()) {
            // Completion is judged against this leg, using the statuses attached in getBarcodes.
            if (barcode.isScanCompleted(this)) {
                noneBarcodeScanned = false;
            } else {
                allBarcodeScanned = false;
            }
        }

        if (allBarcodeScanned) {
            return LegBarcodeScanStatuses.AllBarcodesScanned;
        } else if (noneBarcodeScanned) {
            return LegBarcodeScanStatuses.NoneScanned;
        } else {
            if (isPickupAction()) {
                canPerformLegAction = getNextActivePickupLeg() != null;
            } else {
                canPerformLegAction = getNextActiveDeliveryOrBothLeg() != null;
            }

            if (canPerformLegAction && !noneBarcodeScanned) {
                return LegBarcodeScanStatuses.PartiallyScannedAndLegActionCanBePerformedIfRequired;
            } else {
                return LegBarcodeScanStatuses.PartiallyScannedAndLegActionCannotBePerformed;
            }
        }
    }

    public List<OMBarcode> getBarcodes() {
        // Keyed by barcode value, so each value appears at most once in the result.
        Map<String, OMBarcode> barcodes = new HashMap<>();

        for (OMBarcode barcode : job.getBarcodes()) {
            // A leg id of 0 or less marks a job-level barcode, and only its first occurrence for a
            // given value is kept.
            if (barcode.getLegId() <= 0) {
                if (barcodes.containsKey(barcode.getBarcodeValue()) == false) {
                    barcodes.put(barcode.getBarcodeValue(), barcode);
                } else {
                    // Setting the local to null skips the clone step below, so the first copy
                    // stays in the map.
                    barcode = null; // ignore
                }
            } else if (barcode.getLegId() == getLegId()) {
                barcodes.put(barcode.getBarcodeValue(), barcode);
            } else {
                barcode = null; // ignore
            }

            if (barcode != null) {
                try {
                    // The clone takes the leg link and the cleared statuses below, so the job's
                    // own barcode objects keep theirs.
                    barcode = barcode.clone(); // important! use the clone object, don't modify original one
                } catch (CloneNotSupportedException ex) {
                    ex.printStackTrace();
                }

                barcode.setLeg(this);
                // Cleared so that the statuses come only from the job's list below and do not pile
                // up over repeated calls.
                barcode.getBarcodeStatuses().clear();
                barcodes.put(barcode.getBarcodeValue(), barcode);
            }
        }

        // Statuses whose value is not in this leg's map are dropped.
        for (OMBarcodeStatus barcodeStatus : this.job.getBarcodeStatuses()) {
            OMBarcode barcode = barcodes.get(barcodeStatus.getBarcodeValue());
            if (barcode != null) {
                barcode.getBarcodeStatuses().add(barcodeStatus);
            }
        }

        // HashMap iteration order is unspecified, so the order of the result comes from
        // OMBarcode.sortBarcodes.
        List<OMBarcode> barcodeList = new ArrayList<>(barcodes.values());

        return OMBarcode.sortBarcodes(barcodeList);
    }
}
