/*
 * Holds one driver-app system's configuration and builds it either from a system type alone or by
 * parsing a saved JSON settings string. Both constructors fill the default branch list and then
 * call init. init resets the business-logic and menu holders, the preset lists and the server
 * address to the values for that type. The loading constructor then overlays each JSON key, using
 * the value init just set as the fallback. The two toJsonString methods write the object back out
 * with Gson, while the preset lists also live in shared preferences, whose copy wins on read.
 */
package com.dormevan.cisdriver3.domain;

import com.direct.cisdriver3.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dormevan.cisdriver3.system.SharedPreferencesHelper;
import com.dormevan.cisdriver3.util.HttpHelper;
import com.dormevan.cisdriver3.util.StringUtil;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OMSpecificSystemSettings {
    /**
     * Unknown until init sets it; the loader treats Unknown as the sign that the stored type name
     * matched nothing and stops there.
     */
    private OMSystem.SystemTypes systemType = OMSystem.SystemTypes.Unknown;
    /**
     * Put in front of the type name by getSystemTypeDescription when it is not blank.
     */
    private String systemTypeAlias = "";
    /**
     * Only the Bonds and Direct cases of init set this to false; every other type keeps true.
     */
    private boolean genericSystem = true;

    private boolean sendImageUsingBase64 = true;
    private boolean sendGpsUsingRawFormat = true;
    /**
     * Read through isAllowUserToLogoffDirectly, which forces true for a warehouse system whatever
     * this holds.
     */
    private boolean allowUserToLogoffDirectly = true;


    private OMSystem.GpsTrackingTypes gpsTrackingType = OMSystem.GpsTrackingTypes.FusedLocationProvider;
    /**
     * Host part of the server address without its path; getFullServerUrl joins it back to
     * serverUrlPath. initServerUrl sets it per type and leaves it unchanged for types it does not
     * list.
     */
    private String serverUrl = "";
    /**
     * On load it is recovered from the path of "serverUrl", or else from the "serverUrlPath"
     * that the app saved with a serverUrl that has the path taken off.
     */
    private String serverUrlPath = "cisweb3";
    private boolean usePushMessage = true;
    private boolean sendGps = true;
    private boolean showToast = false;
    private boolean notificationVibration = true;
    /**
     * Android resource id, transient so it is never written to JSON; init assigns it again for
     * Bonds and Direct on every run.
     */
    private transient int appIcon = R.mipmap.ic_launcher;
    private int signatureMaxWidth = 640;
    private int photoMaxWidth = 800;
    private boolean supportRouting = false;

    private double gpsDistanceFilterInMetres = 0; // in meter
    private boolean gpsTrackingDefault = false; // start the service by default
    private int gpsSendFrequencyInSeconds = 60;
    private boolean gpsPlayBeepWhenSent = false;

    private int httpTimeoutInSeconds = 60;
    private int httpFileUploadTimeoutInSeconds = 120;

    /**
     * Transient, so neither JSON method writes it out.
     */
    private transient String encryptionPassword = "ENCRYPTION_PASSWORD_PLACEHOLDER";
    private boolean checkIfInternetIsAvailable = false;

    private boolean ringtoneForNotification = false;
    private OMSystem.ShowDriverInstructionsOptions showDriverInstructions = OMSystem.ShowDriverInstructionsOptions.Pickup;
    private boolean enablePhoneCallWhitelist = false; //If true, the phone number that can be called from this system must be in whitelist
    private boolean sslForSelfSignedCertificate = true;
    private boolean showJobUpdateChangeLogs = true;
    private boolean maintainLoginWhenPassMidnight = false;
    /**
     * Filled with seven default branches in each constructor before init runs, because init's
     * Direct case clears and refills this list.
     */
    private List<OMSystem.Branch> branches;

    private BusinessLogic businessLogic;
    private OptionalMenus optionalMenus;

    /**
     * Shared preferences hold the copy that getPresetMessages prefers; this field is the fallback
     * and initPresetMessages resets it.
     */
    private List<String> presetMessages = new ArrayList<>();
    /**
     * Neither init nor the loader touches this, so these four entries stay unless a caller edits
     * the list that the getter returns.
     */
    private List<String> autoReplayOptions = new ArrayList<>(Arrays.asList("Within 10 mins", "10 - 20 mins", "20 - 30 mins", "Over 30 mins"));
    private List<String> presetNoPickupOptions = new ArrayList<>();
    /**
     * Transient and final, so neither serializer writes this back reference.
     */
    final transient OMSystem omSystem;
    /**
     * Backing store for the preset lists, taken from omSystem so that both use one preference
     * store.
     */
    public final transient SharedPreferencesHelper sharedPreferencesHelper;

    /**
     * New system
     */
    public OMSpecificSystemSettings(OMSystem omSystem, OMSystem.SystemTypes systemType) {
        // Field initializers have already run here, so init only has to apply what differs for the
        // given type.
        this.omSystem = omSystem;
        this.sharedPreferencesHelper = omSystem.sharedPreferencesHelper;

        // Seven default branches; init keeps them for every type except Direct, which replaces
        // them with ten.
        this.branches = new ArrayList<>();
        this.branches.add(OMSystem.Branch.Sydney);
        this.branches.add(OMSystem.Branch.Melbourne);
        this.branches.add(OMSystem.Branch.Brisbane);
        this.branches.add(OMSystem.Branch.Adelaide);
        this.branches.add(OMSystem.Branch.Darwin);
        this.branches.add(OMSystem.Branch.Perth);
        this.branches.add(OMSystem.Branch.Hobart);

        init(systemType);
    }

    /**
     * Load existing system from its JSON settings
     */
    public OMSpecificSystemSettings(OMSystem omSystem, String systemTypeAlias, String jsonObjectString) {
        // A blank string, an unrecognised stored type or any JSONException leaves a fresh Unknown
        // system. Otherwise init applies the stored type's defaults, and each key read below
        // overrides one of them.
        this.omSystem = omSystem;
        this.sharedPreferencesHelper = omSystem.sharedPreferencesHelper;

        this.branches = new ArrayList<>();
        this.branches.add(OMSystem.Branch.Sydney);
        this.branches.add(OMSystem.Branch.Melbourne);
        this.branches.add(OMSystem.Branch.Brisbane);
        this.branches.add(OMSystem.Branch.Adelaide);
        this.branches.add(OMSystem.Branch.Darwin);
        this.branches.add(OMSystem.Branch.Perth);
        this.branches.add(OMSystem.Branch.Hobart);

        // Normalised so the later blank check never meets null; it only matters on the path where
        // the stored type is recognised.
        if (systemTypeAlias == null) systemTypeAlias = "";

        if (StringUtil.isBlank(jsonObjectString)) {
            this.init(OMSystem.SystemTypes.Unknown);
            return;
        }

        try {
            JSONObject json = new JSONObject(jsonObjectString);
            // The stored type name decides which defaults init applies before any other key is
            // read.
            OMSystem.SystemTypes systemType = OMSystem.SystemTypes.convertFromName(json.optString("systemType"));
            if (systemType == OMSystem.SystemTypes.Unknown) {
                this.init(OMSystem.SystemTypes.Unknown);
                return;
            }
            this.init(systemType);

            // An alias passed in by the caller wins. Otherwise the stored alias is used, and if
            // that key is absent the current empty alias stays.
            if (StringUtil.isNotBlank(systemTypeAlias))
                this.setSystemTypeAlias(systemTypeAlias);
            else
                this.setSystemTypeAlias(json.optString("systemTypeAlias", this.getSystemTypeAlias()));

            // Each optX call falls back to the value init just set, so a missing key keeps the
            // per-type default; for example, a Bonds record with no notificationVibration key
            // keeps false.
            this.sendImageUsingBase64 = json.optBoolean("sendImageUsingBase64", this.isSendImageUsingBase64());
            // The fallback goes through the getter, which returns true for a warehouse system, so
            // there a missing key stores true in the field.
            this.allowUserToLogoffDirectly = json.optBoolean("allowUserToLogoffDirectly", this.isAllowUserToLogoffDirectly());

            String fullServerUrl = json.optString("serverUrl");
            String serverUrlPath = HttpHelper.Utils.extractUrlPath(fullServerUrl);
            // When a path can be extracted, it replaces the default "cisweb3" and is removed from
            // the host part. StringUtils.remove drops every occurrence of that text. When no path
            // is found, the whole value becomes serverUrl and the saved path, else the default,
            // stays.
            if (StringUtils.isNotBlank(serverUrlPath)) {
                this.serverUrlPath = serverUrlPath;
                this.serverUrl = StringUtils.remove(fullServerUrl, serverUrlPath);
            } else {
                this.serverUrl = fullServerUrl;
                this.serverUrlPath = json.optString("serverUrlPath", this.serverUrlPath);
            }

            this.usePushMessage = json.optBoolean("usePushMessage", this.isUsePushMessage());
            this.sendGps = json.optBoolean("sendGps", this.isSendGps());
            this.showToast = json.optBoolean("showToast", this.isShowToast());
            this.notificationVibration = json.optBoolean("notificationVibration", this.isNotificationVibration());
            this.signatureMaxWidth = json.optInt("signatureMaxWidth", this.getSignatureMaxWidth());
            this.photoMaxWidth = json.optInt("photoMaxWidth", this.getPhotoMaxWidth());
            this.gpsDistanceFilterInMetres = json.optDouble("gpsDistanceFilterInMetres", this.getGpsDistanceFilterInMetres());
            this.gpsTrackingDefault = json.optBoolean("gpsTrackingDefault", this.isGpsTrackingDefault());
            this.gpsSendFrequencyInSeconds = json.optInt("gpsSendFrequencyInSeconds", this.getGpsSendFrequencyInSeconds());
            this.httpTimeoutInSeconds = json.optInt("httpTimeoutInSeconds", this.getHttpTimeoutInSeconds());
            this.httpFileUploadTimeoutInSeconds = json.optInt("httpFileUploadTimeoutInSeconds", this.getHttpFileUploadTimeoutInSeconds());
            // Keys such as showDriverInstructions, enablePhoneCallWhitelist and
            // ringtoneForNotification are never read here, so their values always come from init
            // or the field defaults.
            this.checkIfInternetIsAvailable = json.optBoolean("checkIfInternetIsAvailable", this.isCheckIfInternetIsAvailable());

            // When the object is present, missing flags fall back to these fixed literals rather
            // than to what init set; a Bonds record whose menu object lacks showLocateMenu ends
            // with it false.
            JSONObject menu = json.optJSONObject("optionalMenus");
            if (menu != null) {
                this.getOptionalMenus().showBatchLegAction = menu.optBoolean("showBatchLegAction", false);
                this.getOptionalMenus().showLocateMenu = menu.optBoolean("showLocateMenu", false);
                this.getOptionalMenus().showSystemSettingsMenu = menu.optBoolean("showSystemSettingsMenu", true);
                this.getOptionalMenus().showTestGPSMenu = menu.optBoolean("showTestGPSMenu", false);

                // The action list is cleared only when the array exists. Entries with a blank link
                // are skipped, and a missing label becomes UNKNOWN. A non-object element makes
                // getJSONObject throw, which sends the whole load to the catch block.
                JSONArray actionMenus = menu.optJSONArray("actionMenus");
                if (actionMenus != null) {
                    this.getOptionalMenus().getActionMenus().clear();

                    for (int i = 0; i < actionMenus.length(); i++) {
                        JSONObject actionMenu = actionMenus.getJSONObject(i);
                        if (actionMenu == null)
                            continue;

                        String label = actionMenu.optString("label", "UNKNOWN");
                        String link = actionMenu.optString("link", "");
                        if (StringUtils.isNotBlank(link)) {
                            // Each new ActionMenu draws the next id from the static counter, so
                            // the ids differ from those held before the reload.
                            OptionalMenus.ActionMenu aMenu = new OptionalMenus.ActionMenu(label, link, OptionalMenus.ActionMenu.Actions.Link);
                            this.getOptionalMenus().getActionMenus().add(aMenu);
                        }
                    }
                }
            }


            // Unlike the optX calls, getJSONObject throws when businessLogic is missing, so such a
            // record ends in the catch block as an Unknown system.
            JSONObject logic = json.getJSONObject("businessLogic");
            // As with the top-level keys, a missing key keeps the value that init set for this
            // type on the new BusinessLogic.
            this.getBusinessLogic().arriveIsMandatoryBeforePickup = logic.optBoolean("arriveIsMandatoryBeforePickup", this.getBusinessLogic().isArriveIsMandatoryBeforePickup());
            this.getBusinessLogic().pickupItemsShouldBeGreaterThanZero = logic.optBoolean("pickupItemsShouldBeGreaterThanZero", this.getBusinessLogic().isPickupItemsShouldBeGreaterThanZero());
            this.getBusinessLogic().doNotAllowToChangePickupItems = logic.optBoolean("doNotAllowToChangePickupItems", this.getBusinessLogic().isDoNotAllowToChangePickupItems());
            this.getBusinessLogic().showConfirmation = logic.optBoolean("showConfirmation", this.getBusinessLogic().isShowConfirmation());
            this.getBusinessLogic().maxNumberOfRecentMessagesLogs = logic.optInt("maxNumberOfRecentMessagesLogs", this.getBusinessLogic().getMaxNumberOfRecentMessagesLogs());
            this.getBusinessLogic().maxNumberOfCompletedJobsShow = logic.optInt("maxNumberOfCompletedJobsShow", this.getBusinessLogic().getMaxNumberOfCompletedJobsShow());
            this.getBusinessLogic().sendJobUpdateMessage = logic.optBoolean("sendJobUpdateMessage", this.getBusinessLogic().isSendJobUpdateMessage());
            this.getBusinessLogic().netListenerPollFrequencyInSeconds = logic.optDouble("netListenerPollFrequencyInSeconds", this.getBusinessLogic().getNetListenerPollFrequencyInSeconds());
            this.getBusinessLogic().showWaitSignatureIfWaitTimeIsMoreThanInMinutes = logic.optInt("showWaitSignatureIfWaitTimeIsMoreThanInMinutes", this.getBusinessLogic().getShowWaitSignatureIfWaitTimeIsMoreThanInMinutes());
            this.getBusinessLogic().showWaitSignatureIfRequired = logic.optBoolean("showWaitSignatureIfRequired", this.getBusinessLogic().isShowWaitSignatureIfRequired());
            // The key read here is "jobUpdateAction", falling back to "JobUpdateActions". An
            // unrecognised or missing name gives null, which keeps the type default.
            OMSystem.JobUpdateActions action = OMSystem.JobUpdateActions.convertFromName(logic.optString("jobUpdateAction", logic.optString("JobUpdateActions")));
            this.getBusinessLogic().jobUpdateAction = action == null ? this.getBusinessLogic().getJobUpdateAction() : action;
            this.getBusinessLogic().numberOfDimensionEntriesForUpdate = logic.optInt("numberOfDimensionEntriesForUpdate", this.getBusinessLogic().getNumberOfDimensionEntriesForUpdate());
            this.getBusinessLogic().joinDriverNoWithBranchCode = logic.optBoolean("joinDriverNoWithBranchCode", this.getBusinessLogic().isJoinDriverNoWithBranchCode());
            this.getBusinessLogic().signatureFileExtension = logic.optString("signatureFileExtension", "");
            this.getBusinessLogic().drivertrackHost = logic.optString("drivertrackHost", this.getBusinessLogic().getDrivertrackHost());
            this.getBusinessLogic().drivertrackRoutingResultsCallbackUrl = logic.optString("drivertrackRoutingResultsCallbackUrl", this.getBusinessLogic().getDrivertrackRoutingResultsCallbackUrl());

            // Preset messages are written to shared preferences and the field. Blank entries
            // are dropped. An absent array leaves whatever was stored before.
            JSONArray presetMessages = json.optJSONArray("presetMessages");
            if (presetMessages != null) {
                List<String> messages = new ArrayList<>();
                for (int i = 0; i < presetMessages.length(); i++) {
                    String presetStr = presetMessages.optString(i);
                    if (StringUtil.isNotBlank(presetStr))
                        messages.add(presetStr);
                }

                // setPresetMessages also writes shared preferences, so loading settings replaces
                // the stored preset list as a side effect.
                this.setPresetMessages(messages);
            }

            // Branches are stored as an object that maps code to name; each pair becomes a Branch,
            // in key iteration order.
            JSONObject branchObj = json.optJSONObject("branches");
            if (branchObj != null) {
                List<OMSystem.Branch> branches = new ArrayList<>();

                Iterator<String> iterator = branchObj.keys();
                branchObj.names();
                while (iterator.hasNext()) {
                    String code = iterator.next();
                    String name = branchObj.getString(code);
                    branches.add(new OMSystem.Branch(code, name));
                }

                // An empty object keeps the branches that init left instead of clearing them.
                if (branches.size() > 0)
                    this.branches = branches;
            }

        } catch (JSONException e) {
            // This init resets the type, BusinessLogic, OptionalMenus and the preset fields. Plain
            // fields set by the earlier init or already read from JSON, including the alias and
            // serverUrl, keep those values.
            this.init(OMSystem.SystemTypes.Unknown);
        }
    }

    /**
     * For example, alias "North" with a type whose toString is "Bonds" gives "North (Bonds)"; a
     * blank alias gives the type string alone.
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    public String getSystemTypeDescription() {
        if (StringUtil.isNotBlank(this.getSystemTypeAlias())) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(this.getSystemTypeAlias())
                    .append(" (")
                    .append(this.getSystemType().toString())
                    .append(")");
            return buffer.toString();

        } else {
            return this.getSystemType().toString();
        }
    }

    /**
     * New BusinessLogic and OptionalMenus objects replace any earlier ones, so changes made to
     * them before init are lost. Preset lists and the server address are set before the switch.
     * Any field the chosen case does not touch keeps whatever value it already had.
     */
    private void init(OMSystem.SystemTypes systemType) {
        this.systemType = systemType;
        this.businessLogic = new BusinessLogic(this.omSystem);
        this.optionalMenus = new OptionalMenus();
        this.initPresetMessages(this.getSystemType());
        this.initServerUrl(this.getSystemType());

        // Only Bonds and Direct carry overrides here; other types rely on field defaults plus
        // whatever initServerUrl set.
        switch (systemType) {
            case Bonds:
                this.genericSystem = false;

                //Business Logic
                this.gpsTrackingDefault = true;
                this.getBusinessLogic().pickupItemsShouldBeGreaterThanZero = false;
                this.getBusinessLogic().doNotAllowToChangePickupItems = true;
                this.getBusinessLogic().sendJobUpdateMessage = true;
                this.getBusinessLogic().showWaitSignatureIfRequired = true;
                this.getBusinessLogic().jobUpdateAction = OMSystem.JobUpdateActions.DimensionsUpdate;
                this.getBusinessLogic().showDimsButtonOnPickupScreen = true;
                this.getBusinessLogic().drivertrackHost = "https://courier-b.example/DriverTrack";
                this.getBusinessLogic().drivertrackRoutingResultsCallbackUrl = "https://courier-b.example/cisweb3/api/send-message.htm";

                //System
                this.appIcon = R.drawable.ic_launcher_bonds;
                this.enablePhoneCallWhitelist = true;
                this.notificationVibration = false;
                this.sendImageUsingBase64 = false;
                this.allowUserToLogoffDirectly = false;
                this.getOptionalMenus().showLocateMenu = true;
                this.sslForSelfSignedCertificate = false;

                // Added to the fresh BusinessLogic on each init of a Bonds system, so repeated
                // init calls never duplicate them. The loader never reads them from JSON.
                this.getBusinessLogic().phoneNumberWhitelist.add("Courier:02 5550 0100");
                this.getBusinessLogic().phoneNumberWhitelist.add("Courier:03 5550 0101");
                supportRouting = true;
                break;

            case Direct:
                this.genericSystem = false;

                //Business Logic
                this.gpsTrackingDefault = true;
                this.getBusinessLogic().arriveIsMandatoryBeforePickup = true;
                this.appIcon = R.drawable.ic_launcher_direct;

                this.getBusinessLogic().jobUpdateAction = OMSystem.JobUpdateActions.MultiJobDetailsUpdate;
                this.getBusinessLogic().joinDriverNoWithBranchCode = true;
                this.sendImageUsingBase64 = false;
                this.allowUserToLogoffDirectly = false;

                this.ringtoneForNotification = true;
                this.showDriverInstructions = OMSystem.ShowDriverInstructionsOptions.Pickup;
                this.sslForSelfSignedCertificate = false;
                this.getOptionalMenus().showBatchLegAction = true;

                // Direct swaps the seven default branches for these ten, in this order; a stored
                // branches object can still replace them during load.
                this.branches.clear();
                this.branches.add(OMSystem.Branch.Sydney);
                this.branches.add(OMSystem.Branch.Melbourne);
                this.branches.add(OMSystem.Branch.Brisbane);
                this.branches.add(OMSystem.Branch.Adelaide);
                this.branches.add(OMSystem.Branch.Perth);
                this.branches.add(OMSystem.Branch.Darwin);
                this.branches.add(OMSystem.Branch.Hobart);
                this.branches.add(OMSystem.Branch.Auckland);
                this.branches.add(OMSystem.Branch.Warehouse);
                this.branches.add(OMSystem.Branch.FRF);
                break;

            default:
                //Refer to field default value
                break;
        }
    }

    /**
     * Plain Gson leaves out only transient and static fields. So, unlike toJsonString(), it writes
     * final fields such as each ActionMenu's menuId, and serialization errors reach the caller.
     */
    public String toJsonString(boolean formatWithIndentation) {
        Gson gson;
        if (formatWithIndentation)
            gson = new GsonBuilder().setPrettyPrinting().create();
        else
            gson = new Gson();

        return gson.toJson(this);
    }

    /**
     * Joins each branch's name with a comma and a space; branches named A and B give "A, B", and
     * an empty list gives an empty string.
     */
    public String getBranchNamesString() {
        List<String> branchNames = new ArrayList<>();
        for (OMSystem.Branch branch : this.branches) {
            branchNames.add(branch.name);
        }

        return StringUtils.join(branchNames, ", ");
    }

    /**
     * Sets only the host part; serverUrlPath keeps its default or loaded value. Types not listed
     * here, Unknown included, leave serverUrl unchanged.
     */
    private void initServerUrl(OMSystem.SystemTypes systemType) {
        switch (systemType) {

            case Direct:
                this.serverUrl = "https://courier-a.example";
                break;

            case Bonds:
                this.serverUrl = "https://courier-b.example";
                break;

            case CBD:
                this.serverUrl = "http://203.0.113.10:8188";
                break;

            case DormevanTestLocal:
                // DormevanTestLocal and RollerTruck turn Base64 images off here rather than in init.
                // A stored "sendImageUsingBase64" still overrides this on load.
                this.sendImageUsingBase64 = false;
                this.serverUrl = "http://192.168.250.195:8881";
                break;

            case RollerTruck:
                this.serverUrl = "https://203.0.113.13:8883";
                this.sendImageUsingBase64 = false;
                break;

            case eSKay:
                this.serverUrl = "http://203.0.113.11:8881";
                break;

            case FDM:
                this.serverUrl = "https://courier-c.example:9080";
                break;

            case FGF2:
                this.serverUrl = "http://203.0.113.12:8881";
                break;

            case TA:
                this.serverUrl = "http://203.0.113.14:8188";
                break;

            case ULD:
                this.serverUrl = "http://203.0.113.15:8881";
                break;

            default:
                break;
        }
    }

    public OMSystem.SystemTypes getSystemType() {
        return systemType;
    }

    public String getSystemTypeAlias() {
        return systemTypeAlias;
    }

    public boolean isSendImageUsingBase64() {
        return sendImageUsingBase64;
    }

    public boolean isSendGpsUsingRawFormat() {
        return sendGpsUsingRawFormat;
    }

    public boolean isAllowUserToLogoffDirectly() {
        // A warehouse system always reports true, whatever was configured or loaded.
        return this.omSystem.isWarehouse() ? true : allowUserToLogoffDirectly;
    }

    public String getFullServerUrl() {
        // Rebuilds the address that the loader split apart, joining the host part and the path
        // through HttpHelper.
        return HttpHelper.Utils.appendSegmentToUrl(this.serverUrl, this.serverUrlPath);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getServerUrlPath() {
        return serverUrlPath;
    }

    public boolean isUsePushMessage() {
        return usePushMessage;
    }

    public boolean isSendGps() {
        return sendGps;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public boolean isNotificationVibration() {
        return notificationVibration;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public int getSignatureMaxWidth() {
        return signatureMaxWidth;
    }

    public int getPhotoMaxWidth() {
        return photoMaxWidth;
    }

    public double getGpsDistanceFilterInMetres() {
        return gpsDistanceFilterInMetres;
    }

    public boolean isGpsTrackingDefault() {
        return gpsTrackingDefault;
    }

    public int getGpsSendFrequencyInSeconds() {
        return gpsSendFrequencyInSeconds;
    }

    public int getHttpTimeoutInSeconds() {
        return httpTimeoutInSeconds;
    }

    public int getHttpFileUploadTimeoutInSeconds() {
        return httpFileUploadTimeoutInSeconds;
    }

    public String getEncryptionPassword() {
        return encryptionPassword;
    }

    public boolean isCheckIfInternetIsAvailable() {
        return checkIfInternetIsAvailable;
    }

    public boolean isRingtoneForNotification() {
        return ringtoneForNotification;
    }

    public OMSystem.ShowDriverInstructionsOptions getShowDriverInstructions() {
        return showDriverInstructions;
    }

    public BusinessLogic getBusinessLogic() {
        return businessLogic;
    }

    public OptionalMenus getOptionalMenus() {
        return optionalMenus;
    }

    public List<String> getAutoReplayOptions() {
        return autoReplayOptions;
    }

    public boolean isShowJobUpdateChangeLogs() {
        return showJobUpdateChangeLogs;
    }

    /**
     * Transient, static and final fields are all excluded, so omSystem, sharedPreferencesHelper,
     * appIcon and menuId never appear here. Any serialization error yields an empty
     * string instead of throwing.
     */
    public String toJsonString() {
        try {
            Gson g = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC, Modifier.FINAL)
                    .setPrettyPrinting().create();

            return g.toJson(this);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isSupportRouting() {
        return supportRouting;
    }

    public boolean isEnablePhoneCallWhitelist() {
        return enablePhoneCallWhitelist;
    }

    public boolean isSslForSelfSignedCertificate() {
        return sslForSelfSignedCertificate;
    }

    public void setSystemTypeAlias(String systemTypeAlias) {
        this.systemTypeAlias = systemTypeAlias;
    }

    public boolean isGenericSystem() {
        return genericSystem;
    }

    public OMSystem.GpsTrackingTypes getGpsTrackingType() {
        return gpsTrackingType;
    }

    public boolean isGpsPlayBeepWhenSent() {
        return gpsPlayBeepWhenSent;
    }

    public boolean isMaintainLoginWhenPassMidnight() {
        return maintainLoginWhenPassMidnight;
    }

    public List<OMSystem.Branch> getBranches() {
        return branches;
    }

    /**
     * Replaces both preset fields each time init runs. Bonds gets its own message list; every
     * other type, Direct included, gets the same sixteen messages.
     */
    private void initPresetMessages(OMSystem.SystemTypes systemType) {
        if (systemType == OMSystem.SystemTypes.Bonds) {
            presetMessages = new ArrayList<>(Arrays.asList(
                    "Within 10 mins", "Within 20 mins", "Within 30 mins", "Extension 5 mins",
                    "Phone on approach", "No one home can leave safely", "No one home cannot leave safely",
                    "Business closed can leave safely", "Business closed cannot leave safely",
                    "Number of pieces differ from booking", "Job not ready", "Unable to fit job on",
                    "Pickup details incorrect please confirm", "Delivery details incorrect please confirm",
                    "Need contact name at pickup", "Need order/ref no at pickup", "Which way first", "Phone me"
            ));

        } else if (systemType == OMSystem.SystemTypes.Direct) {
            presetMessages = new ArrayList<>(Arrays.asList(
                    "Do I standby ?", "Do I go ?", "Waiting for answer to a query", "Out of vehicle for 10 mins",
                    "30 mins at bond so far", "1 hr at bond so far",
                    "Please call me on my mobile (emergency only)", "I need an assist", "No one home can leave safe",
                    "No one home cannot leave safe", "at the pickup", "at the delivery", "at the bond",
                    "hand unload", "waiting for lift/dock", "trucks in front"
            ));
        } else {
            presetMessages = new ArrayList<>(Arrays.asList(
                    "Do I standby ?", "Do I go ?", "Waiting for answer to a query", "Out of vehicle for 10 mins",
                    "30 mins at bond so far", "1 hr at bond so far",
                    "Please call me on my mobile (emergency only)", "I need an assist", "No one home can leave safe",
                    "No one home cannot leave safe", "at the pickup", "at the delivery", "at the bond",
                    "hand unload", "waiting for lift/dock", "trucks in front"
            ));
        }

        // The same eleven no-pickup reasons apply to every type.
        presetNoPickupOptions = new ArrayList<>(Arrays.asList("Closed", "Not home", "Not ready", "Oversize",
                "Overweight", "Dangerous goods", "No label", "Tampered with", "Damaged", "Unable to access", "No ID"));
    }

    /**
     * A stored list wins and comes back wrapped in a new ArrayList. With nothing stored, the live
     * field is returned, so edits to it change this object's list.
     */
    public List<String> getPresetMessages() {
        List<String> presets = this.sharedPreferencesHelper.getStringArray(SharedPreferencesHelper.PreferenceKeys.PRESET_MESSAGES, null);
        return presets != null ? new ArrayList<>(presets) : this.presetMessages;
    }

    public void setPresetMessages(List<String> presetMessages) {
        // The field follows, so the settings JSON saved from this object carries the same list.
        this.presetMessages = presetMessages;
        this.sharedPreferencesHelper.putStringArray(SharedPreferencesHelper.PreferenceKeys.PRESET_MESSAGES, presetMessages);
    }

    /**
     * The four defaults are built fresh on each call and are not stored until
     * setPresetDriverUploadDocTypes is called.
     */
    public List<String> getPresetDriverUploadDocTypes() {
        List<String> preset = this.sharedPreferencesHelper.getStringArray(SharedPreferencesHelper.PreferenceKeys.PRESET_DRIVER_UPLOAD_DOC_TYPES, null);
        if (preset == null) {
            preset = new ArrayList<>();
            preset.add("Driver License");
            preset.add("Registration");
            preset.add("Vehicle Insurance");
            preset.add("Work Cover (WCOMP)");
        }

        return preset;
    }

    public void setPresetDriverUploadDocTypes(List<String> presetDriverUploadDocTypes) {
        this.sharedPreferencesHelper.putStringArray(SharedPreferencesHelper.PreferenceKeys.PRESET_DRIVER_UPLOAD_DOC_TYPES, presetDriverUploadDocTypes);
    }

    /**
     * Unlike getPresetMessages, a stored list is returned without the extra ArrayList wrap.
     */
    public List<String> getPresetNoPickupOptions() {
        List<String> presets = this.sharedPreferencesHelper.getStringArray(SharedPreferencesHelper.PreferenceKeys.PRESET_NO_PICKUP_OPTIONS, null);
        return presets == null ? this.presetNoPickupOptions : presets;
    }

    /**
     * Only shared preferences change. The field keeps the per-type defaults, which
     * getPresetNoPickupOptions falls back to when nothing is stored.
     */
    public void setPresetNoPickupOptions(List<String> presetNoPickupOptions) {
        this.sharedPreferencesHelper.putStringArray(SharedPreferencesHelper.PreferenceKeys.PRESET_NO_PICKUP_OPTIONS, presetNoPickupOptions);
    }

    /**
     * Workflow flags for job handling, with a new instance from each init call. The loader
     * overwrites most of them. showDimsButtonOnPickupScreen, routingVersion and
     * phoneNumberWhitelist are never read from JSON and keep their init or default values.
     */
    public static class BusinessLogic {
        private boolean arriveIsMandatoryBeforePickup = false;
        private boolean pickupItemsShouldBeGreaterThanZero = true;
        private boolean doNotAllowToChangePickupItems = false;

        private boolean showDimsButtonOnPickupScreen = false;
        private boolean showConfirmation = true;
        private int maxNumberOfRecentMessagesLogs = 50;
        private int maxNumberOfCompletedJobsShow = 100;
        private boolean sendJobUpdateMessage = false;
        private double netListenerPollFrequencyInSeconds = 40;

        private int showWaitSignatureIfWaitTimeIsMoreThanInMinutes = 10;
        private boolean showWaitSignatureIfRequired = false;
        private OMSystem.JobUpdateActions jobUpdateAction = OMSystem.JobUpdateActions.None;
        private int numberOfDimensionEntriesForUpdate = 10;

        private boolean joinDriverNoWithBranchCode = false;
        private String drivertrackHost = "";
        private String drivertrackRoutingResultsCallbackUrl = "";
        private int routingVersion = 2;

        private String signatureFileExtension = "";

        private List<String> phoneNumberWhitelist = new ArrayList<>();
        /**
         * Final, so toJsonString() drops it through its FINAL exclusion.
         */
        final OMSystem omSystem;

        public BusinessLogic(OMSystem omSystem) {
            this.omSystem = omSystem;
        }

        public boolean isArriveIsMandatoryBeforePickup() {
            return arriveIsMandatoryBeforePickup;
        }

        public boolean isPickupItemsShouldBeGreaterThanZero() {
            return pickupItemsShouldBeGreaterThanZero;
        }

        public boolean isDoNotAllowToChangePickupItems() {
            return doNotAllowToChangePickupItems;
        }

        public boolean isShowDimsButtonOnPickupScreen() {
            return showDimsButtonOnPickupScreen;
        }

        public boolean isShowConfirmation() {
            return showConfirmation;
        }

        public int getMaxNumberOfRecentMessagesLogs() {
            return maxNumberOfRecentMessagesLogs;
        }

        public int getMaxNumberOfCompletedJobsShow() {
            return maxNumberOfCompletedJobsShow;
        }

        public boolean isSendJobUpdateMessage() {
            return sendJobUpdateMessage;
        }

        public double getNetListenerPollFrequencyInSeconds() {
            return netListenerPollFrequencyInSeconds;
        }

        public int getShowWaitSignatureIfWaitTimeIsMoreThanInMinutes() {
            return showWaitSignatureIfWaitTimeIsMoreThanInMinutes;
        }

        public boolean isShowWaitSignatureIfRequired() {
            return showWaitSignatureIfRequired;
        }

        public OMSystem.JobUpdateActions getJobUpdateAction() {
            return jobUpdateAction;
        }

        public int getNumberOfDimensionEntriesForUpdate() {
            return numberOfDimensionEntriesForUpdate;
        }

        public boolean isJoinDriverNoWithBranchCode() {
            return joinDriverNoWithBranchCode;
        }

        public List<String> getPhoneNumberWhitelist() {
            return phoneNumberWhitelist;
        }

        public String getDrivertrackHost() {
            return drivertrackHost;
        }

        public String getDrivertrackRoutingResultsCallbackUrl() {
            return drivertrackRoutingResultsCallbackUrl;
        }

        public int getRoutingVersion() {
            return routingVersion;
        }

        public String getSignatureFileExtension() {
            return signatureFileExtension;
        }

        public void setSignatureFileExtension(String signatureFileExtension) {
            this.signatureFileExtension = signatureFileExtension;
        }
    }

    /**
     * Menu switches plus link menus; the loader sets the four flags only when an optionalMenus
     * object is stored.
     */
    public static class OptionalMenus {
        private boolean showBatchLegAction = false;
        private boolean showLocateMenu = false;
        private boolean showSystemSettingsMenu = true;
        private boolean showTestGPSMenu = false;
        private List<ActionMenu> actionMenus = new ArrayList<>();

        public boolean isShowBatchLegAction() {
            return showBatchLegAction;
        }

        public boolean isShowLocateMenu() {
            return showLocateMenu;
        }

        public boolean isShowSystemSettingsMenu() {
            return showSystemSettingsMenu;
        }

        public boolean isShowTestGPSMenu() {
            return showTestGPSMenu;
        }

        public List<ActionMenu> getActionMenus() {
            return actionMenus;
        }

        /**
         * Searches the list in order and returns null when no menu has that id, for example an id
         * kept from before a reload.
         */
        public ActionMenu getActionMenu(int menuId) {
            for (ActionMenu action : this.actionMenus) {
                if (action.getMenuId() == menuId)
                    return action;
            }

            return null;
        }

        public void setActionMenus(List<ActionMenu> actionMenus) {
            this.actionMenus = actionMenus;
        }


        public static class ActionMenu {
            private String label;
            private String data;
            private Actions action = Actions.Link;

            public ActionMenu(String label, String data, Actions action) {
                this.setLabel(label);
                this.setData(data);
                this.setAction(action);
            }

            public ActionMenu() {
                this("", "", Actions.Link);
            }

            /**
             * Static, so ids keep rising across every ActionMenu in the process: the first one
             * built gets 900001, the next 900002.
             */
            static int menuIdCounter = 900001;
            /**
             * Set by the field initializer, which runs only in the constructor that does not
             * delegate, so the no-argument constructor still draws exactly one id.
             */
            private final int menuId = ActionMenu.menuIdCounter++;
            public int getMenuId() {
                return menuId;
            }

            public enum Actions {
                Link
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }

            /**
             * Replaces the placeholders with the driver's number and UID, matching them regardless
             * of case; data "job/%driverno%/%Uid%" with number 17 and UID A9 gives "job/17/A9".
             */
            public String getFormattedLink(OMSystem omSystem) {
                if (this.action == Actions.Link) {
                    String d = StringUtils.replaceIgnoreCase(this.getData(), "%DriverNo%", omSystem.getDriverNo());
                    d = StringUtils.replaceIgnoreCase(d, "%UID%", omSystem.getDriverUID());
                    return d;
                }

                return "";
            }

            public Actions getAction() {
                return action;
            }

            public void setAction(Actions action) {
                this.action = action;
            }
        }

    }
}
