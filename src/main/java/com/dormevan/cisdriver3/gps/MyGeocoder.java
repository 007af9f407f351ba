/*
 * Looks up a place name through the Google geocoding JSON service and turns the reply into Android
 * Address objects. getFromLocationName passes the JSON from getLocationInfo, which builds the
 * request URL and fetches it with HttpHelper, to getGeoPoint, which reads each result's address
 * components, formatted address and coordinates. A failed request yields an empty JSONObject. Its
 * missing "status" makes getGeoPoint throw internally and return an empty list, so callers get an
 * empty list rather than an exception.
 */
package com.dormevan.cisdriver3.gps;

import android.content.Context;
import android.location.Address;
import android.net.Uri;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGeocoder {
    /**
     * Returns one Address per result that parsed without error, in the service's order, or an
     * empty list.
     */
    public static List<Address> getFromLocationName(Context context, String locationName, int i) {

        return getGeoPoint(getLocationInfo(context, locationName));
    }

    private static JSONObject getLocationInfo(Context context, String address) {

        // Newlines are folded into spaces, then the whole address is percent-encoded.
        String stringUrl = "http://maps.google.com/maps/api/geocode/json?address=" + Uri.encode(address.replace("\n", " ")) + "&sensor=false";

        // Stays as this empty object when the request or the JSON parse fails; the stack trace is
        // printed and nothing is rethrown.
        JSONObject jsonObject = new JSONObject();

        // Http Request
        try {
            String json = HttpHelper.getInstance().requestHttpGetString(stringUrl);
            jsonObject = new JSONObject(json);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return jsonObject;
    }

    /**
     * Case-insensitive membership test; an element that raises JSONException is printed and
     * skipped rather than ending the search.
     */
    private static boolean jsonContains(JSONArray array, String val) {
        for (int i = 0; i < array.length(); i++)
            try {
                if (val.equalsIgnoreCase(array.getString(i)))
                    return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return false;
    }

    private static List<Address> getGeoPoint(JSONObject jsonObject) {

        double lon = 0;
        double lat = 0;
        List<Address> rt = new ArrayList<>();
        try {

            // Only a status of "OK", in any letter case, yields results; any other status returns
            // the empty list.
            if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
                JSONArray results = jsonObject.getJSONArray("results");
                for (int j = 0; j < results.length(); j++) {
                    // Each result is parsed inside its own try, so one bad entry is logged through
                    // DriverConnect's error logger and left out while the rest are still added.
                    try {
                        JSONObject addressComponent = results.getJSONObject(j);
                        Address address = new Address(Locale.ENGLISH);
                        JSONArray components = addressComponent.getJSONArray("address_components");
                        // A component whose types list several matching kinds sets each of them,
                        // and a later component of the same kind overwrites an earlier one.
                        for (int i = 0; i < components.length(); i++) {
                            JSONObject component = components.getJSONObject(i);
                            JSONArray type = component.getJSONArray("types");
                            jsonContains(type, "street_number");
                            if (jsonContains(type, "locality")) {
                                address.setLocality(component.getString("long_name"));
                            }
                            if (jsonContains(type, "country")) {
                                address.setCountryName(component.getString("long_name"));
                                address.setCountryCode(component.getString("short_name"));
                            }
                            if (jsonContains(type, "postal_code")) {
                                address.setPostalCode(component.getString("long_name"));
                            }
                        }
                        // getString and getJSONObject throw when the key is absent, so a result
                        // without a formatted address or geometry is dropped by the catch below.
                        String formatted_address = addressComponent.getString("formatted_address");
                        if (formatted_address != null) {
                            address.setAddressLine(0, formatted_address);
                        }
                        JSONObject geomtry = addressComponent.getJSONObject("geometry");
                        if (geomtry != null) {
                            JSONObject location = geomtry.getJSONObject("location");
                            if (location != null) {
                                lat = location.getDouble("lat");
                                lon = location.getDouble("lng");
                                address.setLatitude(lat);
                                address.setLongitude(lon);
                            }
                        }

                        rt.add(address);
                    } catch (Exception e) {
                        DriverConnect.Loggers.getError().Write("error on parsing geocoding result: ", e);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rt;
    }
}
