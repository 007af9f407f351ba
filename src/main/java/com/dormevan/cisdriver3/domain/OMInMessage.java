/*
 * Parses inbound message text into a case-insensitive key/value map and offers typed getters with
 * defaults. The constructor tries JSON first and uses the newline-separated key=value parser only
 * when JSON parsing does not succeed, then copies the trimmed MsgType value into msgType. Every
 * typed getter reads through getValue, which gives an empty string for a missing key, so absent
 * and unparseable values both fall back to the caller's default.
 */
package com.dormevan.cisdriver3.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class OMInMessage {
    public String msgType="";
    /**
     * CASE_INSENSITIVE_ORDER makes "jobno" and "JobNo" the same key and sets the key order that
     * toString and getKeys return.
     */
    Map<String,String> keyValPair = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public OMInMessage(String data){
        // Braced text that Gson rejects is logged and then reparsed as key=value lines.
        if (!parseJsonString(data)) {
            parseKeyValuePairString(data);
        }
        if (keyValPair.containsKey("MsgType")){
            msgType=keyValPair.get("MsgType").trim();
        }
    }

    private void parseKeyValuePairString(String data){
        // Only each whole line is trimmed, so spaces around "=" stay in the key and value.
        // Splitting at the first "=" lets values contain "=": "Note=a=b" gives key "Note", value
        // "a=b".
        String[] pair=data.split("\n");
        for (int i=0;i<pair.length;i++){
            String p=pair[i].trim();
            if (StringUtil.isBlank(p))continue;
            int ix=p.indexOf("=");
            if (ix>0 && ix <= p.length()-1) {
                String key = p.substring(0, ix);
                String value = p.substring(ix + 1);
                if (keyValPair.containsKey(key)) {
                    String v = keyValPair.get(key);
                    // Repeated keys are joined with a newline, so "Item=1" then "Item=2" leaves
                    // "1\n2".
                    keyValPair.put(key, v + "\n" + value);
                } else {
                    keyValPair.put(key, value);
                }
            }
            else {
                // Lines with no "=" or that start with "=" are logged and skipped.
                DriverConnect.Loggers.getError().Write("Error on parsing OMInMessage for value pair: "+p+" FROM: "+data);
            }
        }
    }

    private boolean parseJsonString(String str){
        // Parse Json
        String trimmed=StringUtils.trim(str);
        // Only text whose trimmed form starts with "{" and ends with "}" is tried as JSON.
        if (StringUtils.startsWith(trimmed, "{") && StringUtils.endsWith(trimmed, "}")) {
            try {
                Gson gson = new Gson();
                Map<String, String> data = gson.fromJson(trimmed, new TypeToken<Map<String, String>>() {
                }.getType());
                for (String key : data.keySet()) {
                    String v = data.get(key);
                    keyValPair.put(key, v);
                }
                return true;
            } catch (Exception ex) {
                DriverConnect.Loggers.getError().Write("Error on parsing json", ex);
            }
        }
        return false;
    }

    @Override
    public String toString(){
        StringBuilder sb= new StringBuilder();
        for (String key : keyValPair.keySet()) {
            String v = keyValPair.get(key);
            sb.append(key);
            sb.append("=");
            sb.append(v);
            sb.append("\n");
        }
        return sb.toString();
    }

    public boolean containsKey(String key){
        return keyValPair.containsKey(key);
    }

    /**
     * A missing key yields an empty string, which parseLong rejects, so missing, blank and
     * non-numeric values all return defaultValue.
     */
    public long getLongValue(String key, long defaultValue){
        String value=getValue(key);
        try{
            return Long.parseLong(value);
        }
        catch (Exception ex){
            return defaultValue;
        }
    }

    public int getIntValue(String key){
        return getIntValue(key,0);
    }

    public int getIntValue(String key, int defaultValue){
        return getIntValueOptional(key, defaultValue);
    }

    /**
     * The boxed default lets a caller pass null to tell a missing or invalid value apart from
     * zero.
     */
    public Integer getIntValueOptional(String key, Integer defaultValue) {
        String value = getValue(key);
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public double getDoubleValue(String key){
        return getDoubleValue(key,0d);
    }

    public double getDoubleValue(String key, double defaultValue){
        String value=getValue(key);
        try{
            return Double.parseDouble(value);
        }
        catch (Exception ex){
            return defaultValue;
        }
    }

    /**
     * Accepts "true"/"Y" and "false"/"N" ignoring case; anything else, including a missing key,
     * returns defaultValue, which may be null.
     */
    public Boolean getBooleanValueOptional(String key, Boolean defaultValue) {
        String value = getValue(key);
        if (StringUtils.equalsIgnoreCase(value, "true") || StringUtils.equalsIgnoreCase(value, "Y")) return true;
        if (StringUtils.equalsIgnoreCase(value, "false") || StringUtils.equalsIgnoreCase(value, "N")) return false;
        return defaultValue;
    }

    /**
     * Unlike getBooleanValueOptional this also accepts "YES", and every other value, including "N"
     * or a missing key, gives false.
     */
    public boolean getBooleanValue(String key){
        boolean result=false;
        String value=getValue(key);
        result=(StringUtils.equalsIgnoreCase(value,"true") || StringUtils.equalsIgnoreCase(value,"YES") || StringUtils.equalsIgnoreCase(value,"Y")) ? true : false;
        return result;
    }

    /**
     * Returns an empty string rather than null for a missing key, which the typed getters rely on
     * to reach their defaults.
     */
    public String getValue(String key){
        for (String k : keyValPair.keySet()) {
            if (StringUtil.equalsIgnoreCase(key,k)) {
                return (String)keyValPair.get(k);
            }
        }
        return "";
    }

    /**
     * Returns the first non-blank value in key order, so with A=" " and B="x", getValue("A", "B")
     * gives "x"; an empty string if every value is blank.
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

    public List<String> getKeys(){
        return new ArrayList<String>(keyValPair.keySet());
    }

    /**
     * Gives "Type: " plus msgType, adding " Job: " and the JobNo value only when that key is
     * present.
     */
    public String getMessageSummary(){
        String result="Type: "+msgType;
        if (this.containsKey("JobNo")){
            result+=" Job: "+getValue("JobNo");
        }
        return result;
    }
}
