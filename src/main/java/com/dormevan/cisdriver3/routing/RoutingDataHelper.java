/*
 * Converts job order entries to and from a JSON array with Gson, keying parsed entries by their
 * unique id; one instance per process is created lazily.
 */
package com.dormevan.cisdriver3.routing;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dormevan.cisdriver3.domain.JobOrderInfo;
import com.dormevan.cisdriver3.domain.OMSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoutingDataHelper {

    private static RoutingDataHelper _instance;
    final OMSystem omsystem;


    /**
     * Synchronized lazy creation; the context argument of later calls is ignored.
     */
    public static synchronized RoutingDataHelper getInstance(Context context) {
        if (_instance == null) {

            _instance = new RoutingDataHelper(context);


        }
        return _instance;
    }

    private RoutingDataHelper(Context context) {

        this.omsystem = OMSystem.getInstance(context);
    }

    /**
     * The array order follows the map's iteration order, which a HashMap leaves unspecified.
     */
    public String convertToJson(Map<String, JobOrderInfo> jobOrderInfoMap) {

        List<JobOrderInfo> jobOrderInfoList = new ArrayList<>();
        jobOrderInfoList.addAll(jobOrderInfoMap.values());
        return convertToJson(jobOrderInfoList);

    }


    private String convertToJson(List<JobOrderInfo> jobOrderInfoList) {

        Gson gson = new GsonBuilder().create();
        String jobOrderJsonStr = gson.toJson(jobOrderInfoList);
        return jobOrderJsonStr;
    }


    /**
     * A null result, an empty array or a Gson parse failure all give an empty map, and a failure
     * is printed instead of thrown. Entries that share a unique id collapse to the last one.
     */
    public Map<String, JobOrderInfo> parseJobOrderJsonString(String jobOrderJsonStr) {
        Map<String, JobOrderInfo> jobOrderInfoMap = new HashMap<>();

        try {
            Gson gson = new Gson();
            JobOrderInfo[] jobOrderInfoArray = gson.fromJson(jobOrderJsonStr, JobOrderInfo[].class);


            if (null != jobOrderInfoArray && jobOrderInfoArray.length > 0) {
                for (JobOrderInfo activeInfo : jobOrderInfoArray) {
                    jobOrderInfoMap.put(activeInfo.getUniqueId(), activeInfo);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return jobOrderInfoMap;
    }


}
