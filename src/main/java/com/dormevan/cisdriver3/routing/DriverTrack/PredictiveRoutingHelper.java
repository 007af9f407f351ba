/*
 * Builds a predictive routing request from the driver's latest GPS fix, saved routing options and
 * active legs, posts it as a multipart form, and applies the stop order that comes back to those
 * legs. sendPredictiveRoutingRequest first checks that the fix exists and is recent, then fills
 * the form. The legs are turned into PredictiveRoutingStop objects and serialised with Gson,
 * keeping only exposed fields. A response carrying an id goes to autoApplyRoutingOrder, which
 * turns the sortedIds array into 1-based positions, stores them on the matching active legs, hands
 * the ordered legs to the sorting helper and then calls DriverConnect. convertToMap falls back to
 * an empty object when parsing fails, so later key lookups find nothing and the result is false.
 */
package com.dormevan.cisdriver3.routing.DriverTrack;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.dormevan.cisdriver3.domain.JobOrderInfo;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.domain.RoutingOptions;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.perf.PerfTime;
import com.dormevan.cisdriver3.routing.JobSortingHelper;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.HttpHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PredictiveRoutingHelper extends RoutingHelper {
    /**
     * Both are built once per helper from the same context: dataHelper supplies the active legs
     * and dependency JSON, and omsystem supplies GPS, settings and driver identifiers.
     */
    final DataHelper dataHelper;
    final OMSystem omsystem;

    public PredictiveRoutingHelper(Context context) {
        super(context);
        this.dataHelper = new DataHelper(context);
        this.omsystem = OMSystem.getInstance(context);
    }

    /**
     * Returns true when the response has an id, even if applying the order then fails. Returns
     * false when the url is blank or the id is missing. Throws when the GPS fix is missing or
     * stale, and rethrows request failures.
     */
    public boolean sendPredictiveRoutingRequest() throws Exception {
        PerfTime watch = new PerfTime();

        Location lastLocation = omsystem.systemInfo.gps.getLastLocation();
        Date lastLocationReceived = omsystem.systemInfo.gps.getLastLocationReceived();

        if (lastLocation == null) throw new Exception("Gps is not available/enabled.");
        if (lastLocationReceived == null) throw new Exception("Gps is not available/enabled.");

        // A fix received 6 minutes ago gives 6 > 5 and throws. A fix exactly 5 minutes old passes.
        long lastLocationTimeDifference = DateTimeUtil.calDifferenceInMinutes(DateTimeUtil.now(), lastLocationReceived, true);
        if (lastLocationTimeDifference > 5) throw new Exception("Gps is more than 5 minutes old");

        String url = getUrl(UrlPaths.PredictiveRoutingRequest);
        // A blank url skips the request entirely, and the method returns false without contacting
        // the server.
        if (StringUtils.isNotBlank(url)) {
            // LinkedHashMap keeps the form parts in the order they are put.
            Map<String, String> formParams = new LinkedHashMap<>();

            RoutingOptions routingOptions = omsystem.routeSettings.loadRoutingOptions();

            formParams.put("doRouting", String.valueOf(true));
            formParams.put("avoidMotorways", String.valueOf(routingOptions.isAvoidMotorways()));
            formParams.put("avoidTollRoads", String.valueOf(routingOptions.isAvoidTollRoads()));
            formParams.put("driverNo", omsystem.getDriverUID());
            formParams.put("branch", omsystem.getBranchCode());
            formParams.put("requestedBy", omsystem.getDriverUID());
            // The position is sent as "lat, lng" with a comma and space; latitude -33.5 and
            // longitude 151.2 give "-33.5, 151.2".
            formParams.put("currentDriverLocation", lastLocation.getLatitude() + ", " + lastLocation.getLongitude());
            formParams.put("finishPoint", routingOptions.getFinishPoint());
            formParams.put("jobsInJson", getActiveLegsInJson());
            formParams.put("jobsDependencyInfoInJson", dataHelper.getRoutingDependencyInfoInJson());

            String callbackUrl = omsystem.getSpecificSystemSettings().getBusinessLogic().getDrivertrackRoutingResultsCallbackUrl();
            // The callbackUrl key is sent only when a non-blank url is configured; otherwise the
            // form omits it.
            if (StringUtils.isNotBlank(callbackUrl)) formParams.put("callbackUrl", callbackUrl);
            formParams.put("output", "json");

            routingOptions.isAvoidMotorways();
            routingOptions.isAvoidTollRoads();

            try {
                // convertToMap swallows parse errors and returns an empty object, so malformed
                // response text ends as false here rather than as an exception.
                JsonObject response = convertToMap(HttpHelper.getInstance().requestHttpString(HttpHelper.HttpMethods.PostMultiParts, url, formParams));
                if (response.get("id") != null) {
                    // The boolean returned by autoApplyRoutingOrder is ignored; reaching this
                    // point already counts as success.
                    autoApplyRoutingOrder(response);
                    return true;
                }
                return false;
            } catch (Exception e) {
                // The stack trace is printed and the same exception is rethrown, so the caller
                // still sees the failure.
                e.printStackTrace();
                throw e;
            }
        }
        System.err.println("elapsed time: " + watch.elapsedTime() + " ms");
        return false;
    }


    /**
     * Parses a built-in response string and runs it through the same apply path as a live
     * response, returning that path's result.
     */
    public boolean testAutoApplyRoutingOrder() {
        String response = "{\\r\\n   \\\"id\\\":140,\\r\\n   \\\"created\\\":\\\"Feb 21, 2020 3:01:21 PM\\\",\\r\\n   \\\"started\\\":\\\"Feb 21, 2020 3:01:37 PM\\\",\\r\\n   \\\"completed\\\":\\\"Feb 21, 2020 3:01:38 PM\\\",\\r\\n   \\\"requestedBy\\\":\\\"801\\\",\\r\\n   \\\"geocodingCompleted\\\":true,\\r\\n   \\\"geocodingProgress\\\":100,\\r\\n   \\\"routingCompleted\\\":true,\\r\\n   \\\"routingProgress\\\":100,\\r\\n   \\\"sortedIds\\\":[\\r\\n      \\\"CUR_DRV\\\",\\r\\n      \\\"4560113-2\\\",\\r\\n      \\\"4560113-4\\\",\\r\\n      \\\"4560114-2\\\",\\r\\n      \\\"4560114-3\\\",\\r\\n      \\\"4560114-6\\\",\\r\\n      \\\"4560113-10\\\"\\r\\n   ],\\r\\n   \\\"driverNo\\\":\\\"801\\\",\\r\\n   \\\"status\\\":\\\"RoutingCompleted\\\",\\r\\n   \\\"doRouting\\\":true,\\r\\n   \\\"waypoints\\\":[\\r\\n      {\\r\\n         \\\"invalid\\\":false,\\r\\n         \\\"extraData\\\":{\\r\\n            \\\"label\\\":\\\"Driver: 801\\\"\\r\\n         },\\r\\n         \\\"latlng\\\":{\\r\\n            \\\"lat\\\":-33.885962,\\r\\n            \\\"lng\\\":151.157804\\r\\n         },\\r\\n         \\\"label\\\":\\\"Driver: 801\\\",\\r\\n         \\\"addressType\\\":\\\"CurrentDriverLocation\\\",\\r\\n         \\\"id\\\":\\\"CUR_DRV\\\",\\r\\n         \\\"presortOrder\\\":1,\\r\\n         \\\"routingOrder\\\":1\\r\\n      },\\r\\n      {\\r\\n         \\\"invalid\\\":false,\\r\\n         \\\"extraData\\\":{\\r\\n            \\\"jobId\\\":4560113,\\r\\n            \\\"legId\\\":2,\\r\\n            \\\"formattedAddress\\\":\\\"12 Sample Street, Exampleton VIC 3999, Australia\\\",\\r\\n            \\\"action\\\":\\\"P\\\"\\r\\n         },\\r\\n         \\\"jobId\\\":4560113,\\r\\n         \\\"legId\\\":2,\\r\\n         \\\"formattedAddress\\\":\\\"12 Sample Street, Exampleton VIC 3999, Australia\\\",\\r\\n         \\\"action\\\":\\\"P\\\",\\r\\n         \\\"latlng\\\":{\\r\\n            \\\"lat\\\":-37.814195,\\r\\n            \\\"lng\\\":144.961361\\r\\n         },\\r\\n         \\\"address\\\":\\\"12 SAMPLE STREET, DEMO CO, EXAMPLETON VIC\\\",\\r\\n         \\\"addressType\\\":\\\"PickupAddress\\\",\\r\\n         \\\"id\\\":\\\"4560113-2\\\",\\r\\n         \\\"routingOrder\\\":2\\r\\n      },\\r\\n      {\\r\\n         \\\"invalid\\\":false,\\r\\n         \\\"extraData\\\":{\\r\\n            \\\"jobId\\\":4560113,\\r\\n            \\\"legId\\\":4,\\r\\n            \\\"formattedAddress\\\":\\\"34 Test Road, Exampleton VIC 3998, Australia\\\",\\r\\n            \\\"action\\\":\\\"P\\\"\\r\\n         },\\r\\n         \\\"jobId\\\":4560113,\\r\\n         \\\"legId\\\":4,\\r\\n         \\\"formattedAddress\\\":\\\"34 Test Road, Exampleton VIC 3998, Australia\\\",\\r\\n         \\\"action\\\":\\\"P\\\",\\r\\n         \\\"latlng\\\":{\\r\\n            \\\"lat\\\":-37.84022,\\r\\n            \\\"lng\\\":144.975167\\r\\n         },\\r\\n         \\\"address\\\":\\\"34 TEST ROAD, 101, EXAMPLETON VIC\\\",\\r\\n         \\\"addressType\\\":\\\"PickupAddress\\\",\\r\\n         \\\"id\\\":\\\"4560113-4\\\",\\r\\n         \\\"routingOrder\\\":3\\r\\n      },\\r\\n      {\\r\\n         \\\"invalid\\\":false,\\r\\n         \\\"extraData\\\":{\\r\\n            \\\"jobId\\\":4560113,\\r\\n            \\\"legId\\\":10,\\r\\n            \\\"formattedAddress\\\":\\\"7 Placeholder Drive, Sampleville VIC 3997, Australia\\\",\\r\\n            \\\"action\\\":\\\"D\\\"\\r\\n         },\\r\\n         \\\"jobId\\\":4560113,\\r\\n         \\\"legId\\\":10,\\r\\n         \\\"formattedAddress\\\":\\\"7 Placeholder Drive, Sampleville VIC 3997, Australia\\\",\\r\\n         \\\"action\\\":\\\"D\\\",\\r\\n         \\\"latlng\\\":{\\r\\n            \\\"lat\\\":-37.710511,\\r\\n            \\\"lng\\\":144.853975\\r\\n         },\\r\\n         \\\"address\\\":\\\"1/7 PLACEHOLDER DRIVE, SAMPLEVILLE VIC\\\",\\r\\n         \\\"dependentId\\\":\\\"regex:^4560113-(1|2|3|4|5|6|7|8|9)$\\\",\\r\\n         \\\"addressType\\\":\\\"DeliveryAddress\\\",\\r\\n         \\\"id\\\":\\\"4560113-10\\\",\\r\\n         \\\"routingOrder\\\":7\\r\\n      },\\r\\n      {\\r\\n         \\\"invalid\\\":false,\\r\\n         \\\"extraData\\\":{\\r\\n            \\\"jobId\\\":4560114,\\r\\n            \\\"legId\\\":2,\\r\\n            \\\"formattedAddress\\\":\\\"56 Demo Avenue, Mocktown VIC 3996, Australia\\\",\\r\\n            \\\"action\\\":\\\"P\\\"\\r\\n         },\\r\\n         \\\"jobId\\\":4560114,\\r\\n         \\\"legId\\\":2,\\r\\n         \\\"formattedAddress\\\":\\\"56 Demo Avenue, Mocktown VIC 3996, Australia\\\",\\r\\n         \\\"action\\\":\\\"P\\\",\\r\\n         \\\"latlng\\\":{\\r\\n            \\\"lat\\\":-37.857416,\\r\\n            \\\"lng\\\":145.088632\\r\\n         },\\r\\n         \\\"address\\\":\\\"56 DEMO AVENUE, MOCKTOWN VIC\\\",\\r\\n         \\\"addressType\\\":\\\"PickupAddress\\\",\\r\\n         \\\"id\\\":\\\"4560114-2\\\",\\r\\n         \\\"routingOrder\\\":4\\r\\n      },\\r\\n      {\\r\\n         \\\"invalid\\\":false,\\r\\n         \\\"extraData\\\":{\\r\\n            \\\"jobId\\\":4560114,\\r\\n            \\\"legId\\\":3,\\r\\n            \\\"formattedAddress\\\":\\\"78 Fictional Lane, Mocktown VIC 3996, Australia\\\",\\r\\n            \\\"action\\\":\\\"P\\\"\\r\\n         },\\r\\n         \\\"jobId\\\":4560114,\\r\\n         \\\"legId\\\":3,\\r\\n         \\\"formattedAddress\\\":\\\"78 Fictional Lane, Mocktown VIC 3996, Australia\\\",\\r\\n         \\\"action\\\":\\\"P\\\",\\r\\n         \\\"latlng\\\":{\\r\\n            \\\"lat\\\":-37.863926,\\r\\n            \\\"lng\\\":145.072845\\r\\n         },\\r\\n         \\\"address\\\":\\\"78 FICTIONAL LANE, MOCKTOWN VIC\\\",\\r\\n         \\\"addressType\\\":\\\"PickupAddress\\\",\\r\\n         \\\"id\\\":\\\"4560114-3\\\",\\r\\n         \\\"routingOrder\\\":5\\r\\n      },\\r\\n      {\\r\\n         \\\"invalid\\\":false,\\r\\n         \\\"extraData\\\":{\\r\\n            \\\"jobId\\\":4560114,\\r\\n            \\\"legId\\\":6,\\r\\n            \\\"formattedAddress\\\":\\\"7 Placeholder Drive, Sampleville VIC 3997, Australia\\\",\\r\\n            \\\"action\\\":\\\"D\\\"\\r\\n         },\\r\\n         \\\"jobId\\\":4560114,\\r\\n         \\\"legId\\\":6,\\r\\n         \\\"formattedAddress\\\":\\\"7 Placeholder Drive, Sampleville VIC 3997, Australia\\\",\\r\\n         \\\"action\\\":\\\"D\\\",\\r\\n         \\\"latlng\\\":{\\r\\n            \\\"lat\\\":-37.710511,\\r\\n            \\\"lng\\\":144.853975\\r\\n         },\\r\\n         \\\"address\\\":\\\"1/7 PLACEHOLDER DRIVE, SAMPLEVILLE VIC\\\",\\r\\n         \\\"dependentId\\\":\\\"regex:^4560114-(1|2|3|4|5)$\\\",\\r\\n         \\\"addressType\\\":\\\"DeliveryAddress\\\",\\r\\n         \\\"id\\\":\\\"4560114-6\\\",\\r\\n         \\\"routingOrder\\\":6\\r\\n      }\\r\\n   ],\\r\\n   \\\"routedLegs\\\":[\\r\\n\\r\\n   ],\\r\\n   \\\"routeRestrictions\\\":{\\r\\n      \\\"avoidFerries\\\":true,\\r\\n      \\\"avoidTolls\\\":false,\\r\\n      \\\"avoidHighways\\\":false\\r\\n   }\\r\\n}";
        // The literal holds escaped line breaks and quotes as text. The two replacements turn them
        // into real characters so Gson can parse the JSON.
        return autoApplyRoutingOrder(convertToMap(response.replace("\\r\\n", "\r\n").replace("\\\"", "\"")));
    }


    /**
     * Needs routingCompleted true and a non-empty sortedIds. A missing key or wrong type throws
     * inside the try and yields false.
     */
    private boolean autoApplyRoutingOrder(JsonObject map) {
        try {
            if (!map.get("routingCompleted").getAsBoolean()) return false;

            JsonArray sortedIds = map.get("sortedIds").getAsJsonArray();
            if (sortedIds.size() <= 0) return false;
            // Routing order of each id is its 1-based position in sortedIds
            Map<String, Integer> orderMap = new HashMap<>();
            // For sortedIds ["CUR_DRV", "100-2", "100-4"], the ids get 1, 2 and 3. If an id
            // appears twice, its later position overwrites the earlier one.
            Iterator<JsonElement> iterator = sortedIds.iterator();
            int order = 0;
            while(iterator.hasNext()) {
                JsonElement obj = iterator.next();
                String id = obj.getAsString();
                order++;
                orderMap.put(id, order);
            }
            // Legs are reloaded here rather than reused from the request, so they are matched
            // against current data.
            List<OMLeg> activeLegs = dataHelper.getActiveLegs(true);
            List<JobOrderInfo> jobsOrderInfo = new ArrayList<>();
            for (OMLeg oMleg : activeLegs) {
                // Keys are built as jobId-legId to match the ids in sortedIds; job 100 leg 2 looks
                // up "100-2". Ids that match no leg, such as the driver location entry, are
                // ignored.
                Integer routingOrder = orderMap.get(oMleg.getJobId() + "-" + oMleg.getLegId());
                // Legs the result does not list get a null routing order and are left out of
                // jobsOrderInfo.
                oMleg.sortOrderInfo.setRoutingOrder(routingOrder);
                if (routingOrder != null) jobsOrderInfo.add(new JobOrderInfo(oMleg));
            }
            JobSortingHelper.getInstance(context).applyRoutingOrder(jobsOrderInfo);
            // DriverConnect is called only after the order has been applied by the sorting helper.
            DriverConnect.getInstance(context).sendRoutingOrderInfo();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Package-private. Returns an empty JsonObject instead of throwing when Gson cannot parse the
     * text.
     */
    JsonObject convertToMap(String result) {
        try {
            return new Gson().fromJson(result, JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JsonObject();
    }

    private String getActiveLegsInJson() {
        List<OMLeg> activeLegs = dataHelper.getActiveLegs(true);
        return convertToStopsInJson(activeLegs);
    }

    private String convertToStopsInJson(List<OMLeg> activeLegs) {
        List<PredictiveRoutingStop> stops = new ArrayList<>();
        OMSystem.getInstance(context);
        for (OMLeg oMleg : activeLegs) {
            PredictiveRoutingStop oMStop = new PredictiveRoutingStop(oMleg);
            stops.add(oMStop);
        }
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setPrettyPrinting()
                .create();
        String result = gson.toJson(stops);
        return result;
    }

    /**
     * Fields stay null until the leg constructor sets them; addressType starts empty.
     */
    static class PredictiveRoutingStop {
        @Expose
        String address = null;
        @Expose
        String id = null;
        @Expose
        Integer jobId = null;
        @Expose
        Integer legId = null;
        @Expose
        Integer presortOrder = null;
        @Expose
        String addressType = "";

        public PredictiveRoutingStop() {
        }

        /**
         * value is the type name; subValue is the one-letter action code used for pickup, delivery
         * and both.
         */
        public enum AddressTypes {
            CurrentDriverLocation("CurrentDriverLocation", ""),
            LegAddress("LegAddress"),
            PickupAddress("PickupAddress", "P"),
            DeliveryAddress("DeliveryAddress", "D"),
            BothAddress("BothAddress", "B"),
            DriverHome("DriverHome"),
            FinishWayPoint("FinishWayPoint");

            public final String value;
            public final String subValue;

            AddressTypes(String value) {
                this(value, "");
            }

            AddressTypes(String value, String subValue) {
                this.value = value;
                this.subValue = subValue;
            }

            /**
             * Takes the first match in declaration order, comparing value or subValue without
             * regard to case; "d" gives DeliveryAddress. Null or unmatched input gives LegAddress.
             */
            public static AddressTypes toEnum(String type) {
                for (AddressTypes addressType : AddressTypes.values()) {
                    if (addressType.value.equalsIgnoreCase(type) || addressType.subValue.equalsIgnoreCase(type)) return addressType;
                }
                return LegAddress;
            }
        }

        /**
         * A null leg leaves every default in place.
         */
        public PredictiveRoutingStop(OMLeg omLeg) {
            if (omLeg != null) {
                this.address = omLeg.getFullAddress();
                // Pickup is checked first, so it wins over both. Any leg that is neither pickup
                // nor both is sent as DeliveryAddress.
                if (omLeg.isPickupAction()) {
                    addressType = AddressTypes.PickupAddress.value;
                } else if (omLeg.isBothPickupAndDeliveryAction()) {
                    addressType = AddressTypes.BothAddress.value;
                } else {
                    addressType = AddressTypes.DeliveryAddress.value;
                }

                this.jobId = omLeg.getJobId();
                this.legId = omLeg.getLegId();
                this.id = omLeg.getUniqueId();
                // presortOrder carries the leg's manual order.
                this.presortOrder = omLeg.sortOrderInfo.getManualOrder();
            }
        }
    }
}
