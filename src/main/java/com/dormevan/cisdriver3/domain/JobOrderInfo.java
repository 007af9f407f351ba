/*
 * Carries a job leg's identity and its three optional ordering values. The leg constructor copies
 * the job and leg ids plus the priority, manual and routing orders from the leg's sort info; a
 * null leg leaves every field at its default.
 */
package com.dormevan.cisdriver3.domain;

public class JobOrderInfo {

    /**
     * -1 marks an id not yet set; the three order fields use null for the same purpose.
     */
    private int jobId = -1;
    private int legId = -1;
    private Integer priorityOrder = null;
    private Integer order = null;
    private Integer routeOrder = null;

    public JobOrderInfo() {
    }

    public JobOrderInfo(OMLeg leg) {
        if (leg != null) {
            setJobId(leg.getJobId());
            setLegId(leg.getLegId());
            setPriorityOrder(leg.sortOrderInfo.getPriorityOrder());
            setOrder(leg.sortOrderInfo.getManualOrder());
            setRouteOrder(leg.sortOrderInfo.getRoutingOrder());
        }
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public int getLegId() {
        return legId;
    }

    public void setLegId(int legId) {
        this.legId = legId;
    }

    /**
     * Joins the two ids with a dash: job 12 and leg 3 give "12-3", while an instance with no ids
     * set gives "-1--1".
     */
    public String getUniqueId() {
        return jobId + "-" + legId;
    }

    public Integer getPriorityOrder() {
        return priorityOrder;
    }

    public void setPriorityOrder(Integer priorityOrder) {
        this.priorityOrder = priorityOrder;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getRouteOrder() {
        return routeOrder;
    }

    public void setRouteOrder(Integer routeOrder) {
        this.routeOrder = routeOrder;
    }

}
