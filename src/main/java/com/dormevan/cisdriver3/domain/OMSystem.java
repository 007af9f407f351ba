/*
 * Holds the app-wide configuration and runtime status in one lazily created singleton that wraps
 * the application context. Most values are read from a SharedPreferencesHelper on first access,
 * cached in a nullable field, and written back by the matching setter, so a null field means "not
 * read yet". The system type and its JSON-serialised OMSpecificSystemSettings supply derived
 * defaults such as GPS sending, toasts, vibration, routing support and the branch list. Changing
 * the type clears the cached settings so they are rebuilt on next access. Nested classes group
 * login, connection, GPS, push registration, break, routing and log state; those extending
 * OMSystemBase reach back to the singleton through getInstance.
 */
package com.dormevan.cisdriver3.domain;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.direct.cisdriver3.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dormevan.cisdriver3.activity.BatchLegSelectionActivity;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.activity.SystemConsoleActivity;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScannerProtocol;
import com.dormevan.cisdriver3.device.DeviceUuidFactory;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.ServerCommTask;
import com.dormevan.cisdriver3.process.base.ContextBase;
import com.dormevan.cisdriver3.process.logic.NetListenerProcess;
import com.dormevan.cisdriver3.routing.JobSortingHelper;
import com.dormevan.cisdriver3.system.SharedPreferencesHelper;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.JsonHelper;
import com.dormevan.cisdriver3.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.TlsVersion;

import org.apache.commons.lang3.StringUtils;

import static com.dormevan.cisdriver3.system.SharedPreferencesHelper.PreferenceKeys.*;

public class OMSystem {
    static final boolean DEBUG = false;

    public static final String PREFERENCE_NAME = "com.cisdriver3.config";

    /**
     * Stores the application context rather than the caller's, so the long-lived singleton never
     * holds on to the activity or service that first created it.
     */
    public final Context context;
    public final SharedPreferencesHelper sharedPreferencesHelper;
    public final AppSettings appSettings;
    public final RouteSettings routeSettings;
    public final UserLogonStatus userLogonStatus;
    public final SystemInfo systemInfo;
    public final SystemLogs systemLogs;
    /**
     * Set once in the constructor from a string resource; Unknown means the build does not fix a
     * system type and the user's stored choice is used instead.
     */
    final SystemTypes predefinedSystemType;
    /**
     * Assigned only after the constructor returns, so nested objects built inside the constructor
     * must not call getInstance, or a second construction would start.
     */
    private static OMSystem _instance = null;

    /**
     * Synchronized so concurrent first callers cannot build two instances; any context works
     * because only its application context is kept.
     */
    public synchronized static OMSystem getInstance(final Context pContext) {
        if (_instance == null) {
            DriverConnect.Loggers.getApp().Write("initialised OMSystem");
            _instance = new OMSystem(pContext);
        }
        return _instance;
    }


    public boolean isPredefinedSystemType() {
        return this.predefinedSystemType != SystemTypes.Unknown;
    }

    /**
     * Build order matters: the preferences helper must exist before AppSettings and RouteSettings
     * take it, and getSpecificSystemSettings may run below (for a predefined type), which reads
     * the system type JSON through that helper.
     */
    private OMSystem(Context pContext) {
        this.context = pContext.getApplicationContext();

        this.sharedPreferencesHelper = new SharedPreferencesHelper(this.context);
        this.appSettings = new AppSettings(this.sharedPreferencesHelper);
        this.routeSettings = new RouteSettings(this);
        this.userLogonStatus = new UserLogonStatus(this.context);

        // predefined system type
        final SystemTypes definedSystemType = SystemTypes.convertFromName(getResourceString(R.string.definedSystemType));
        // A recognised resource value pins both the predefined type and the current type, and its
        // alias is applied to the settings built for it; an empty or unknown name keeps the type
        // loaded lazily from preferences.
        if (definedSystemType != SystemTypes.Unknown) {
            this.predefinedSystemType = definedSystemType;
            this._systemType = definedSystemType;
            this.getSpecificSystemSettings().setSystemTypeAlias(getResourceString(R.string.definedSystemTypeAlias));
        } else {
            this.predefinedSystemType = SystemTypes.Unknown;
        }

        // Instance field initialisers run before this constructor body, so the assignments here
        // replace the "" and Http defaults declared further down.
        this.version = OMSystem.getAppVersionName(context);
        // Matching is case-insensitive: "http" or "HTTP" give Http, "websocket" gives WebSocket,
        // and any other text, including empty, falls back to Http.
        String strConnectionType = getResourceString(R.string.connection_type);
        if ("HTTP".equalsIgnoreCase(strConnectionType)) {
            this.communicationProtocol = CommunicationProtocols.Http;
        } else if ("WEBSOCKET".equalsIgnoreCase(strConnectionType)) {
            this.communicationProtocol = CommunicationProtocols.WebSocket;
        } else {
            this.communicationProtocol = CommunicationProtocols.Http;
        }

        // SystemInfo's constructor records this launch's start time, so it must be created once
        // per process, which the singleton guarantees.
        this.systemInfo = new SystemInfo(context);
        this.systemLogs = new SystemLogs();
    }

    /**
     * Null means not read from preferences yet; getDriverNo loads it and setDriverNo writes
     * through.
     */
    private String driverNo = null;
    String version = "";


    // Branch code
    private String branchCode = null;
    private String deviceSerialNo = null;
    /**
     * Each of these Boolean caches stays null until its getter first reads the stored value, so a
     * null is never returned to callers.
     */
    Boolean enableRouting = null;
    Boolean showToast = null;
    Boolean vibrate = null; // notification vibrate
    Boolean gcmOn = null;
    Boolean gpsOn = null;

    // system type
    private SystemTypes _systemType = null;
    /**
     * Rebuilt from stored JSON or from the system type whenever it is null; setSystemType nulls it
     * to force that rebuild.
     */
    private OMSpecificSystemSettings _systemSettings = null;

    //connection type
    CommunicationProtocols communicationProtocol = CommunicationProtocols.Http;

    /**
     * Caches at most one decoded icon: when the settings ask for a different resource id the map
     * is cleared first, so switching type does not keep the old bitmap.
     */
    public Bitmap getAppIconBitmap() {
        int iconId = this.getSpecificSystemSettings().getAppIcon();
        if (!_appIconBitmaps.containsKey(iconId)) {
            _appIconBitmaps.clear();
            // An exception during decoding leaves no entry for the id, so this returns null and
            // the next call tries to decode again.
            try {
                Resources res = context.getResources();
                Bitmap appIcon = BitmapFactory.decodeResource(res, iconId);
                _appIconBitmaps.put(iconId, appIcon);
            } catch (Exception ignored) {

            }
        }
        return _appIconBitmaps.get(iconId);
    }

    private Map<Integer, Bitmap> _appIconBitmaps = new HashMap<>();

    /**
     * Lazily builds the per-type settings: a non-blank stored JSON snapshot wins, otherwise
     * defaults for getSystemType() are used. For example, after saveSystemSettings() stored edited
     * preset messages, a rebuild reads them back from the JSON instead of the type defaults.
     */
    public OMSpecificSystemSettings getSpecificSystemSettings() {
        if (_systemSettings == null) {
            String systemTypeJsonString = this.getSystemTypeJson();
            if (StringUtil.isNotBlank(systemTypeJsonString)) {
                _systemSettings = new OMSpecificSystemSettings(this, "", systemTypeJsonString);
            } else {
                _systemSettings = new OMSpecificSystemSettings(this, this.getSystemType());
            }

            // Deletes the stored GPS choice on every rebuild, so isGpsOn falls back to the new
            // settings' isSendGps default instead of a value chosen under the previous type.
            this.setGpsOn(null); // reset gps settings
        }
        return _systemSettings;
    }

    /**
     * Starts from "" so a failure in DeviceUuidFactory leaves a blank value, which makes
     * getDeviceSerialNo try again on its next call.
     */
    private String retrieveDeviceSerialNo() {
        deviceSerialNo = "";
        try {
            DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
            deviceSerialNo = deviceUuidFactory.getDeviceUuid().toString();
        } catch (Exception ex) {
            DriverConnect.Loggers.getError().Write("Error on retrieving serial Number: ", ex);
        }
        return deviceSerialNo;
    }

    Boolean _exited = null;

    /**
     * A missing own package is unexpected, so NameNotFoundException is rethrown unchecked instead
     * of making every version lookup handle it.
     */
    public static PackageInfo getPackageInfo(final Context pContext) {
        try {
            return pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            throw new RuntimeException("Could not get package code: " + ex);
        }
    }

    public static int getAppVersionCode(final Context pContext) {
        return getPackageInfo(pContext).versionCode;
    }

    private static String getAppVersionName(final Context pContext) {
        return getPackageInfo(pContext).versionName;
    }

    /**
     * Resolves a file inside the app's private directory whose name comes from the config_dir
     * resource; Context.getDir creates that directory when needed, and mkdirs covers the case
     * where it still does not exist.
     */
    private File getAppFile(String pFileName) {
        ContextWrapper contextWrapper = new ContextWrapper(this.context);
        String configDir = context.getResources().getString(R.string.config_dir);

        File directory = contextWrapper.getDir(configDir, Context.MODE_PRIVATE);

        if (!directory.exists()) directory.mkdirs();
        return new File(directory.getPath(), pFileName);

    }

