/*
 * Collects jobs and their legs for routing dependency data, grouping legs under one Job per jobId
 * in the order they are added. The list is serialised to a pretty-printed JSON array containing
 * only exposed fields. addJobLeg finds or creates the job through getJob before appending each
 * leg.
 */
package com.dormevan.cisdriver3.routing.DriverTrack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class RoutingDependencyDataHelper {

    public List<Job> jobs = new ArrayList<>();

    /**
     * Returns an empty string if serialisation throws.
     */
    public String toJson() {
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .setPrettyPrinting()
                    .create();
            return gson.toJson(jobs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Linear search that returns the first job with the id, or null when none matches.
     */
    public Job getJob(int jobId) {
        for (Job job : jobs) {
            if (job.jobId == jobId) return job;
        }
        return null;
    }

    /**
     * Returns false and adds nothing when jobId or legId is null. Other nulls become -1, an empty
     * action, 0 items and 0.0 weight. Legs are not checked for duplicates, so adding the same leg
     * twice stores it twice.
     */
    public boolean addJobLeg(Integer jobId, Integer legId, Integer legNo, String action, Integer items, Double weight) {
        if (jobId == null || legId == null) return false;

        Job job = getJob(jobId);
        if (job == null) {
            job = new Job();
            job.jobId = jobId;
            jobs.add(job);
        }

        if (legNo == null) legNo = -1;
        if (action == null) action = "";
        if (items == null) items = 0;
        if (weight == null) weight = 0d;

        JobLeg jobLeg = new JobLeg();
        jobLeg.jobId = jobId;
        jobLeg.legId = legId;
        jobLeg.legNo = legNo;
        jobLeg.action = action;
        jobLeg.items = items;
        jobLeg.weight = weight;
        job.legs.add(jobLeg);

        return true;
    }




    public static class Job {
        @Expose
        public int jobId = -1;
        @Expose
        public List<JobLeg> legs = new ArrayList<>();

        public String toString() {
            return "Job (" + jobId + "), Legs: " + legs.size();
        }
    }

    public static class JobLeg {
        @Expose
        public int jobId = -1;
        @Expose
        public int legId = -1;
        @Expose
        public int legNo = -1;
        @Expose
        public String action = "";
        @Expose
        public int items = 0;
        @Expose
        public double weight = 0;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("JobLeg (");
            sb.append(jobId);
            sb.append(", legsNo/Id: ");
            sb.append(legId);
            sb.append("/");
            sb.append(legNo);
            sb.append(")");
            sb.append(" , Action: ");
            sb.append(action);
            // Items and weight are printed only when positive; items 0 and weight 2.5 print just
            // the weight.
            if (items > 0) {
                sb.append(", Items: ");
                sb.append(items);
            }
            if (weight > 0.0) {
                sb.append(", Weight: ");
                sb.append(weight);
            }
            return sb.toString();
        }
    }
}
