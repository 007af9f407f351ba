package com.dormevan.cisdriver3.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A server request (MsgType=MawbDetReq) for the details of one or more MAWBs, answered from
 * MAWBDetailsEntryActivity. Passed to that screen as an intent extra.
 */
public class MAWBDetailsRequest implements Serializable {

    /**
     * Job id of the fake job that Air Import Clearance scans are filed under. It is -1, the id
     * IntentUtil.loadLeg reads when an intent carries no job id.
     */
    private static final int MAWB_JOB_ID = -1;
    private static final int MAWB_LEG_ID = 1;

    private int id;
    private final List<MAWBDetails> mawbDetailsList = new ArrayList<MAWBDetails>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<MAWBDetails> getMawbDetailsList() {
        return mawbDetailsList;
    }

    /**
     * A new pickup leg of a fake MAWB-scan job, always with the same job and leg ids, so the
     * barcodes scanned on it are found again by those ids.
     */
    public static OMLeg initMAWBLeg() {
        OMJob job = new OMJob(MAWB_JOB_ID);
        job.setScanMode(OMJob.ScanModes.MAWB);
        OMLeg leg = job.newOMLegInstance(MAWB_LEG_ID);
        leg.setActionType(OMLeg.Actions.PICKUP.rawValue);
        job.bindLegToJob(leg);
        return leg;
    }

    public static class MAWBDetails implements Serializable {
        private String mawb;
        private String account;
        private String service;
        private int items;
        private double weight;
        private final List<String> accountOptions = new ArrayList<String>();
        private final List<String> serviceOptions = new ArrayList<String>();

        public String getMawb() {
            return mawb;
        }

        public void setMawb(String mawb) {
            this.mawb = mawb;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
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

        public List<String> getAccountOptions() {
            return accountOptions;
        }

        public List<String> getServiceOptions() {
            return serviceOptions;
        }

        /**
         * Items and weight above zero, and an account and a service chosen.
         */
        public boolean isValid() {
            return items > 0 && weight > 0
                    && StringUtils.isNotBlank(account) && StringUtils.isNotBlank(service);
        }

        @Override
        public String toString() {
            return "MAWB=" + mawb + ", Account=" + account + ", Service=" + service
                    + ", Items=" + items + ", Weight=" + weight;
        }
    }
}
