package com.dormevan.cisdriver3.domain;

/**
 * One key/value row of a job's additional properties. A leg id below 0 marks a job-level
 * property.
 */
public class OMJobProperty {
    private int jobId;
    private int legId = -1;
    private String key;
    private String value;

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public int getLegId() {
        return legId;
    }

    public void setLegId(int legId) {
        this.legId = legId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
