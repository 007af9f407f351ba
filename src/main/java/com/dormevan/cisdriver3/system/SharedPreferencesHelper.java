/*
 * Wraps one private SharedPreferences file with typed getters and setters, keyed either by raw
 * strings or by the PreferenceKeys enum, whose key field is the name actually stored. Every read
 * and write holds the same per-instance lock, so calls through one helper are serialized. Writes
 * go through an editor and apply, which updates memory at once and saves to disk in the
 * background. Objects are stored as Gson JSON strings, string lists as JSON array text and dates
 * as epoch-millisecond longs, and each is read back only through its matching getter. isEqual
 * compares two loosely typed values by the runtime type of the first.
 */
package com.dormevan.cisdriver3.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

public class SharedPreferencesHelper {

    /**
     * File name passed to getSharedPreferences; changing it points every call at a different,
     * empty store.
     */
    final static String PREFERENCE_NAME = "com.cisdriver3.config";
    /**
     * The lock belongs to each instance, so two separately built helpers do not exclude each other
     * even though they share the same file.
     */
    final Object locker =new Object();
    Context context;

    public SharedPreferencesHelper (Context ctx){
        this.context=ctx;
    }

    /**
     * Looks the store up on each call rather than caching it; MODE_PRIVATE keeps the file readable
     * only by this app.
     */
    SharedPreferences getSharedPreferences() {return context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE );}
    /**
     * @param key The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.
     *         Throws ClassCastException if there is a preference with this
     *         name that is not a Boolean.
     */
    public boolean getBoolean(String key, boolean defValue){
        synchronized (locker) {
            return getSharedPreferences().getBoolean(key, defValue);
        }
    }

    /**
     * Same as the string overload, using the enum constant's key string as the stored name.
     */
    public boolean getBoolean(PreferenceKeys key, boolean defValue){
        synchronized (locker) {
            return getSharedPreferences().getBoolean(key.key, defValue);
        }
    }

    /**
     * Set a boolean value in the preferences editor and apply it.
     */
    public void putBoolean(String key, boolean value) {
        synchronized (locker) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putBoolean(key, value);
            // apply returns before the disk write finishes, but a later read in this process
            // already sees the new value.
            editor.apply();
        }
    }

    public void putBoolean(PreferenceKeys key, boolean value) {
        synchronized (locker) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putBoolean(key.key, value);
            editor.apply();
        }
    }

    /**
     * Removes the entry entirely, so later getters return the caller's default.
     */
    public void delete(PreferenceKeys key){
        synchronized (locker) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.remove(key.key);
            editor.apply();
        }
    }


    /**
     * Reads the stored text and parses it with Gson into classOfT. Missing or blank text gives
     * null without parsing, and any parse failure is caught and also gives null, so a caller
     * cannot tell an absent value from unreadable data.
     */
    public <T> T getObject(PreferenceKeys key, Class<T> classOfT) {
        synchronized (locker) {
            String val=getSharedPreferences().getString(key.key, "");
            T returnObject=null;

            try {
                if(!StringUtils.isBlank(val))
                    returnObject = new Gson().fromJson(val, classOfT);
            } catch (Exception e) {
                returnObject=null;
            }

            return returnObject;
        }
    }

    public void putObject(PreferenceKeys key, Object value) {
        synchronized (locker) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            // A null value is passed to putString as null, which SharedPreferences treats as
            // removing the entry, so getObject then returns null.
            String val = (value == null) ? null : new Gson().toJson(value);
            editor.putString(key.key, val);
            editor.apply();
        }
    }


    /**
     * Writes every entry through one editor and one apply, so the values land together. Each value
     * is stored by its runtime type; any other type, including null, Double or Date, is skipped
     * without error. A Set is cast unchecked to Set<String>, so its elements must be strings.
     */
    public void putMultipleValues(Map<PreferenceKeys, Object> data) {
        synchronized (locker) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            for (PreferenceKeys key : data.keySet()) {
                Object val = data.get(key);
                if (val instanceof Boolean)
                    editor.putBoolean(key.key, (Boolean) val);
                else if (val instanceof String)
                    editor.putString(key.key, (String) val);
                else if (val instanceof Float)
                    editor.putFloat(key.key, (Float) val);
                else if (val instanceof Integer)
                    editor.putInt(key.key, (Integer) val);
                else if (val instanceof Long)
                    editor.putLong(key.key, (Long) val);
                else if (val instanceof Set<?>)
                    editor.putStringSet(key.key, (Set<String>) val);
            }
            editor.apply();
        }

    }

    /**
     * defValue is returned only when the key has no entry.
     */
    public Set<String> getStringSet(PreferenceKeys key, Set<String> defValue){
        synchronized (locker) {
            return getSharedPreferences().getStringSet(key.key, defValue);
        }
    }

    public void putStringSet(PreferenceKeys key, Set<String> value) {
        synchronized (locker) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putStringSet(key.key, value);
            editor.apply();
        }
    }
    
    /**
     * Stores the list as JSON array text, e.g. [a, b] becomes ["a","b"], which getStringArray
     * decodes back.
     */
    public void putStringArray(PreferenceKeys key, List<String> value) {
        synchronized (locker) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            JSONArray a = new JSONArray(value);
            editor.putString(key.key, a.toString());
            editor.commit();
            editor.apply();
        }
    }

    public List<String> getStringArray(PreferenceKeys key, List<String> defaultList){
        synchronized (locker) {
            // Any JSON parsing error falls through to the catch and returns defaultList.
            try{
                String json = getSharedPreferences().getString(key.key,"");
                // Missing or blank text returns the caller's defaultList object itself, not a
                // copy.
                if(!StringUtils.isNotBlank(json))return defaultList;

                JSONArray array =new JSONArray(json);
                List<String> returnList = new ArrayList<>();
                // Blank elements are dropped on read: stored ["a","","b"] comes back as [a, b].
                for (int i = 0;i<array.length();i++){
                    String s= array.getString(i);
                    if(StringUtils.isNotBlank(s))
                        returnList.add(s);
                }
                return  returnList;
            }catch (Exception e){ return defaultList;}
        }
    }

    public String getString(PreferenceKeys key, String defValue){
        synchronized (locker) {
            return getSharedPreferences().getString(key.key, defValue);
        }
    }


    public void putString(PreferenceKeys key, String value) {
        synchronized (locker) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(key.key, value);
            editor.apply();
        }
    }
    /**
     * The catch turns an entry stored with another type, which getLong rejects with
     * ClassCastException, into defValue.
     */
    public long getLong(PreferenceKeys key, long defValue){
        synchronized (locker) {
            try {
                return getSharedPreferences().getLong(key.key, defValue);
            } catch (Exception e) {
                return defValue;
            }
        }
    }

    public void putLong(PreferenceKeys key, long value) {
        synchronized (locker) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putLong(key.key, value);
            editor.apply();
        }
    }
    /**
     * No catch here, so an entry stored with a non-int type throws to the caller.
     */
    public int getInt(PreferenceKeys key, int defValue){
        synchronized (locker) {
            return getSharedPreferences().getInt(key.key, defValue);
        }
    }

    public void putInt(PreferenceKeys key, int value) {
        synchronized (locker) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putInt(key.key, value);
            editor.apply();
        }
    }
    /**
     * A null date is stored as 0, which getDate maps back to null. putLong takes the same lock
     * again; Java monitors are reentrant, so this does not block.
     */
    public void putDate(PreferenceKeys key, Date date) {
        synchronized (locker) {
            if (date != null)
                putLong(key, date.getTime());
            else
                putLong(key, 0);
        }
    }


    public Date getDate(PreferenceKeys key) {
        synchronized (locker) {
            long d = getLong(key, 0);
            // Only positive values become a Date: 0, a missing key or a pre-1970 negative value
            // all give null.
            if (d > 0)
                return new Date(d);
            return null;
        }
    }
    /**
     * Two nulls are equal and exactly one null is unequal. Otherwise the source's runtime type
     * picks the comparison and dest is cast to that type, so dest must be of the same type or the
     * cast throws ClassCastException. Strings compare ignoring case ("Abc" matches "aBC"), and a
     * type not listed returns false even for the same object.
     */
    public boolean isEqual(Object source, Object dest) {

        if (source == null && dest != null)
            return false;

        if(dest== null && source != null)
            return false;

        if (dest == null && source == null)
            return true;

        if (source instanceof Boolean) {
            if (((Boolean) source).equals((Boolean) dest))
                return true;
        } else if (source instanceof String) {
            if (((String) source).equalsIgnoreCase((String) dest))
                return true;
        } else if (source instanceof Long) {
            if (((Long) source).equals((Long) dest))
                return true;
        } else if (source instanceof Double) {
            if (((Double) source).equals((Double) dest))
                return true;
        } else if (source instanceof Float) {
            if (((Float) source).equals((Float) dest))
                return true;
        } else if (source instanceof Integer) {
            if (((Integer) source).equals((Integer) dest))
                return true;
        } else if (source instanceof Date) {
            if (((Date) source).equals((Date) dest))
                return true;
        }

        return false;
    }

    /**
     * Each constant carries the string under which its value persists. Renaming a constant keeps
     * existing data readable, but changing its string orphans whatever was saved under the old
     * one.
     */
    public enum PreferenceKeys {
        LOGIN_ACTIVATED("LOGIN_ACTIVATED"),
        DRIVER_NO("DRIVER_NO"),
        SERVER_IP("SERVER_IP"),
        BRANCH_CODE("BRANCH_CODE"),
        DEVICE_SERIAL_NO("DEVICE_SERIAL_NO"),
        GCM_ON("GCM_ON"),
        GPS_ON("GPS_ON"),
        SHOW_TOAST("SHOW_TOAST"),
        ENABLE_ROUTING("ENABLE_ROUTING"),
        ENABLE_TAKE_BREAK("ENABLE_TAKE_BREAK"),
        ENABLE_TIMED_BREAK_MENU("ENABLE_TIMED_BREAK_MENU)"),
        BREAK_STARTED("BREAK_STARTED"),
        BREAK_STARTED_TIME("BREAK_STARTED_TIME"),
        BREAK_ACCUMULATED_TIME("BREAK_ACCUMULATED_TIME"),
        SHOW_UPLOAD_DRIVER_DOC_MENU("SHOW_UPLOAD_DRIVER_DOC_MENU"),
        ENFORCE_APP_VERSION("ENFORCE_APP_VERSION"),
        SAVE_LAST_DRIVER_QUESTIONNAIRE("SAVE_LAST_DRIVER_QUESTIONNAIRE"),
        VIBRATE("VIBRATE"),
        APP_EXITED("APP_EXITED"),
        CONNECTION_STATUS("CONNECTION_STATUS"),
        CONNECTION_WAS_AUTHORISED("CONNECTION_WAS_AUTHORISED"),
        GCM_REGISTERED_AT("GCM_REGISTERED_AT"),
        GCM_TOKEN("GCM_TOKEN"),
        GCM_LAST_SENT("GCM_LAST_SENT"),
        SYSTEM_TYPE("SYSTEM_TYPE"),
        SYSTEM_TYPE_JSON_STRING("SYSTEM_TYPE_JSON_STRING"),
        SYSTEM_DEFAULT_TLS_VERSION("SYSTEM_DEFAULT_TLS_VERSION"),
        LOGGED_IN("LOGGED_IN"),
        LOGGED_IN_AT("LOGGED_IN_AT"),
        LOGGED_OFF_AT("LOGGED_OFF_AT"),
        SERVER_CONNECTED_AT("SERVER_CONNECTED_AT"),
        APP_TERMINATED("APP_TERMINATED"),
        SERVER_DISCONNECTED_AT("SERVER_DISCONNECTED_AT"),
        GCM_LAST_RECEIVED("GCM_LAST_RECEIVED"),
        GCM_LAST_CHECK_DATA_RECEIVED("GCM_LAST_CHECK_DATA_RECEIVED"),
        GCM_CHECK_DATA("GCM_CHECK_DATA"),
        GCM_MIGHT_INVALID("GCM_MIGHT_INVALID"),
        LAST_ROUTING_INFO("LAST_ROUTING_INFO"),
        LAST_LEG_SORTING_INFO("LAST_LEG_SORTING_INFO"),
        SHOW_BATCH_STOCK_CONTROL_ACTION_MENU("SHOW_BATCH_STOCK_CONTROL_ACTION_TYPE_MENU"),
        SHOW_BATCH_LEGS_ACTION_MENU("SHOW_BATCH_LEGS_ACTION_MENU"),
        BATCH_LEGS_ACTION_RESTRICTION("BATCH_LEGS_ACTION_RESTRICTION"),
        SHOW_AIR_IMPORT_CLEARANCE_ACTION_MENU("SHOW_AIR_IMPORT_CLEARANCE_ACTION_MENU"),
        SHOW_BARCODE_SCAN_MENU("SHOW_BARCODE_SCAN_MENU"),
        NOTIFICATION_INTERVAL_FOR_VOICE("NOTIFICATION_INTERVAL_FOR_VOICE"),
        NOTIFICATION_INTERVAL_FOR_RINGTONE("NOTIFICATION_INTERVAL_FOR_RINGTONE"),
        JOB_LIST_SORTED_BY("JOB_LIST_SORTED_BY"),
        SHOW_JOB_LIST_SORTING_MENU("SHOW_JOB_LIST_SORTING_MENU"),
        ENFORCE_GPS_TRACKING_POLICY("ENFORCE_GPS_TRACKING_POLICY"),
        ENFORCE_NOTIFICATION_POLICY("ENFORCE_NOTIFICATION_POLICY"),
        BARCODE_SCAN_USE_TORCH("BARCODE_SCAN_USE_TORCH"),
        BARCODE_SELECTED_SCANNER("BARCODE_SELECTED_SCANNER"),
        BARCODE_SCAN_ACCOUNT("BARCODE_SCAN_ACCOUNT"),
        TRIGGER_AUTO_LOGIN("TRIGGER_AUTO_LOGIN"),
        LAST_GPS_LOCATION("LAST_GPS_LOCATION"),
        LAST_GPS_SENT_TIME("LAST_GPS_SENT_TIME"),
        ROUTING_OPTION_AVOID_MOTORWAYS("ROUTING_OPTION_AVOID_MOTORWAYS"),
        ROUTING_OPTION_AVOID_TOLLROADS("ROUTING_OPTION_AVOID_TOLLROADS"),
        ROUTING_OPTION_AVOID_FERRIES("ROUTING_OPTION_AVOID_FERRIES"),
        ROUTING_OPTION_FINISH_POINT("ROUTING_OPTION_FINISH_POINT"),
        ROUTING_OPTION_AUTO_ROUTING("ROUTING_OPTION_AUTO_ROUTING"),
        ROUTING_OPTION_INCLUDE_CASUAL_RETURNS("ROUTING_OPTION_INCLUDE_CASUAL_RETURNS"),
        ROUTING_RUNTIME_ROUTING_REQUEST_WAS_SENT("ROUTING_RUNTIME_ROUTING_REQUEST_WAS_SENT"),
        PRESET_MESSAGES("PRESET_MESSAGES"),
        PRESET_DRIVER_UPLOAD_DOC_TYPES("PRESET_DRIVER_UPLOAD_DOC_TYPES"),
        PRESET_NO_PICKUP_OPTIONS("PRESET_NO_PICKUP_OPTIONS"),
        presetMessagesMD5HashValue("presetMessagesMD5HashValue"),
        LAST_DEVICE_STATUS_MD5_VALUE("LAST_DEVICE_STATUS_MD5"),
        LAST_DEVICE_STATUS_SENT("LAST_DEVICE_STATUS_SENT"),
        LAST_DEVICE_STATUS_ASK_LOCATION_PERMISSION("LAST_DEVICE_STATUS_ASK_LOCATION_PERMISSION"),

        SAVE_SHOW_LOCATION_ACCESS_DISCLOSURE("SAVE_SHOW_LOCATION_ACCESS_DISCLOSURE"),
        APP_STARTED("APP_STARTED"),
        APP_ENDED("APP_ENDED");

        public final String key;

        PreferenceKeys(String key){
            this.key=key;
        }
    }
}