    /**
     * Only the operator text is actually gathered here; IMEI, IMSI and serial number are passed to
     * DeviceInfo as empty strings, and any failure is logged while a DeviceInfo is still returned.
     */
    public static DeviceInfo getDeviceInfo(final Context pContext) {
        String strImei = "";
        String simInfo = "";
        String strSerialNo = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
            simInfo = OMSystem.getNetworkOperator(telephonyManager, pContext);

            MainActivity.getInstance();

        } catch (Exception ex) {
            DriverConnect.Loggers.getError().Write("OMSystem err: ", ex);
        }
        return new DeviceInfo(strImei, "", simInfo, strSerialNo);
    }

    /**
     * Combines network and SIM operator names: network "X" and SIM "Y" give "X: Y", equal names
     * ignoring case give the SIM name, and a blank SIM name gives the network name alone.
     */
    public static String getNetworkOperator(TelephonyManager telManager, final Context context) {
        String strNetwork = telManager.getNetworkOperatorName();
        String strSim = telManager.getSimOperatorName();

        String networkOperator = strNetwork;
        if (!StringUtils.isBlank(strSim)) {
            networkOperator = strSim;
            if (StringUtils.isNotBlank(strNetwork)) {
                if (!StringUtils.equalsIgnoreCase(strSim, strNetwork)) {
                    networkOperator = strNetwork + ": " + strSim;
                }
            }
        }

        try {
            // Only when both names are blank, the device runs API 22 or later and READ_PHONE_STATE
            // is granted, does it fall back to the carrier names of the active subscriptions.
            if (StringUtils.isBlank(networkOperator) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                    List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                    if (subscriptionInfos != null && subscriptionInfos.size() > 0) {
                        String strSubsciberInfo = networkOperator;
                        for (SubscriptionInfo si : subscriptionInfos) {
                            String carrierName = si.getCarrierName().toString();
                            String number = si.getNumber(); //only valid if the carrier stored the number on the SIM (the phone number this SIMs phone is aware of, may be blank or may be wrong or may be manually edited)
                            String countryIso = si.getCountryIso();
                            int dataRoaming = si.getDataRoaming();

                            // Non-blank carrier names are joined with ", ", so two subscriptions
                            // named "X" and "Y" yield "X, Y"; blank names are skipped.
                            if (StringUtils.isNotBlank(carrierName)) {
                                if (StringUtils.isNotBlank(strSubsciberInfo)) strSubsciberInfo += ", ";
                                strSubsciberInfo += carrierName;
                            }

                        }
                        // Replaced only when at least one active subscription exists; otherwise
                        // the blank value from above is returned, and any exception in this block
                        // leaves the last assigned value.
                        networkOperator = strSubsciberInfo;
                    }
                }
            }
        } catch (Exception ignored) {

        }

        return networkOperator;
    }

    /**
     * Reads the fields directly, so it returns "" until getDriverNo or setDriverNo has filled
     * driverNo. With joining enabled, branch "MEL" and driver "123" give "MEL_123"; otherwise just
     * "123".
     */
    public String getDriverUID() {
        if (StringUtil.isBlank(this.driverNo)) return "";
        if (this.getSpecificSystemSettings().getBusinessLogic().isJoinDriverNoWithBranchCode()) {
            return this.branchCode + "_" + this.driverNo;
        } else {
            return this.driverNo;
        }
    }

    /**
     * The first call loads the stored number, with "" when nothing is saved, and later calls
     * return the cached value.
     */
    public String getDriverNo() {
        if (this.driverNo == null) {
            this.driverNo = this.sharedPreferencesHelper.getString(SharedPreferencesHelper.PreferenceKeys.DRIVER_NO, "");
        }
        return this.driverNo;
    }

    /**
     * Writes the cache and preferences together, so getDriverNo never reloads a stale stored value
     * after this.
     */
    public void setDriverNo(String pDriverNo) {
        this.driverNo = pDriverNo;
        this.sharedPreferencesHelper.putString(SharedPreferencesHelper.PreferenceKeys.DRIVER_NO, this.driverNo);
    }

    /**
     * A null driver number or branch keeps the current value, while the system type is always
     * replaced.
     */
    public void saveSystemSettings(String driverNo, SystemTypes systemType, Branch branch) {
        if (driverNo != null) this.setDriverNo(driverNo);
        this.setSystemType(systemType);
        if (branch != null) this.setBranchCode(branch.code);
        // Clearing the stored JSON after setSystemType makes the next getSpecificSystemSettings
        // build defaults for the new type rather than parse the previous type's snapshot.
        this.setSystemTypeJson("");
        // Lets the main screen redraw its icon, which getAppIconBitmap now resolves from the new
        // type's settings; this requires MainActivity to have an instance.
        MainActivity.getInstance().refreshAppIcon();
    }

    /**
     * A null branch stores an empty code, which validateBranch cannot match, so
     * isMandatoryLoginSettingsRequired reports true until a branch is chosen.
     */
    public void saveSystemSettings(String driverNo, Branch branch) {
        this.setDriverNo(driverNo);
        if (branch != null)
            this.setBranchCode(branch.code);
        else
            this.setBranchCode("");

        MainActivity.getInstance().refreshAppIcon();
    }

    /**
     * True when any login prerequisite is missing: an Unknown system type, a blank driver number,
     * or a branch code not found among the current settings' branches.
     */
    public boolean isMandatoryLoginSettingsRequired() {
        if (this.getSystemType() == SystemTypes.Unknown) return true;
        if (!StringUtil.isNotBlank(this.getDriverNo())) return true;
        if (this.validateBranch(this.getBranchCode()) == null) return true;
        return false;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return OMSystem.getAppVersionCode(this.context);
    }

    /**
     * An unset preference reads as "", which TlsVersion.forJavaName rejects with
     * IllegalArgumentException, so unset and unrecognised values both yield TLS 1.2.
     */
    public TlsVersion getDefaultTlsVersion() {
        String tlsVersion = this.sharedPreferencesHelper.getString(SharedPreferencesHelper.PreferenceKeys.SYSTEM_DEFAULT_TLS_VERSION, "");
        try {
            return TlsVersion.forJavaName(tlsVersion);
        } catch (IllegalArgumentException ex) {
            return TlsVersion.TLS_1_2;
        }
    }

    public void setDefaultTlsVersion(TlsVersion tlsVersion) {
        this.sharedPreferencesHelper.putString(SharedPreferencesHelper.PreferenceKeys.SYSTEM_DEFAULT_TLS_VERSION, tlsVersion.javaName());
    }

    /**
     * Falls back to the default branch's code, "SYD", when nothing has been stored.
     */
    public String getBranchCode() {
        if (this.branchCode == null) {
            this.branchCode = sharedPreferencesHelper.getString(SharedPreferencesHelper.PreferenceKeys.BRANCH_CODE, Branch.DEFAULT.code);
        }
        return this.branchCode;
    }

    private void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
        sharedPreferencesHelper.putString(SharedPreferencesHelper.PreferenceKeys.BRANCH_CODE, this.branchCode);

    }

    /**
     * Uses Branch.equals(String), which matches name or code ignoring case, so "mel" and
     * "Melbourne" both find the Melbourne entry if the settings list it; returns null when nothing
     * matches.
     */
    public Branch validateBranch(String code) {
        for (Branch branch : this.getSpecificSystemSettings().getBranches()) {
            if (branch.equals(code)) {
                return branch;
            }
        }
        return null;
    }

    public Branch getBranch() {
        return this.getBranch(Branch.DEFAULT);
    }

    /**
     * Matches against the branchCode field, not getBranchCode(), so a value never loaded (still
     * null) matches nothing and the given default is returned.
     */
    public Branch getBranch(Branch defaultBranch) {
        for (Branch branch : this.getSpecificSystemSettings().getBranches()) {
            if (branch.equals(this.branchCode)) {
                return branch;
            }
        }
        return defaultBranch;
    }

    /**
     * Blank counts as not retrieved, so a failed earlier attempt that left "" is retried here.
     */
    public String getDeviceSerialNo() {
        if (StringUtils.isBlank(deviceSerialNo)) {
            deviceSerialNo = this.retrieveDeviceSerialNo();
        }
        return deviceSerialNo;
    }

    public String getGpsOnString() {
        if (this.isGpsOn()) return "on";
        else return "off";
    }

    /**
     * True for "Warehouse" or "WHS" in any case; like getBranch it reads the field, so it is false
     * while the code has not been loaded.
     */
    public boolean isWarehouse() {
        if (Branch.Warehouse.equals(this.branchCode)) return true;
        return false;
    }

    /**
     * Warehouse branches never report GPS on, whatever is stored; otherwise the stored choice is
     * used, defaulting to the settings' isSendGps.
     */
    public boolean isGpsOn() {
        if (this.isWarehouse()) {
            return false;
        }

        if (this.gpsOn == null) {
            this.gpsOn = this.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.GPS_ON, this.getSpecificSystemSettings().isSendGps());
        }
        return this.gpsOn;
    }

    /**
     * Null both clears the cache and deletes the stored key, so the next isGpsOn falls back to the
     * system settings default again.
     */
    public void setGpsOn(Boolean gpsOnSetting) {
        this.gpsOn = gpsOnSetting;
        if (this.gpsOn != null) {
            this.sharedPreferencesHelper.putBoolean(SharedPreferencesHelper.PreferenceKeys.GPS_ON, this.gpsOn);
        } else {
            this.sharedPreferencesHelper.delete(SharedPreferencesHelper.PreferenceKeys.GPS_ON);
        }

    }

    /**
     * Push messaging defaults to on when the preference has never been written.
     */
    public boolean isGcmOn() {
        if (this.gcmOn == null) {
            this.gcmOn = this.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.GCM_ON, true);
        }
        return this.gcmOn;
    }

    public void setGcmOn(boolean gcmOn) {
        this.gcmOn = gcmOn;
        this.sharedPreferencesHelper.putBoolean(SharedPreferencesHelper.PreferenceKeys.GCM_ON, this.gcmOn);
    }

    /**
     * Converts the settings' seconds into milliseconds, e.g. 30 seconds gives 30000;
     * GpsInfo.isTimeToSendGps compares against this value.
     */
    public int getGpsInterval() {
        return this.getSpecificSystemSettings().getGpsSendFrequencyInSeconds() * 1000;
    }

    /**
     * The cast truncates any fraction, so 12.9 metres becomes 12.
     */
    public int getGpsMetres() {
        return (int) this.getSpecificSystemSettings().getGpsDistanceFilterInMetres();
    }

    /**
     * An unset preference reads as Unknown's name "", which convertFromName maps back to Unknown.
     */
    public SystemTypes getSystemType() {
        if (this._systemType == null) {
            this._systemType = SystemTypes.convertFromName(this.sharedPreferencesHelper.getString(SharedPreferencesHelper.PreferenceKeys.SYSTEM_TYPE, SystemTypes.Unknown.toString()));
        }
        return this._systemType;
    }

    public boolean isGenericSystemType() {
        return this.getSpecificSystemSettings().isGenericSystem();
    }

    public String getSystemTypeAlias() {
        return this.getSpecificSystemSettings().getSystemTypeAlias();
    }

    /**
     * With alias "X" and type Direct the result is "X (Direct)"; with a blank alias just "Direct".
     */
    public String getSystemTypeFullName() {
        StringBuilder descriptiveName = new StringBuilder();
        if (StringUtil.isNotBlank(this.getSystemTypeAlias())) {
            descriptiveName.append(this.getSystemTypeAlias());
            descriptiveName.append(" (");
            descriptiveName.append(this.getSystemType());
            descriptiveName.append(")");
        } else {
            descriptiveName.append(this.getSystemType());
        }
        return descriptiveName.toString();
    }

    public String getResourceString(int id) {
        return OMSystem.getResourceString(this.context, id);
    }

    public static String getResourceString(final Context pContext, int id) {
        return pContext.getResources().getString(id);
    }

    /**
     * Blank entries are dropped, so an array of "A", " " and "B" yields a two-element list; an
     * empty array gives an empty list.
     */
    public static List<String> getResourceStringArray(final Context pContext, int id) {
        String[] arr = pContext.getResources().getStringArray(id);
        List<String> result = new ArrayList<>();
        if (arr != null && arr.length > 0) {
            for (String s : arr) {
                if (StringUtils.isNotBlank(s)) {
                    result.add(s);
                }
            }
        }
        return result;
    }

    /**
     * Boolean.parseBoolean does not throw and returns true only for "true" in any case; every
     * other text gives false.
     */
    public boolean getResourceBoolean(int id) {
        String strValue = this.context.getResources().getString(id);
        try {
            return Boolean.parseBoolean(strValue);
        } catch (Exception ignored) {

        }
        return false;
    }

    public boolean isExited() {
        if (_exited == null) {
            _exited = this.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.APP_EXITED, false);
        }
        return _exited;
    }

    public void setExited(boolean pExited) {
        this.sharedPreferencesHelper.putBoolean(SharedPreferencesHelper.PreferenceKeys.APP_EXITED, pExited);
    }

    /**
     * Defaults to the system settings' toast preference until the user stores an explicit choice.
     */
    public boolean isShowToast() {
        if (this.showToast == null) {
            this.showToast = this.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.SHOW_TOAST, this.getSpecificSystemSettings().isShowToast());
        }
        return this.showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
        this.sharedPreferencesHelper.putBoolean(SharedPreferencesHelper.PreferenceKeys.SHOW_TOAST, this.showToast);
    }

    public boolean isSslForSelfSignedCertificate() {
        return this.getSpecificSystemSettings().isSslForSelfSignedCertificate();
    }

    /**
     * If the model already starts with the manufacturer it is used alone: manufacturer "maker" and
     * model "maker X1" give "Maker X1", while model "X1" gives "Maker X1" by joining the two.
     */
    public String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is upper-cased and the rest is left as is; null or empty input
     * gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public boolean isVibrate() {
        if (this.vibrate == null) {
            this.vibrate = this.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.VIBRATE, this.getSpecificSystemSettings().isNotificationVibration());
        }
        return this.vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        this.sharedPreferencesHelper.putBoolean(SharedPreferencesHelper.PreferenceKeys.VIBRATE, this.vibrate);
    }

    public CommunicationProtocols getCommunicationProtocol() {
        return communicationProtocol;
    }

    /**
     * Routing is on only when the user enabled it and the current system settings support it, so
     * switching to a type without routing disables it without touching the stored flag.
     */
    public boolean isEnableRouting() {
        if (this.enableRouting == null) {
            this.enableRouting = this.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.ENABLE_ROUTING, false);
        }
        return this.enableRouting && this.getSpecificSystemSettings().isSupportRouting();
    }

    public void setEnableRouting(boolean enableRouting) {
        this.enableRouting = enableRouting;
        this.sharedPreferencesHelper.putBoolean(SharedPreferencesHelper.PreferenceKeys.ENABLE_ROUTING, this.enableRouting);
    }

    /**
     * Updates the in-memory settings and then persists the whole settings object as JSON, which
     * getSpecificSystemSettings prefers when it next rebuilds.
     */
    public void savePresetMessages(List<String> pMessages) {
        this.getSpecificSystemSettings().setPresetMessages(pMessages);
        this.saveSystemSettings();
    }

    /**
     * Stores a JSON snapshot of the current settings; from then on a rebuild parses this snapshot
     * instead of using the type defaults, until the JSON is cleared.
     */
    public void saveSystemSettings() {
        this.setSystemTypeJson(this.getSpecificSystemSettings().toJsonString());
    }

    /**
     * Keeps the cached type and the stored name in step with each other.
     */
    private void setSystemType(SystemTypes systemType) {
        this._systemType = systemType;
        this.sharedPreferencesHelper.putString(SharedPreferencesHelper.PreferenceKeys.SYSTEM_TYPE, this._systemType.toString());
        this._systemSettings = null; // reload the _systemSettings to sync _systemsType
    }

    /**
     * Stores the JSON, then clears the type and settings so getSpecificSystemSettings must parse
     * the new JSON. The type named inside that JSON is then persisted and returned, so an
     * unrecognised type comes back as Unknown.
     */
    public SystemTypes setSystemType(String camelCaseSystemTypeJsonString) {
        this.setSystemTypeJson(camelCaseSystemTypeJsonString);
        this._systemType = SystemTypes.Unknown;
        this._systemSettings = null;
        // The private setSystemType nulls the settings again, so the next access parses the stored
        // JSON once more.
        this.setSystemType(this.getSpecificSystemSettings().getSystemType());
        return this.getSystemType();
    }

    /**
     * Returns "" when no snapshot is stored, which getSpecificSystemSettings treats as "use type
     * defaults".
     */
    String getSystemTypeJson() {
        String systemTypeJsonString = this.sharedPreferencesHelper.getString(SharedPreferencesHelper.PreferenceKeys.SYSTEM_TYPE_JSON_STRING, "");
        return systemTypeJsonString;
    }

    void setSystemTypeJson(String camelCaseSystemTypeJsonString) {
        this.sharedPreferencesHelper.putString(SharedPreferencesHelper.PreferenceKeys.SYSTEM_TYPE_JSON_STRING, camelCaseSystemTypeJsonString);
    }

    /**
     * Returns "" when no hash has been stored yet.
     */
    public String getPresetMessageMD5HashValue() {
        return sharedPreferencesHelper.getString(SharedPreferencesHelper.PreferenceKeys.presetMessagesMD5HashValue, "");
    }

    public void setPresetMessageMD5HashValue(String PresetMessagesMD5HashValue) {
        sharedPreferencesHelper.putString(SharedPreferencesHelper.PreferenceKeys.presetMessagesMD5HashValue, PresetMessagesMD5HashValue);
    }

    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    /**
     * Always true; no stored preference affects it.
     */
    public boolean showMoreSystemInfo() {
        return true;
    }



    /*** ENUM ***/

    public enum ShowDriverInstructionsOptions {
        None("None"), Pickup("Pickup"), PickupAndDelivery("PickupAndDelivery"), Delivery("Delivery"), Always("Always");

        private String value;

        ShowDriverInstructionsOptions(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Matches ignoring case; null or unknown text maps to None.
         */
        public static ShowDriverInstructionsOptions convertTo(String strValue) {
            for (ShowDriverInstructionsOptions option : ShowDriverInstructionsOptions.values()) {
                if (StringUtil.equalsIgnoreCase(strValue, option.value)) {
                    return option;
                }
            }
            return ShowDriverInstructionsOptions.None;
        }
    }

    public enum GpsTrackingTypes  {
        GPS("GPS"),
        FusedLocationProvider("FusedLocationProvider");

        public final String value;

        GpsTrackingTypes(String value) {
            this.value = value;
        }
    }

    /**
     * toString returns the display name, which is also what gets stored in preferences and
     * compared by convertFromName.
     */
    public enum SystemTypes {
        Bonds("Bonds"),
        Direct("Direct"),
        ULD("ULD"),
        FDM("FDM"),
        CBD("CBD"),
        eSKay("eSKay"),
        FGF2("FGF2"),
        RollerTruck("RollerTruck"),
        TA("TA"),
        Generic("Generic"),
        Demo("Demo"),
        DormevanTestLocal("DormevanTestLocal"),
        /**
         * Its empty name is what makes an unset preference ("") map back to Unknown.
         */
        Unknown("");

        private String name;

        SystemTypes(String name) {
            this.name = name;
        }

        public String toString() {
            return this.name;
        }

        /**
         * Case-insensitive, so "direct" gives Direct; null never matches and gives Unknown.
         */
        public static SystemTypes convertFromName(String strName) {
            for (SystemTypes SystemType : SystemTypes.values()) {
                if (SystemType.toString().equalsIgnoreCase(strName))
                    return SystemType;
            }
            return SystemTypes.Unknown;
        }
    }

    public enum CommunicationProtocols {
        Http,
        WebSocket
    }

    public enum JobUpdateActions {
        None("None"),
        DimensionsUpdate("DimensionsUpdate"),
        MultiJobDetailsUpdate("MultiJobDetailsUpdate");

        private String name;

        JobUpdateActions(String name) {
            this.name = name;
        }

        public String toString() {
            return this.name;
        }

        /**
         * Unlike the other converters this returns null for unknown or null text, so callers must
         * handle a null result.
         */
        public static JobUpdateActions convertFromName(String strName) {
            for (JobUpdateActions action : JobUpdateActions.values()) {
                if (action.toString().equalsIgnoreCase(strName)) {
                    return action;
                }
            }
            return null;
        }
    }

    public static class AppSettings {
        final SharedPreferencesHelper sharedPreferencesHelper;

        public AppSettings(SharedPreferencesHelper pSharedPreferencesHelper) {
            this.sharedPreferencesHelper = pSharedPreferencesHelper;
        }

        /**
         * Each constant carries UI flags for the batch scan screen: DPDA sets all four, PDA shows
         * the account field and allows adding pickup barcodes, PD_ADDBC only allows adding pickup
         * barcodes, and PD and None set none.
         */
        public enum BatchBarcodeScanTypes {
            DepotPickupDeliveryAccount("DPDA", true, true, true, true),
            PickupDeliveryAccount("PDA", true, false, true),
            PickupDelivery("PD"),
            PickupDeliveryAddBarcode("PD_ADDBC", false, true),
            None("");

            public final String rawValue;
            public final boolean showAccountField;
            public final boolean showDepotScan;
            public final boolean canAddDepotBarcode;
            public final boolean canAddPickupBarcode;

            /**
             * The shorter constructors chain into the five-argument one with false for each
             * omitted flag.
             */
            BatchBarcodeScanTypes(String rawValue) {
                this(rawValue, false, false);
            }

            BatchBarcodeScanTypes(String rawValue, boolean showDepotScan, boolean canAddPickupBarcode) {
                this(rawValue, false, showDepotScan, canAddPickupBarcode);
            }

            BatchBarcodeScanTypes(String rawValue, boolean showAccountField, boolean showDepotScan, boolean canAddPickupBarcode) {
                this(rawValue, showAccountField, showDepotScan, false, canAddPickupBarcode);
            }

            /**
             * The fourth parameter, showDepotBarcodeField, is stored as canAddDepotBarcode.
             */
            BatchBarcodeScanTypes(String rawValue, boolean showAccountField, boolean showDepotScan, boolean showDepotBarcodeField, boolean canAddPickupBarcode) {
                this.rawValue = rawValue;
                this.canAddDepotBarcode = showDepotBarcodeField;
                this.canAddPickupBarcode = canAddPickupBarcode;
                this.showAccountField = showAccountField;
                this.showDepotScan = showDepotScan;
            }

            /**
             * A legacy "Y" maps to DepotPickupDeliveryAccount; other text is matched against
             * rawValue ignoring case, and unknown or null text gives None.
             */
            public static BatchBarcodeScanTypes convert(String strRawValue) {
                if ("Y".equalsIgnoreCase(strRawValue)) { // backward compatible to "Y" option
                    return DepotPickupDeliveryAccount;
                }
                for (BatchBarcodeScanTypes type : BatchBarcodeScanTypes.values()) {
                    if (type.rawValue.equalsIgnoreCase(strRawValue)) {
                        return type;
                    }
                }
                return BatchBarcodeScanTypes.None;
            }
        }

        public BatchBarcodeScanTypes getBatchStockControlActionType() {
            return BatchBarcodeScanTypes.convert(this.getShowBatchStockControlActionMenu());
        }

        public void setBatchStockControlActionType(BatchBarcodeScanTypes enu) {
            this.setShowBatchStockControlActionMenu(enu.rawValue);
        }

        public String getShowBatchStockControlActionMenu() {
            return this.sharedPreferencesHelper.getString(SHOW_BATCH_STOCK_CONTROL_ACTION_MENU, "");
        }

        public void setShowBatchStockControlActionMenu(String showBatchStockControlActionMenuString) {
            this.sharedPreferencesHelper.putString(SHOW_BATCH_STOCK_CONTROL_ACTION_MENU, showBatchStockControlActionMenuString);
        }

        public BatchLegSelectionActivity.BatchLegsActionRestrictions getBatchLegsActionRestriction() {
            int value = this.sharedPreferencesHelper.getInt(BATCH_LEGS_ACTION_RESTRICTION, BatchLegSelectionActivity.BatchLegsActionRestrictions.SuburbLevel.value);
            return BatchLegSelectionActivity.BatchLegsActionRestrictions.convert(value);
        }

        public void setBatchLegsActionRestriction(BatchLegSelectionActivity.BatchLegsActionRestrictions value) {
            this.sharedPreferencesHelper.putInt(BATCH_LEGS_ACTION_RESTRICTION, value.value);
        }

        public boolean isShowBatchLegsActionMenu() {
            return this.sharedPreferencesHelper.getBoolean(SHOW_BATCH_LEGS_ACTION_MENU, false);
        }

        public void setShowBatchLegsActionMenu(boolean showBatchLegsActionMenu) {
            this.sharedPreferencesHelper.putBoolean(SHOW_BATCH_LEGS_ACTION_MENU, showBatchLegsActionMenu);
        }

        public boolean isShowBarcodeScanMenu() {
            return this.sharedPreferencesHelper.getBoolean(SHOW_BARCODE_SCAN_MENU, false);
        }

        public void setShowBarcodeScanMenu(boolean showBarcodeScanMenu) {
            this.sharedPreferencesHelper.putBoolean(SHOW_BARCODE_SCAN_MENU, showBarcodeScanMenu);
        }

        public long getNotificationIntervalForVoice() {
            // Enforces a 20-second minimum: a stored 5 is returned as 20, while 45 is returned
            // unchanged.
            long value = this.sharedPreferencesHelper.getLong(NOTIFICATION_INTERVAL_FOR_VOICE, 20L);
            if(value<20) value = 20L;
            return value;
        }

        public void setNotificationIntervalForVoice(long value) {
            this.sharedPreferencesHelper.putLong(NOTIFICATION_INTERVAL_FOR_VOICE, value);
        }

        public long getNotificationIntervalForRingtone() {
            // Defaults to 60 seconds with a 30-second minimum, so a stored 10 is returned as 30.
            long value = this.sharedPreferencesHelper.getLong(NOTIFICATION_INTERVAL_FOR_RINGTONE, 60L);
            if(value<30) value = 30L;
            return value;
        }

        public void setNotificationIntervalForRingtone(long value) {
            this.sharedPreferencesHelper.putLong(NOTIFICATION_INTERVAL_FOR_RINGTONE, value);
        }

        public JobSortingHelper.SortedBy getJobListSortedBy() {
            int sortedVal = this.sharedPreferencesHelper.getInt(JOB_LIST_SORTED_BY, JobSortingHelper.SortedBy.TimeReceived.value);
            return JobSortingHelper.SortedBy.convert(sortedVal);
        }

        public void setJobListSortedBy(JobSortingHelper.SortedBy sortedBy) {
            this.sharedPreferencesHelper.putInt(JOB_LIST_SORTED_BY, sortedBy.value);
        }

        public boolean isShowJobListSortingMenu() {
            return this.sharedPreferencesHelper.getBoolean(SHOW_JOB_LIST_SORTING_MENU, false);
        }

        public void setShowJobListSortingMenu(boolean showJobListSortingMenu) {
            this.sharedPreferencesHelper.putBoolean(SHOW_JOB_LIST_SORTING_MENU, showJobListSortingMenu);
        }

        public boolean isShowAirImportClearanceActionMenu() {
            return this.sharedPreferencesHelper.getBoolean(SHOW_AIR_IMPORT_CLEARANCE_ACTION_MENU, false);
        }

        public void setShowAirImportClearanceActionMenu(boolean boolValue) {
            this.sharedPreferencesHelper.putBoolean(SHOW_AIR_IMPORT_CLEARANCE_ACTION_MENU, boolValue);
        }

        /**
         * An unset value ("") matches no policy, so convert returns null and this falls back to
         * None.
         */
        public PermissionEnforcementPolicies getEnforceGpsTracking() {
            String policy = this.sharedPreferencesHelper.getString(ENFORCE_GPS_TRACKING_POLICY, "");
            PermissionEnforcementPolicies enuPolicy = PermissionEnforcementPolicies.convert(policy);
            if (enuPolicy == null) enuPolicy = PermissionEnforcementPolicies.None;
            return enuPolicy;
        }

        public void setEnforceGpsTracking(PermissionEnforcementPolicies pPermissionEnforcement) {
            this.sharedPreferencesHelper.putString(ENFORCE_GPS_TRACKING_POLICY, pPermissionEnforcement != null ? pPermissionEnforcement.rawValue : "");
        }

        public PermissionEnforcementPolicies getEnforceNotification() {
            String notificationPolicy = this.sharedPreferencesHelper.getString(ENFORCE_NOTIFICATION_POLICY, "");
            PermissionEnforcementPolicies enuPolicy = PermissionEnforcementPolicies.convert(notificationPolicy);
            if (enuPolicy == null) enuPolicy = PermissionEnforcementPolicies.None;
            return enuPolicy;
        }

        public void setEnforceNotification(PermissionEnforcementPolicies pEnforceNotification) {
            this.sharedPreferencesHelper.putString(ENFORCE_NOTIFICATION_POLICY, pEnforceNotification != null ? pEnforceNotification.rawValue : "");
        }

        public boolean isEnableTakeBreak() {
            return this.sharedPreferencesHelper.getBoolean(ENABLE_TAKE_BREAK, false);
        }

        public void setEnableTakeBreak(boolean pEnableTakeBreak) {
            this.sharedPreferencesHelper.putBoolean(ENABLE_TAKE_BREAK, pEnableTakeBreak);
        }

        public boolean isEnableTimedBreak() {
            return this.sharedPreferencesHelper.getBoolean(ENABLE_TIMED_BREAK_MENU, false);
        }

        public void setEnableTimedBreak(boolean pEnableTimedBreak) {
            this.sharedPreferencesHelper.putBoolean(ENABLE_TIMED_BREAK_MENU, pEnableTimedBreak);
        }

        public boolean isShowUploadDriverDocMenu() {
            return this.sharedPreferencesHelper.getBoolean(SHOW_UPLOAD_DRIVER_DOC_MENU, false);
        }

        public void setShowUploadDriverDocMenu(boolean pShowUploadDriverDocMenu) {
            this.sharedPreferencesHelper.putBoolean(SHOW_UPLOAD_DRIVER_DOC_MENU, pShowUploadDriverDocMenu);
        }

        public String getEnforceAppVersion() {
            return this.sharedPreferencesHelper.getString(SharedPreferencesHelper.PreferenceKeys.ENFORCE_APP_VERSION, "");
        }

        public void setEnforceAppVersion(String pEnforceAppVersion) {
            this.sharedPreferencesHelper.putString(SharedPreferencesHelper.PreferenceKeys.ENFORCE_APP_VERSION, pEnforceAppVersion);
        }

        /**
         * A null questionnaire stores "", which makes getLastDriverQuestionnaire return null.
         */
        public void SetLastDriverQuestionnaire(OMQuestionInfo pQuestionInfo) {
            JsonHelper<OMQuestionInfo> jsonHelper = new JsonHelper<>();
            String strJson = pQuestionInfo != null ? jsonHelper.toJsonString(pQuestionInfo, false) : "";
            this.sharedPreferencesHelper.putString(SAVE_LAST_DRIVER_QUESTIONNAIRE, strJson);
        }

        /**
         * Returns null when nothing is stored or when parsing fails; a parse failure is logged
         * with the raw JSON.
         */
        public OMQuestionInfo getLastDriverQuestionnaire() {
            String strJson = this.sharedPreferencesHelper.getString(SAVE_LAST_DRIVER_QUESTIONNAIRE, "");
            try {
                if (StringUtils.isNotBlank(strJson)) {
                    JsonHelper<OMQuestionInfo> jsonHelper = new JsonHelper<>();
                    OMQuestionInfo questionInfo = jsonHelper.parseJson(strJson, OMQuestionInfo.class);
                    return questionInfo;
                }
            } catch (Exception ex) {
                DriverConnect.Loggers.getError().Write("Failed to parse json: " + strJson, ex);
            }
            return null;
        }

        public String getScanAccount() {
            return this.sharedPreferencesHelper.getString(BARCODE_SCAN_ACCOUNT, "");
        }

        public void setScanAccount(String scanAccount) {
            this.sharedPreferencesHelper.putString(BARCODE_SCAN_ACCOUNT, scanAccount);
        }

        public boolean getBarcodeScanUseTorch() {
            return this.sharedPreferencesHelper.getBoolean(BARCODE_SCAN_USE_TORCH, false);
        }

        public void setBarcodeScanUseTorch(boolean barcodeScanUseTorch) {
            this.sharedPreferencesHelper.putBoolean(BARCODE_SCAN_USE_TORCH, barcodeScanUseTorch);
        }

        /**
         * Always true; no preference is kept for autofocus.
         */
        public boolean getBarcodeScanAutoFocus() {
            return true;
        }

        /**
         * Defaults to the Zxing scanner's raw value when no scanner has been chosen.
         */
        public BarcodeScannerProtocol.BarcodeScannerOptions getSelectedBarcodeScanner() {
            int intValue = this.sharedPreferencesHelper.getInt(BARCODE_SELECTED_SCANNER, BarcodeScannerProtocol.BarcodeScannerOptions.Zxing.rawValue);
            return BarcodeScannerProtocol.BarcodeScannerOptions.fromRawValue(intValue);
        }

        public void setSelectedBarcodeScanner(BarcodeScannerProtocol.BarcodeScannerOptions pEnumScanner) {
            this.sharedPreferencesHelper.putInt(BARCODE_SELECTED_SCANNER, pEnumScanner.rawValue);
        }

        public boolean isTriggerAutoLogin() {
            return this.sharedPreferencesHelper.getBoolean(TRIGGER_AUTO_LOGIN, false);
        }

        public void setTriggerAutoLogin(boolean pTriggerAutoLogin) {
            this.sharedPreferencesHelper.putBoolean(TRIGGER_AUTO_LOGIN, pTriggerAutoLogin);
        }

        public enum PermissionEnforcementPolicies {
            Mandatory("Mandatory"), Optional("Optional"), None("None");

            public final String rawValue;

            PermissionEnforcementPolicies(String pStrValue) {
                this.rawValue = pStrValue;
            }

            public static PermissionEnforcementPolicies convert(String pStrValue) {
                for (PermissionEnforcementPolicies policy : PermissionEnforcementPolicies.values()) {
                    if (StringUtils.equalsIgnoreCase(pStrValue, policy.rawValue)) {
                        return policy;
                    }
                }
                return null;
            }
        }
    }

    /**
     * Login state is kept only in preferences, with no in-memory caching, so every call reads the
     * current stored value.
     */
    public static class UserLogonStatus extends OMSystemBase {

        public UserLogonStatus(final Context pContext) {
            super(pContext);
        }

        /**
         * Stays false while mandatory login settings are missing, even if the stored flag is true,
         * so setConnectionStatus will not mark the connection Connected.
         */
        public boolean islogonActionActivated() {
            if (this.getOMSystem().isMandatoryLoginSettingsRequired()) return false;
            return this.sharedPreferencesHelper.getBoolean(LOGIN_ACTIVATED, false);
        }

        public void setLogonActionActivated(boolean value) {
            this.sharedPreferencesHelper.putBoolean(LOGIN_ACTIVATED, value);
        }

        public boolean isLoggedIn() {
            return this.sharedPreferencesHelper.getBoolean(LOGGED_IN, false);
        }

        /**
         * Acts only on an actual change, so repeated calls with the same value keep the original
         * timestamps.
         */
        public void setLoggedIn(boolean pLoggedIn) {
            // Logging in stamps the login time, clears break time and resets the job sort to
            // TimeReceived; logging out stamps the logout time.
            if (this.isLoggedIn() != pLoggedIn) {
                if (pLoggedIn) {
                    this.setLoggedInAt(DateTimeUtil.now());

                    // refresh break status when user logged in
                    this.getOMSystem().systemInfo.breakStatus.reset();

                    // refresh job sorted by
                    this.getOMSystem().appSettings.setJobListSortedBy(JobSortingHelper.SortedBy.TimeReceived);

                } else {
                    this.setLoggedOffAt(DateTimeUtil.now());
                }

                // The flag is written after the side effects, so isLoggedIn still reports the old
                // state while they run.
                this.sharedPreferencesHelper.putBoolean(LOGGED_IN, pLoggedIn);
            }
        }

        public Date getLoggedInAt() {
            return this.sharedPreferencesHelper.getDate(LOGGED_IN_AT);
        }

        private void setLoggedInAt(Date pStartDate) {
            this.sharedPreferencesHelper.putDate(LOGGED_IN_AT, pStartDate);
        }

        public Date getLoggedOffAt() {
            return this.sharedPreferencesHelper.getDate(LOGGED_OFF_AT);
        }

        private void setLoggedOffAt(Date pLoggedOffAt) {
            this.sharedPreferencesHelper.putDate(LOGGED_OFF_AT, pLoggedOffAt);
        }
    }

    /**
     * Groups the runtime status holders; nested objects are created here during OMSystem
     * construction, so none of their constructors may call getOMSystem.
     */
    public static class SystemInfo extends OMSystemBase {
        // listener
        public final NetListenerInfo netListener;
        public final NetSenderInfo netSender;
        public final BreakStatus breakStatus;
        public final NotifierInfo notifier;
        public final ServerCommInfo serverComm;
        public final DevStatusInfo devStatusInfo;
        public final GpsInfo gps;
        public final GCMRegistrationInfo gcmRegistration;
        Boolean appKilledForcibly = null; // null: not read yet

        public SystemInfo(final Context pContext) {
            super(pContext);
            this.netListener = new NetListenerInfo(pContext);
            this.netSender = new NetSenderInfo();
            this.notifier = new NotifierInfo();
            this.serverComm = new ServerCommInfo(pContext);
            this.devStatusInfo = new DevStatusInfo(pContext);
            this.gps = new GpsInfo(pContext);
            this.gcmRegistration = new GCMRegistrationInfo(pContext);
            this.breakStatus = new BreakStatus(pContext);
            // Must run before updateAppStartedTime: the check compares the previous launch's start
            // and end times, and the verdict is cached for the rest of the process.
            this.isAppKilledForcibly();
            this.updateAppStartedTime();
        }

        public Date getAppStartedTime() {
            return this.sharedPreferencesHelper.getDate(APP_STARTED);
        }

        public void updateAppStartedTime() {
            this.sharedPreferencesHelper.putDate(APP_STARTED, new Date());
        }

        public Date getAppEndedTime() {
            return this.sharedPreferencesHelper.getDate(APP_ENDED);
        }

        public void setAppEndedTime(Date pAppEndedDate) {
            this.sharedPreferencesHelper.putDate(APP_ENDED, pAppEndedDate);
        }

        /**
         * No recorded start gives false; a start with no recorded end gives true; with both
         * present, a negative difference between the recorded start and end gives true, otherwise
         * false.
         */
        public boolean isAppKilledForcibly() {
            if (this.appKilledForcibly == null) {
                Date startedTime = this.getAppStartedTime();
                if (startedTime != null) {
                    Date endedTime = this.getAppEndedTime();
                    if (endedTime == null) {
                        this.appKilledForcibly = true;
                    } else {
                        long diffInSeconds = DateTimeUtil.calDifferenceInSeconds(startedTime, endedTime, false);
                        if (diffInSeconds < 0L) {
                            this.appKilledForcibly = true;
                        } else {
                            this.appKilledForcibly = false;
                        }
                    }
                } else {
                    this.appKilledForcibly = false;
                }
            }
            return this.appKilledForcibly;
        }
    }


    /**
     * Plain value holder; the getters turn null or blank text into "" except getSerialNo, which
     * returns the field as given.
     */
    public static class DeviceInfo {
        final String imei;
        final String imsi;
        private final String simOperatorName;
        private final String serialNo;

        public DeviceInfo(String pImei, String pImsi, String pSimOperator, String pSerialNo) {
            this.imei = pImei;
            this.imsi = pImsi;
            this.simOperatorName = pSimOperator;
            this.serialNo = pSerialNo;
        }

        public String getImei() {
            if (StringUtils.isNotBlank(this.imei)) return this.imei;
            return "";
        }

        public String getImsi() {
            if (StringUtils.isNotBlank(this.imsi)) return this.imsi;
            return "";
        }

        public String getSimOperatorName() {
            if (StringUtils.isNotBlank(this.simOperatorName)) return this.simOperatorName;
            return "";
        }

        public String getSerialNo() {
            return serialNo;
        }

        /**
         * Builds "manufacturer model release codename", taking the codename from the VERSION_CODES
         * field at index SDK_INT; any exception leaves the result "".
         */
        public static String getDevieModel() {
            String deviceModel = "";
            try {
                deviceModel = Build.MANUFACTURER
                        + " " + Build.MODEL + " " + Build.VERSION.RELEASE
                        + " " + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
            } catch (Exception ignored) {
            }

            return deviceModel;
        }
    }

    /**
     * Base for status holders that need preferences and a way back to the singleton; each instance
     * creates its own SharedPreferencesHelper over the context it is given.
     */
    private static class OMSystemBase {
        protected final Object locker = new Object();
        protected final Context context;
        final SharedPreferencesHelper sharedPreferencesHelper;

        public OMSystemBase(final Context pContext) {
            this.context = pContext;
            this.sharedPreferencesHelper = new SharedPreferencesHelper(this.context);
        }

        /**
         * Goes through getInstance on every call, so it must not be used before OMSystem's
         * constructor has finished.
         */
        protected OMSystem getOMSystem() {
            return OMSystem.getInstance(this.context);
        }
    }

    /**
     * Branches are compared by name or code, never by object identity, through the equals(String)
     * overload; Object.equals is not overridden.
     */
    public static class Branch {
        public static final Branch Sydney = new Branch("Sydney", "SYD");
        public static final Branch Melbourne = new Branch("Melbourne", "MEL");
        public static final Branch Brisbane = new Branch("Brisbane", "BNE");
        public static final Branch Adelaide = new Branch("Adelaide", "ADL");
        public static final Branch Darwin = new Branch("Darwin", "DRW");
        public static final Branch Perth = new Branch("Perth", "PER");
        public static final Branch Hobart = new Branch("Hobart", "HBA");
        public static final Branch Auckland = new Branch("Auckland", "AKL");
        public static final Branch Warehouse = new Branch("Warehouse", "WHS");
        public static final Branch LineHaul = new Branch("LineHaul", "LHL");
        public static final Branch FRF = new Branch("FRF", "FRF");

        /**
         * Its code "SYD" is the fallback used by getBranchCode when none is stored.
         */
        public static final Branch DEFAULT = Sydney;


        public final String name;
        public final String code;

        public Branch(String pName, String pCode) {
            this.name = pName;
            this.code = pCode;
        }

        /**
         * True when the text equals either the name or the code ignoring case, so "whs" and
         * "Warehouse" both match Warehouse; null matches nothing.
         */
        public boolean equals(final String pNameOrCode) {
            return StringUtils.equalsIgnoreCase(pNameOrCode, this.name) || StringUtils.equalsIgnoreCase(pNameOrCode, this.code);
        }

        @Override
        public String toString() {
            return this.code;
        }
    }

    /**
     * Counters and timestamps are public fields updated by their users without any locking here.
     */
    public static class NetListenerInfo extends ContextBase {
        public int countMessagesReceived = 0;
        public int countExceptions = 0;
        public String lastException = "";
        public int countJobReceived = 0;
        public int countFailedMessages = 0;
        public int countDriverMessageReceived = 0;
        public Date lastMessageReceived = null;
        public long runInterval = -1L;

        public NetListenerInfo(final Context pContext) {
            super(pContext);
        }

        public long msgIndex() {
            return NetListenerProcess.getInstance(context).getMsgIndex();
        }
    }

    public static class NetSenderInfo {
        public Date lastMessageSent = null;
        public Date lastImageSent = null;
        public int countMessageSent = 0;
    }

    public static class NotifierInfo {
        public Date lastRun = null;
    }


    /**
     * The connection status lives in memory and is also written to preferences on change;
     * authorisation and the connected time are persisted separately.
     */
    public static class ServerCommInfo extends OMSystemBase {
        private Date connectedAt = null;
        ServerCommTask.ConnectionStatuses _networkConnectionStatus = null;
        Boolean gcmMightBeInvalid = null;

        public ServerCommInfo(final Context pContext) {
            super(pContext);
        }

        /**
         * Any exception, for example a missing service, is treated as no network.
         */
        public boolean isNetworkAvailable() {
            boolean available = false;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) available = true;
            } catch (Exception ignored) {
            }
            return available;
        }

        /**
         * Reports Disconnected until a status is first set.
         */
        public ServerCommTask.ConnectionStatuses getConnectionStatus() {
            if (this._networkConnectionStatus == null)
                this._networkConnectionStatus = ServerCommTask.ConnectionStatuses.Disconnected;
            return this._networkConnectionStatus;
        }

        public boolean setConnectionStatus(ServerCommTask.ConnectionStatuses pServerCommStatus) {
            return setConnectionStatus(null, pServerCommStatus);
        }

        public boolean setConnectionStatus(boolean pConnected) {
            return setConnectionStatus(pConnected, null);
        }

        public boolean setConnectionStatus(Boolean pConnected, ServerCommTask.ConnectionStatuses pServerCommStatus) {
            return setConnectionStatus(pConnected, pServerCommStatus, true);
        }

        /**
         * Examples: (false, any) forces Disconnected; (null, UnauthorisedAccess) records failed
         * authorisation; (true, null) only logs and refreshes icons without changing the status.
         */
        public boolean setConnectionStatus(Boolean pConnected, ServerCommTask.ConnectionStatuses pServerCommStatus, boolean pSendLoginCommandWhenConnected) {
            String commLog = "omsystem.setConnectionStatus(" + pConnected + ", " + pServerCommStatus + ")";
            try {
                // Refuses to go Connected while login is not activated and returns false; the
                // finally block still refreshes the status icons.
                if (pConnected != null && pConnected && pServerCommStatus != null && pServerCommStatus == ServerCommTask.ConnectionStatuses.Connected && !this.getOMSystem().userLogonStatus.islogonActionActivated()) {
                    DriverConnect.Loggers.getComm().Write("Skip " + commLog + " as logonAction is inactivated.");
                    return false;
                }

                DriverConnect.Loggers.getComm().Write(commLog);

                // An explicit disconnect overrides whatever status was passed.
                if (pConnected != null && !pConnected)
                    pServerCommStatus = ServerCommTask.ConnectionStatuses.Disconnected;
                // Authorisation is recorded for every Connected or UnauthorisedAccess call, even
                // when the status itself does not change.
                if (pServerCommStatus != null) {
                    if (pServerCommStatus == ServerCommTask.ConnectionStatuses.Connected)
                        this.setConnectionWasAuthorised(true);
                    else if (pServerCommStatus == ServerCommTask.ConnectionStatuses.UnauthorisedAccess)
                        this.setConnectionWasAuthorised(false);

                    // The connected time and the stored status change only on an actual
                    // transition, so repeated Connected calls keep the original connection time.
                    if (this._networkConnectionStatus == null || this._networkConnectionStatus != pServerCommStatus) {
                        this._networkConnectionStatus = pServerCommStatus;

                        if (pServerCommStatus == ServerCommTask.ConnectionStatuses.Connected) {
                            this.setConnectedAt(DateTimeUtil.now());
                        }

                        sharedPreferencesHelper.putString(CONNECTION_STATUS, pServerCommStatus.name());
                    }
                }
            } finally {
                // Runs on every path, including the skip and any exception, so the status icons
                // always reflect the latest call; nothing is refreshed when no DriverConnect
                // instance exists.
                DriverConnect mainActivity = DriverConnect.getInstance(this.context);
                if (mainActivity != null)
                    mainActivity.getFormController().refreshStatusIcons(true);
            }

            return true;
        }

        public boolean wasConnectionAuthorised() {
            return this.sharedPreferencesHelper.getBoolean(CONNECTION_WAS_AUTHORISED, false);
        }

        private void setConnectionWasAuthorised(boolean authrised) {
            this.sharedPreferencesHelper.putBoolean(CONNECTION_WAS_AUTHORISED, authrised);
        }

        public boolean isOnlined() {
            if (this.getConnectionStatus() == ServerCommTask.ConnectionStatuses.Connected) return true;
            return false;
        }

        /**
         * A server timeout counts as disconnected just like an explicit disconnect.
         */
        public boolean isDisconnected() {
            ServerCommTask.ConnectionStatuses status = this.getConnectionStatus();
            if (status == ServerCommTask.ConnectionStatuses.Disconnected || status == ServerCommTask.ConnectionStatuses.ServerTimedOut)
                return true;
            return false;
        }

        public boolean isUnauthorised() {
            if (this.getConnectionStatus() == ServerCommTask.ConnectionStatuses.UnauthorisedAccess) return true;
            return false;
        }

        public Date getConnectedAt() {
            if (this.connectedAt == null) {
                this.connectedAt = sharedPreferencesHelper.getDate(SharedPreferencesHelper.PreferenceKeys.SERVER_CONNECTED_AT);
            }
            return this.connectedAt;
        }

        /**
         * Writes only when the helper reports the new date differs from the cached one.
         */
        private void setConnectedAt(Date pConnectedAt) {
            if (!sharedPreferencesHelper.isEqual(pConnectedAt, this.connectedAt)) {
                this.connectedAt = pConnectedAt;
                sharedPreferencesHelper.putDate(SERVER_CONNECTED_AT, this.connectedAt);
            } else {
                System.err.println("Date is same.");
            }
        }

        public boolean isAppTerminated() {
            return sharedPreferencesHelper.getBoolean(APP_TERMINATED, false);
        }

        public void setAppTerminated(boolean appTerminated) {
            sharedPreferencesHelper.putBoolean(APP_TERMINATED, appTerminated);
        }

        /**
         * Requires all three: a connected network, a Connected server status and a logged-in user.
         */
        public boolean isAllOnlined() {
            return this.isNetworkAvailable() && this.isOnlined() && this.getOMSystem().userLogonStatus.isLoggedIn();
        }

        /**
         * Defaults to true when never stored, so the token is treated as possibly invalid until
         * something clears the flag.
         */
        public boolean isGcmMightBeInvalid() {
            if (gcmMightBeInvalid == null) {
                gcmMightBeInvalid = sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.GCM_MIGHT_INVALID, true); // default: true;
            }

            return gcmMightBeInvalid;
        }

        public void setGcmMightBeInvalid(boolean gcmMightBeInvalid) {
            this.gcmMightBeInvalid = gcmMightBeInvalid;
            sharedPreferencesHelper.putBoolean(SharedPreferencesHelper.PreferenceKeys.GCM_MIGHT_INVALID, this.gcmMightBeInvalid);
        }
    }

    /**
     * Tracks whether the device status must be resent by comparing hashes of its content.
     */
    public static class DevStatusInfo extends OMSystemBase {
        /**
         * Held only in memory, so it is false again after each process restart.
         */
        private boolean askedLocationPermission = false;

        public DevStatusInfo(final Context pContext) {
            super(pContext);
        }

        public boolean hasAskedLocationPermission() {
            return askedLocationPermission;
        }

        public void setAskedLocationPermission(boolean pAskedLocationPermission) {
            this.askedLocationPermission = pAskedLocationPermission;
        }

        public String getLastMD5Val() {
            return this.sharedPreferencesHelper.getString(SharedPreferencesHelper.PreferenceKeys.LAST_DEVICE_STATUS_MD5_VALUE, "");
        }

        /**
         * Storing a new hash clears the last-sent time, so the status counts as unsent until
         * markAsSent is called.
         */
        public void setLastMD5Val(String pMD5Val) {
            this.sharedPreferencesHelper.putString(SharedPreferencesHelper.PreferenceKeys.LAST_DEVICE_STATUS_MD5_VALUE, pMD5Val);
            this.setLastSent(null);
        }

        public Date getLastSent() {
            return this.sharedPreferencesHelper.getDate(SharedPreferencesHelper.PreferenceKeys.LAST_DEVICE_STATUS_SENT);
        }

        public Date markAsSent() {
            Date sentTime = new Date();
            this.setLastSent(sentTime);
            return sentTime;
        }

        public void setLastSent(Date pSentTime) {
            this.sharedPreferencesHelper.putDate(SharedPreferencesHelper.PreferenceKeys.LAST_DEVICE_STATUS_SENT, pSentTime);
        }

        /**
         * Sends when the hash changed or nothing was marked sent. With "a" stored and sent, "a"
         * returns false; "b" returns true and stores "b", and it keeps returning true until
         * markAsSent records a send.
         */
        public boolean shouldSendDevStatus(String pMD5Val) {
            boolean neededToSend = false;
            boolean sameMD5Value = StringUtils.equalsIgnoreCase(pMD5Val, this.getLastMD5Val());
            if (!sameMD5Value || this.getLastSent() == null) neededToSend = true;

            if (neededToSend) this.setLastMD5Val(pMD5Val);

            return neededToSend;
        }


    }

    /**
     * The last location and its receive time are kept only in memory, while the last send time is
     * persisted.
     */
    public static class GpsInfo extends OMSystemBase {
        private Date lastLocationReceived = null;
        public String lastGPRMCSentenceReceived = "";
        public long gpsMessageRemoved = 0L;
        private Location lastLocation = null;

        public GpsInfo(final Context pContext) {
            super(pContext);
        }

        public Location getLastLocation() {
            return lastLocation;
        }

        public void setLastLocation(Location lastLocation) {
            this.lastLocation = lastLocation;
            this.lastLocationReceived = DateTimeUtil.now();

        }

        public Date getLastLocationReceived() {
            return lastLocationReceived;
        }

        public Date getLastGpsMessageSent() {
            return this.sharedPreferencesHelper.getDate(SharedPreferencesHelper.PreferenceKeys.LAST_GPS_SENT_TIME);
        }

        public void setLastGpsMessageSent(Date pDateTime) {
            this.sharedPreferencesHelper.putDate(SharedPreferencesHelper.PreferenceKeys.LAST_GPS_SENT_TIME, pDateTime);
        }

        /**
         * A missing send time means send now.
         */
        public boolean isTimeToSendGps() {
            Date lastSentGpsTime = this.getLastGpsMessageSent();
            if (lastSentGpsTime == null) return true;
            long diffInSeconds = DateTimeUtil.calDifferenceInSeconds(DateTimeUtil.now(), lastSentGpsTime, true);
            // Compares in milliseconds: with a 30-second interval, 29 elapsed seconds give 29000
            // and wait, while 30 give 30000 and send.
            if (diffInSeconds * 1000L >= this.getOMSystem().getGpsInterval())
                return true;
            return false;
        }
    }

    /**
     * Caches the registration and sent dates in nullable fields loaded from preferences on first
     * access.
     */
    public static class GCMRegistrationInfo extends OMSystemBase {
        static final long GCM_REGISTRATION_EXPIRED_IN_MINUTES = 4 * 60; // 4 hours

        Date _lastRegisterred = null;
        Date lastSent = null;
        boolean initGcmToken = false;

        public GCMRegistrationInfo(final Context pContext) {
            super(pContext);
        }

        /**
         * Returns the stored token at once; if it is blank, one asynchronous fetch per instance is
         * started and its result is stored later, so this call still returns the blank value.
         */
        public String getToken() {
            String token = this.sharedPreferencesHelper.getString(SharedPreferencesHelper.PreferenceKeys.GCM_TOKEN, "");
            // The flag is set before the request and never cleared, so a failed fetch is not
            // retried within this instance.
            if (StringUtils.isBlank(token) && !initGcmToken) {
                initGcmToken = true;
                FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                firebaseMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed task is ignored and no token is stored.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String pToken = task.getResult();
                        setToken(pToken);
                    }
                });
            }
            return token;
        }

        public void setToken(String pToken) {
            this.sharedPreferencesHelper.putString(SharedPreferencesHelper.PreferenceKeys.GCM_TOKEN, pToken);
        }

        public Date getLastRegistered() {
            if (this._lastRegisterred == null) {
                this._lastRegisterred = sharedPreferencesHelper.getDate(SharedPreferencesHelper.PreferenceKeys.GCM_REGISTERED_AT);
            }
            return this._lastRegisterred;
        }

        /**
         * Clearing the sent date makes isSendRegistrationRequired true, so the new registration is
         * sent again.
         */
        public void setLastRegistered(Date lastGcmRegistered) {
            this._lastRegisterred = lastGcmRegistered;
            this.sharedPreferencesHelper.putDate(SharedPreferencesHelper.PreferenceKeys.GCM_REGISTERED_AT, this._lastRegisterred);

            this.setLastSent(null); // Reset last sent so gcm can be sent again.

        }

        public Date getLastSent() {
            if (this.lastSent == null) {
                this.lastSent = sharedPreferencesHelper.getDate(SharedPreferencesHelper.PreferenceKeys.GCM_LAST_SENT);
            }
            return this.lastSent;
        }

        public void setLastSent(Date lastGcmSent) {
            this.lastSent = lastGcmSent;
            this.sharedPreferencesHelper.putDate(SharedPreferencesHelper.PreferenceKeys.GCM_LAST_SENT, this.lastSent);
        }

        /**
         * Registered but never sent gives true; registered after the last send gives true, and at
         * or before it gives false; never registered gives true only when nothing was ever sent.
         */
        public boolean isSendRegistrationRequired() {
            Date regDate = this.getLastRegistered();
            Date sentDate = this.getLastSent();

            if (regDate != null) {
                if (sentDate == null) return true;
                return (regDate.compareTo(sentDate) > 0);
            } else {
                return (sentDate == null);
            }
        }

        public Date getGcmLastReceived() {
            return sharedPreferencesHelper.getDate(SharedPreferencesHelper.PreferenceKeys.GCM_LAST_RECEIVED);
        }

        public void setGcmLastReceived(Date gcmLastReceivedDate) {
            sharedPreferencesHelper.putDate(SharedPreferencesHelper.PreferenceKeys.GCM_LAST_RECEIVED, gcmLastReceivedDate);
        }

        public Date getGcmLastCheckDataReceived() {
            return sharedPreferencesHelper.getDate(SharedPreferencesHelper.PreferenceKeys.GCM_LAST_CHECK_DATA_RECEIVED);
        }

        public void setGcmLastCheckDataReceived(Date lastGcmCheckDataReceivedDate) {
            sharedPreferencesHelper.putDate(SharedPreferencesHelper.PreferenceKeys.GCM_LAST_CHECK_DATA_RECEIVED, lastGcmCheckDataReceivedDate);
        }

        public boolean isGCMCheckData() {
            return sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.GCM_CHECK_DATA, false);
        }

        public void setGCMCheckData(boolean gcmCheckData) {
            sharedPreferencesHelper.putBoolean(SharedPreferencesHelper.PreferenceKeys.GCM_CHECK_DATA, gcmCheckData);
        }
    }

    /**
     * Shares OMSystem's preferences helper; the constructor only keeps the reference, so it can
     * run while OMSystem itself is still being built.
     */
    public static class RouteSettings {

        Boolean autoRoutingEnabled = null;
        private Date routingRequestSent = null;

        final OMSystem omsystem;
        final SharedPreferencesHelper sharedPreferencesHelper;

        public RouteSettings(final OMSystem pOMSystem) {
            this.omsystem = pOMSystem;
            this.sharedPreferencesHelper = this.omsystem.sharedPreferencesHelper;
        }

        public boolean isAutoRoutingEnabled() {
            if (this.autoRoutingEnabled == null) {
                this.autoRoutingEnabled = this.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.ROUTING_OPTION_AUTO_ROUTING, false);
            }
            return this.autoRoutingEnabled;
        }

        public void setAutoRoutingEnabled(boolean enabled) {
            this.autoRoutingEnabled = enabled;
            this.sharedPreferencesHelper.putBoolean(SharedPreferencesHelper.PreferenceKeys.ROUTING_OPTION_AUTO_ROUTING, this.autoRoutingEnabled);
        }

        /**
         * A request counts as sent for 30 minutes after it was recorded; after that this returns
         * false even though the date stays stored.
         */
        public boolean wasRoutingRequestSent() {
            if (this.routingRequestSent == null) {
                this.routingRequestSent = this.sharedPreferencesHelper.getDate(SharedPreferencesHelper.PreferenceKeys.ROUTING_RUNTIME_ROUTING_REQUEST_WAS_SENT);
            }
            if (routingRequestSent == null) return false;
            long minutes = DateTimeUtil.calDifferenceInMinutes(new Date(), routingRequestSent, true);
            return minutes <= 30L;
        }

        /**
         * Marking sent records the current time. Clearing only takes effect in predictive routing
         * (version 2); otherwise the earlier time is kept and the 30-minute window decides.
         */
        public void setRoutingRequestSent(boolean pSent) {
            if (pSent) {
                this.routingRequestSent = new Date();
            } else {
                if (this.isPredictiveRoutingVersion()) {
                    this.routingRequestSent = null;
                }
            }

            this.sharedPreferencesHelper.putDate(SharedPreferencesHelper.PreferenceKeys.ROUTING_RUNTIME_ROUTING_REQUEST_WAS_SENT, this.routingRequestSent);
        }

        public boolean isIncludeCasualReturns() {
            return this.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.ROUTING_OPTION_INCLUDE_CASUAL_RETURNS, false);
        }

        public RoutingOptions loadRoutingOptions() {
            // loading with sharedPreferenceHelper
            RoutingOptions routingOption = new RoutingOptions();

            routingOption.setAvoidMotorways(this.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.ROUTING_OPTION_AVOID_MOTORWAYS, false));
            routingOption.setAvoidTollRoads(this.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.ROUTING_OPTION_AVOID_TOLLROADS, false));
            routingOption.setFinishPoint(this.sharedPreferencesHelper.getString(SharedPreferencesHelper.PreferenceKeys.ROUTING_OPTION_FINISH_POINT, ""));
            routingOption.setIncludeCasualReturns(this.sharedPreferencesHelper.getBoolean(SharedPreferencesHelper.PreferenceKeys.ROUTING_OPTION_INCLUDE_CASUAL_RETURNS, false));

            return routingOption;
        }

        /**
         * All four options are written in a single putMultipleValues call.
         */
        public void saveRoutingOptions(RoutingOptions routingOptions) {
            Map<SharedPreferencesHelper.PreferenceKeys, Object> pairs = new HashMap<>();
            pairs.put(SharedPreferencesHelper.PreferenceKeys.ROUTING_OPTION_AVOID_MOTORWAYS, routingOptions.isAvoidMotorways());
            pairs.put(SharedPreferencesHelper.PreferenceKeys.ROUTING_OPTION_AVOID_TOLLROADS, routingOptions.isAvoidTollRoads());
            pairs.put(SharedPreferencesHelper.PreferenceKeys.ROUTING_OPTION_FINISH_POINT, routingOptions.getFinishPoint());
            pairs.put(SharedPreferencesHelper.PreferenceKeys.ROUTING_OPTION_INCLUDE_CASUAL_RETURNS, routingOptions.isIncludeCasualReturns());

            this.sharedPreferencesHelper.putMultipleValues(pairs);
        }

        /**
         * Routing version 2 from the business logic counts as predictive routing.
         */
        public boolean isPredictiveRoutingVersion() {
            return this.omsystem.getSpecificSystemSettings().getBusinessLogic().getRoutingVersion() == 2;
        }

    }

    /**
     * Keeps recent log lines in memory and mirrors them to an attached console; the lock guards
     * both the list and the console reference.
     */
    public static class SystemLogs {
        ArrayList<SystemLog> logs = new ArrayList<>();
        SystemConsoleActivity activity = null;
        Object lock = new Object();

        public SystemLogs() {
        }

        public void setConsole(SystemConsoleActivity pConsoleActivity) {
            synchronized (lock) {
                this.activity = pConsoleActivity;
            }
        }

        public void append(String message) {
            synchronized (lock) {
                SystemLog log = new SystemLog(message);

                while (this.logs.size() > 50) this.logs.remove(0);

                // The loop above trims to 50 entries before adding, so the list holds at most 51
                // entries.
                this.logs.add(log);

                // A console that has finished is skipped; the text is still kept in the list for a
                // console attached later.
                SystemConsoleActivity activity = this.activity;
                if (activity != null && !activity.isFinished()) {
                    activity.appendConsoleText(log);
                }
            }
        }

        /**
         * Returns a copy so callers can iterate while other threads keep appending.
         */
        public ArrayList<SystemLog> getLogs() {
            synchronized (lock) {
                ArrayList<SystemLog> copyLogs = new ArrayList<>();
                copyLogs.addAll(this.logs);
                return copyLogs;
            }
        }
    }

    /**
     * Break state is kept in preferences: a started flag, a start time and the accumulated seconds
     * from earlier breaks.
     */
    public static class BreakStatus extends OMSystemBase {
        public BreakStatus(final Context pContext) {
            super(pContext);
        }


        /**
         * Splits seconds into parts and omits zero parts: 3725 gives "1 hrs 2 mins 5 secs", 125
         * gives " 2 mins 5 secs" with a leading space, and 0 gives "".
         */
        public static String formatElapsedTime(long seconds) {
            long minutes = (seconds % 3600) / 60;
            long second = seconds % 60;
            long hours = seconds / 3600;
            String strTime = "";
            if (hours > 0) strTime = hours + " hrs";
            if (minutes > 0) strTime += " " + minutes + " mins";
            if (second > 0) strTime += " " + second + " secs";
            return strTime;
        }

        /**
         * Stopping the break first adds the current break's elapsed time, then the total is
         * overwritten with 0, so the accumulated time always ends at zero.
         */
        public void reset() {
            this.setBreakStarted(false);
            this.setBreakAccumulatedTime(0L);
        }

        public boolean isBreakStarted() {
            return sharedPreferencesHelper.getBoolean(BREAK_STARTED, false);
        }

        /**
         * Starting stamps the start time; stopping adds the seconds since that start to the
         * accumulated total, e.g. 120 accumulated plus a 60-second break gives 180.
         */
        public void setBreakStarted(boolean breakStarted) {
            sharedPreferencesHelper.putBoolean(BREAK_STARTED, breakStarted);
            if (breakStarted) {
                this.setBreakStartedTime(DateTimeUtil.now());
            } else {
                long elapsedTime = this.getBreakStartedTimeElapsed();
                elapsedTime += this.getBreakAccumulatedTime();
                this.setBreakAccumulatedTime(elapsedTime);
            }
        }

        public Date getBreakStartedTime() {
            return sharedPreferencesHelper.getDate(BREAK_STARTED_TIME);
        }

        public void setBreakStartedTime(Date dt) {
            sharedPreferencesHelper.putDate(BREAK_STARTED_TIME, dt);
        }

        /**
         * Returns 0 when no start time was ever stored.
         */
        public long getBreakStartedTimeElapsed() {
            Date dtStartedTime = this.getBreakStartedTime();
            if (dtStartedTime != null) {
                long elapsedTime = DateTimeUtil.calDifferenceInSeconds(DateTimeUtil.now(), dtStartedTime, true);
                return elapsedTime;
            }
            return 0L;
        }

        public long getBreakAccumulatedTime() {
            return this.sharedPreferencesHelper.getLong(BREAK_ACCUMULATED_TIME, 0L);
        }

        public void setBreakAccumulatedTime(long breakAccumulatedTime) {
            sharedPreferencesHelper.putLong(BREAK_ACCUMULATED_TIME, breakAccumulatedTime);
        }
    }
}
