/*
 * Holds a message as an ordered map of string keys to string values. One constructor parses raw
 * text through OMInMessage; the other starts an outgoing message from a type and a branch-prefixed
 * id. Typed getters read through the case-insensitive getValue and fall back to a default when the
 * key is missing or unparsable, while setters store null as an empty string. toString writes the
 * pairs back out as key=value lines in insertion order.
 */
package com.dormevan.cisdriver3.domain;

import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CisMessage {

    /**
     * LinkedHashMap keeps the order in which keys were added, which toString and getKeys
     * reproduce.
     */
    Map<String, String> keyValPair = new LinkedHashMap<>();

    public CisMessage(String rawMessage) {

        OMInMessage omInMessage = new OMInMessage(rawMessage);
        List<String> keys = omInMessage.getKeys();

        for (String key : keys) {
            String value = omInMessage.getValue(key);
            keyValPair.put(key, value);
        }
    }

    public CisMessage(String msgType, String uid) {

        setValue(CommonMessage.MsgType, msgType);

        if (StringUtils.isNotBlank(uid)) {
            // The id is split at the first underscore only: "ABC_4_2" gives branch "ABC" and UID
            // "4_2", and "_7" gives an empty branch with UID "7". A blank uid adds neither key.
            int separatorIndex = StringUtils.indexOf(uid, "_");

            if (separatorIndex >= 0) {
                String branch = StringUtils.substring(uid, 0, separatorIndex);
                String onlyUID = StringUtils.substring(uid, separatorIndex + 1);
                setValue(CommonMessage.BRANCH, branch);
                setValue(CommonMessage.UID, onlyUID);
            } else {
                setValue(CommonMessage.UID, uid);
            }
        }
    }

    public String getMsgType() {
        // Unlike getValue, this lookup is case-sensitive, and the stored value is trimmed before
        // it is returned.
        if (keyValPair.containsKey(CommonMessage.MsgType)) {
            return StringUtils.trim(keyValPair.get(CommonMessage.MsgType));
        } else {
            return "";
        }
    }

    public String toString() {

        StringBuilder builder = new StringBuilder();

        List<String> keys = new ArrayList<>(keyValPair.keySet());

        for (String key : keys) {
            String value = keyValPair.get(key);

            builder.append(key);
            builder.append("=");
            builder.append(value);
            builder.append("\n");
        }

        return builder.toString();
    }

    public boolean containsKey(String key) {
        return keyValPair.containsKey(key);
    }


    /**
     * A missing key yields "", which fails to parse, so absent and malformed values both return
     * defaultValue.
     */
    public long getLongValue(String key, long defaultValue) {
        String value = getValue(key);

        try {
            return Long.parseLong(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public int getIntValue(String key, int defaultValue) {
        return getIntValueOptional(key, defaultValue);
    }

    /**
     * Can return null when defaultValue is null, letting callers tell an absent or bad value apart
     * from a real zero.
     */
    public Integer getIntValueOptional(String key, Integer defaultValue) {

        String value = getValue(key);

        try {
            return Integer.parseInt(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public double getDoubleValue(String key) {
        return getDoubleValue(key, 0);
    }

    public double getDoubleValue(String key, double defaultValue) {
        String value = getValue(key);

        try {
            return Double.parseDouble(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public boolean getBooleanValue(String key) {
        String value = getValue(key);
        // Only "true" and "Y", in any case, count as true; "yes", "1" and missing keys all give
        // false.
        return StringUtils.equalsIgnoreCase(value, "true") || StringUtils.equalsIgnoreCase(value, "Y");
    }

    public void setValue(String key, boolean value) {
        keyValPair.put(key, value + "");
    }

    /**
     * Null becomes "", so values written through the setters are never null.
     */
    public void setValue(String key, String value) {

        if (value == null) {
            value = "";
        }

        keyValPair.put(key, value);
    }

    public void setDateValue(Date date) {
        setDateValue("Date", date);
    }

    /**
     * A null date stores an empty string rather than removing the key, so containsKey still
     * reports it.
     */
    public void setDateValue(String key, Date date) {
        if (date != null) {
            String strValue = DateTimeUtil.toString(date, "yyyy-MM-dd");
            setValue(key, strValue);
        } else {
            setValue(key, "");
        }
    }

    public void setTimeValue(Date time) {
        setTimeValue("Time", time);
    }

    public void setTimeValue(String key, Date time) {
        if (time != null) {
            String strValue = DateTimeUtil.toString(time, "HH:mm:ss");
            setValue(key, strValue);
        } else {
            setValue(key, "");
        }
    }

    /**
     * Scans every key comparing case-insensitively and returns the first match in insertion order,
     * so "msgtype" finds "MsgType"; a missing key returns "".
     */
    public String getValue(String key) {

        Set<String> keys = keyValPair.keySet();

        for (String existingKey : keys) {
            if (StringUtils.equalsIgnoreCase(key, existingKey)) {
                return keyValPair.get(existingKey);
            }
        }

        return "";
    }

    /**
     * Returns the first non-blank value among the keys: with "A" holding "  " and "B" holding "5",
     * asking for A then B gives "5"; "" if none match. A single argument binds to
     * getValue(String), not to this overload.
     */
    public String getValue(String... keys) {

        for (String key : keys) {
            String value = getValue(key);
            if (StringUtils.isNotBlank(value)) {
                return value;
            }
        }

        return "";
    }

    public List<String> getKeys() {

        List<String> keys = new ArrayList<>(keyValPair.keySet());

        return keys;
    }

    public String getMessageSummary() {

        StringBuilder builder = new StringBuilder();
        builder.append("Type: ");
        builder.append(this.getMsgType());

        // containsKey is case-sensitive while getValue is not, so a key stored as "jobno" is left
        // out of the summary.
        if (containsKey("JobNo")) {
            builder.append(" Job: ");
            builder.append(this.getValue("JobNo"));
        }

        return builder.toString();
    }

    /**
     * Key names shared by all messages; the class holds only constants.
     */
    public class CommonMessage {

        /**
         * Message type identifier
         */
        public static final String MsgType = "MsgType";

        /**
         * The index of the message
         */
        public static final String MsgIndex = "MsgIndex";


        /**
         * The unique id for the message
         * Should have format like: BRANCH_UID
         * Sample: EDI_123
         */
        public static final String UID = "UID";

        /**
         * Branch code
         * Sample: EDI
         */
        public static final String BRANCH = "Branch";


    }


}
