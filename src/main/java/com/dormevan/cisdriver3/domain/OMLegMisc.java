package com.dormevan.cisdriver3.domain;

/**
 * One typed data entry for a job and leg. dataType and dataSubType name the entry, and value or
 * valueInt carry it; both values start null.
 */
public class OMLegMisc {

    public enum DataTypes {
        LegSortOrder("LegSortOrder");

        private DataTypes(String value) {
            this.value = value;
        }

        public final String value;

        /**
         * Comparison is case-insensitive, and a null type returns false.
         */
        public boolean equalsIgnoreCase(String type) {
            return value.equalsIgnoreCase(type);
        }
    }

    public enum DataSubTypes {
        PriorityOrder("PriorityOrder"),
        ManualSort("ManualSort"),
        RoutingSort("RoutingSort"),
        /**
         * The raw value differs from the constant name, so match on value or equalsIgnoreCase,
         * never on name().
         */
        ApprovedRoutingSort("ApvRoutingSort");

        private DataSubTypes(String value) {
            this.value = value;
        }

        public final String value;

        /**
         * Comparison is case-insensitive, and a null type returns false.
         */
        public boolean equalsIgnoreCase(String type) {
            return value.equalsIgnoreCase(type);
        }
    }

    private int jobId;
    private int legId;

    // data
    private String dataType = "";
    private String dataSubType = "";
    private String value = null;
    private Integer valueInt = null;

    /**
     * Only the ids are set; type and subtype start empty.
     */
    public OMLegMisc(int jobId, int legId) {
        this.jobId = jobId;
        this.legId = legId;
    }

    /**
     * @return the jobId
     */
    public int getJobId() {
        return jobId;
    }

    /**
     * @param jobId the jobId to set
     */
    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    /**
     * @return the legId
     */
    public int getLegId() {
        return legId;
    }

    /**
     * @param legId the legId to set
     */
    public void setLegId(int legId) {
        this.legId = legId;
    }

    /**
     * @return the dataType
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * @param dataType the dataType to set
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * @return the dataSubType
     */
    public String getDataSubType() {
        return dataSubType;
    }

    /**
     * @param dataSubType the dataSubType to set
     */
    public void setDataSubType(String dataSubType) {
        this.dataSubType = dataSubType;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the valueInt
     */
    public Integer getValueInt() {
        return valueInt;
    }

    /**
     * @param valueInt the valueInt to set
     */
    public void setValueInt(Integer valueInt) {
        this.valueInt = valueInt;
    }
}
