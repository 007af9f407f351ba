/*
 * Acts as the app's central hub between the server message stream, the local database, the
 * in-memory job store and the screens. One shared instance is built through the nested
 * initialiser: the constructor wires up system settings, storage and notification helpers, then
 * init() creates the database handle, message objects and job store, loads stored jobs and queues
 * anything not yet shown to the driver. The handle* methods take parsed incoming messages, persist
 * or apply them, enqueue notifications and refresh the visible job and message lists. The action*
 * and send* methods record driver actions and push them out through MessageCentre or an encrypted
 * HTTP call; the HTTP paths block, so they are moved off the main thread. Nested helpers supply
 * named loggers, toasts and signature file storage, and one lock guards construction,
 * initialisation and GPS sending.
 */
package com.dormevan.cisdriver3.logic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.BatchLegSelectionActivity;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.barcode.BarcodeManager;
import com.dormevan.cisdriver3.database.DatabaseHandler;
import com.dormevan.cisdriver3.device.TonePlayer;
import com.dormevan.cisdriver3.domain.JobOrderInfo;
import com.dormevan.cisdriver3.domain.MAWBDetailsRequest;
import com.dormevan.cisdriver3.domain.NotificationQueue;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMBarcodeStatus;
import com.dormevan.cisdriver3.domain.OMInMessage;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMJobDimension;
import com.dormevan.cisdriver3.domain.OMJobStore;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMMesg;
import com.dormevan.cisdriver3.domain.OMOutMessage;
import com.dormevan.cisdriver3.domain.OMQuestionInfo;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.domain.SystemNotification;
import com.dormevan.cisdriver3.process.NetListenerTask;
import com.dormevan.cisdriver3.process.SendSystemLogsAsycTask;
import com.dormevan.cisdriver3.process.ServerCommTask;
import com.dormevan.cisdriver3.process.asyncJob.AndroidJobCreator;
import com.dormevan.cisdriver3.process.logic.NetListenerProcess;
import com.dormevan.cisdriver3.process.logic.ServerCommProcess;
import com.dormevan.cisdriver3.process.manager.CentralTaskManager;
import com.dormevan.cisdriver3.process.workmanager.WorkManagerHelper;
import com.dormevan.cisdriver3.process.workmanager.work.NetListenerWorker;
import com.dormevan.cisdriver3.routing.AutoRoutingHelper;
import com.dormevan.cisdriver3.routing.JobSortingHelper;
import com.dormevan.cisdriver3.service.UploadFileIntentService;
import com.dormevan.cisdriver3.system.Logger;
import com.dormevan.cisdriver3.system.NotificationHelper;
import com.dormevan.cisdriver3.system.ServerConnectionManager;
import com.dormevan.cisdriver3.system.SystemExternalStorage;
import com.dormevan.cisdriver3.system.SystemHelper;
import com.dormevan.cisdriver3.system.SystemPhotoStorage;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.HttpHelper;
import com.dormevan.cisdriver3.util.IOUtil;
import com.dormevan.cisdriver3.util.StringFormatUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class wrap all internet events and logic
 *
 */
public class DriverConnect {

    // ///////////////////// Constants ///////////
    // debug tag for debug output (used with Log.x(DEBUG, ...)
    private static final String DEBUG_TAG = "cisdriver3";

    /**
     * The only holder of the singleton. getInstance() always delegates here, so construction and
     * init() happen at most once per successful build.
     */
    private static final DriverConnectInitialiser driverConnectInitialiser = new DriverConnectInitialiser();

    /**
     * Holds the application context taken in the constructor. The long-lived singleton therefore
     * keeps no reference to whichever Activity first asked for it.
     */
    protected final Context context;

    // database access
    protected DatabaseHandler dbHandler = null;
    // process internet commands
    protected MessageCentre msgCentre = null;
    protected MessageProcessor messageProcessor = null;

    // parse message data
    protected DataParser dataParser = null;

    /**
     * Shared monitor for the constructor, init() and the GPS send methods. Only one of them can
     * touch the job store or send a location at a time. Java monitors are reentrant, so
     * sendLastGpsMessage can call sendGpsMessage while already holding it.
     */
    final Object lock = new Object();
    // Data store for jobs
    protected OMJobStore jobStore = null;
    protected final OMSystem omsystem;
    /**
     * Not final because init() recreates it if it is still null. The constructor normally sets it
     * first, so init() usually keeps that instance.
     */
    protected NotificationQueue notificationQueue;
    protected final NotificationHelper notificationHelper;
    /**
     * Stays null until init() runs. Any handler that calls getFormController() before
     * initialisation would get null.
     */
    protected FormController formController;
    public final SignatureStorage signatureStorage;
    public final SystemPhotoStorage photoStorage;
    public final BarcodeManager barcodeManager = new BarcodeManager(this);
    final ServerConnectionManager serverConnectionManager;
    /**
     * Set only in init()'s finally block, so it becomes true even when part of initialisation
     * threw.
     */
    private boolean initialised = false;
    boolean waitingForUserInput = false;

    public Location getLastLocation() {
        return omsystem.systemInfo.gps.getLastLocation();
    }

    public String getDriverConnectInfo() {
        // Diagnostic string that joins this instance's identity with the parser instance. It shows
        // which objects are wired together.
        return this + ", " + dataParser;
    }

    public boolean activateLastQuestionnaireNotification() {
        // Re-shows the most recently stored driver questionnaire by pushing it back onto the
        // notification queue. The return value tells the caller whether one existed to show.
        OMQuestionInfo questionInfo = omsystem.appSettings.getLastDriverQuestionnaire();
        if (questionInfo != null) {
            notificationQueue.enqueue(questionInfo, true);
            return true;
        }
        return false;
    }

    /**
     * Return true once init() has run
     *
     * @return true if initialised
     */
    public boolean isInitialised() {
        return initialised;
    }

    /**
     * Instances are created through getInstance()
     */
    protected DriverConnect(Context context) {
        synchronized (lock) {
            // Keeps the application context rather than the caller's. Every helper built below
            // receives it through getContext().
            this.context = context.getApplicationContext();

            omsystem = OMSystem.getInstance(getContext());

            // Copies the configured TLS version into the HTTP helper's static default before any
            // connection helper is created, so later requests pick it up.
            HttpHelper.defaultTlsVersion = omsystem.getDefaultTlsVersion();
            serverConnectionManager = ServerConnectionManager.getInstance(getContext());
            signatureStorage = new SignatureStorage(getContext(), /*useExternalStoragePrimarily*/false);
            photoStorage = new SystemPhotoStorage(getContext());

            notificationQueue = new NotificationQueue(context);
            notificationHelper = new NotificationHelper(context, NotificationHelper.ChannelIDs.FCM);

            // Called only for its side effect of creating the sound player singleton early; the
            // returned instance is not kept.
            SoundPlayer.getInstance(getContext());
        }
    }

    public static synchronized DriverConnect getInstance(Context context) {
        // Static and synchronized on the class. The nested initialiser also locks internally, so
        // concurrent first calls still produce one instance.
        return driverConnectInitialiser.getInstance(context);
    }

    public Context getContext() {
        return context;
    }

    protected void init() {
        // Fast exit so repeated calls do nothing. The check sits outside the lock, so two threads
        // racing here both enter the synchronized block, where the null checks below keep the work
        // from being redone.
        if (isInitialised())
            return;

        synchronized (lock) {
            try {
                // Each collaborator is created only if still null, so a subclass or earlier call
                // that already set one keeps it.
                if (dbHandler == null)
                    dbHandler = DatabaseHandler.getInstance(getContext());

                if (this.formController == null)
                    this.formController = new FormController(this.context);

                if (notificationQueue == null)
                    notificationQueue = new NotificationQueue(context);

                if (msgCentre == null)
                    msgCentre = new MessageCentre(this.context);

                if (messageProcessor == null)
                    messageProcessor = new MessageProcessor(this.context);

                if (dataParser == null)
                    dataParser = new DataParser();

                // The job store depends on dbHandler, so it must be built after the database
                // handle above.
                if (jobStore == null)
                    jobStore = new OMJobStore(getContext(), dbHandler);

                try {
                    // A failure while loading jobs is logged and swallowed. Initialisation carries
                    // on with whatever the store holds instead of leaving the app unusable.
                    jobStore.loadJobs();
                } catch (Exception ex) {
                    Loggers.getError().Write("err", ex);
                }

                // Needs both jobStore and dbHandler, which is why it runs last. It queues jobs and
                // messages the driver has not yet been shown.
                initUnnotifiedJobs();
            } finally {
                // Marked initialised even on failure, so init() is never retried for this
                // instance; a partial failure leaves some fields null.
                initialised = true;
            }
        }
    }

    /**
     * this function indicates whether the main activity is active
     *
     * @return true if the main activity is active
     */
    public boolean isMainActivityAlive() {
        return MainActivity.isActive();
    }

    /**
     * get the database access handle
     *
     * @return the database handler
     */
    public DatabaseHandler getDbHandler() {
        return dbHandler;
    }

    /////// ACTION METHODS //////////////
    public void handleMesgLogoff(OMInMessage inMsg) {
        // Logoff messages are acted on only when their UID matches this device's driver number,
        // compared case-insensitively. Messages meant for another driver are ignored.
        String uid = inMsg.getValue("UID");
        if (OMSystem.getInstance(getContext()).getDriverNo().equalsIgnoreCase(uid)) {
            String status = inMsg.getValue("Status");
            // Both "OK" and "SOK" count as an accepted logoff. Any other status is treated as a
            // refusal.
            if (status.equalsIgnoreCase("OK") || status.equalsIgnoreCase("SOK")) {
                // Only logoff if the driver is still logged on
                if (omsystem.userLogonStatus.isLoggedIn()) {
                    String msg = inMsg.getValue("Msg");
                    if (StringUtils.isBlank(msg)) msg = "You have now logged off.";

                    // Queues the Logoff system notification and closes open forms, then starts a
                    // background job immediately to confirm the logoff with the server.
                    disconnectAll("Logging Off...", msg);

                    AndroidJobCreator.getInstance(getContext()).startJobImmediately(AndroidJobCreator.JobIdentities.SendLogoffConfirmationJob);
                }
            } else {
                // A refusal notification is shown only while the driver is still logged in. If
                // they are already logged off, the message is dropped.
                if (omsystem.userLogonStatus.isLoggedIn()) {
                    String msg = inMsg.getValue("Msg");
                    if (StringUtil.isBlank(msg)) msg = "Logoff Denied";
                    SystemNotification notification = new SystemNotification("Logoff Denied.", msg);
                    notificationQueue.enqueue(notification);
                }
            }
        }
    }

    public void handleSystemSettings(OMInMessage inMsg) {
        // Alias kept so both message kinds are routed to the same settings parser.
        handleSettingsMessage(inMsg);
    }

    public void handleSettingsMessage(OMInMessage inMsg) {
        // Each setting below changes only when its key carries a recognised value. An absent or
        // unrecognised value leaves the stored setting as it was, so the server can send partial
        // updates.
        String AICOption = inMsg.getValue("AIC");
        if (StringUtil.equalsIgnoreCase("Y", AICOption)) {
            omsystem.appSettings.setShowAirImportClearanceActionMenu(true);
        } else if (StringUtil.equalsIgnoreCase("N", AICOption)) {
            omsystem.appSettings.setShowAirImportClearanceActionMenu(false);
        }

        String batchLegsAction = inMsg.getValue("BatchLegsAction");
        if (StringUtil.equalsIgnoreCase("Y", batchLegsAction)) {
            omsystem.appSettings.setShowBatchLegsActionMenu(true);
        } else if (StringUtil.equalsIgnoreCase("N", batchLegsAction)) {
            omsystem.appSettings.setShowBatchLegsActionMenu(false);
        }

        String batchLegsActionRestriction = inMsg.getValue("BatchLegsActionRestriction");
        // Maps the restriction name, matched case-insensitively, to the batch selection enum. For
        // example "SUBURBLEVEL" selects SuburbLevel, while an unknown name changes nothing.
        if ("suburbLevel".equalsIgnoreCase(batchLegsActionRestriction)) {
            omsystem.appSettings.setBatchLegsActionRestriction(BatchLegSelectionActivity.BatchLegsActionRestrictions.SuburbLevel);
        } else if ("addressLevel".equalsIgnoreCase(batchLegsActionRestriction)) {
            omsystem.appSettings.setBatchLegsActionRestriction(BatchLegSelectionActivity.BatchLegsActionRestrictions.AddressLevel);
        } else if ("companyLevel".equalsIgnoreCase(batchLegsActionRestriction)) {
            omsystem.appSettings.setBatchLegsActionRestriction(BatchLegSelectionActivity.BatchLegsActionRestrictions.CompanyLevel);
        }

        String batchStockControlScan = inMsg.getValue("BatchStockControlScan");
        if (StringUtils.isNotBlank(batchStockControlScan))
            omsystem.appSettings.setShowBatchStockControlActionMenu(batchStockControlScan);

        String enforceGpsTracking = inMsg.getValue("EnforceGpsTracking");
        // convert() returns null for values it does not recognise. Only a non-null policy is
        // stored.
        OMSystem.AppSettings.PermissionEnforcementPolicies gpsTrackingPolicy = OMSystem.AppSettings.PermissionEnforcementPolicies.convert(enforceGpsTracking);
        if (gpsTrackingPolicy != null) {
            omsystem.appSettings.setEnforceGpsTracking(gpsTrackingPolicy);
        }

        String enforceNotification = inMsg.getValue("EnforceNotification");
        OMSystem.AppSettings.PermissionEnforcementPolicies notificationPolicy = OMSystem.AppSettings.PermissionEnforcementPolicies.convert(enforceNotification);
        if (notificationPolicy != null) {
            omsystem.appSettings.setEnforceNotification(notificationPolicy);
        }

        String enableRouting = inMsg.getValue("EnableRouting");
        if (StringUtils.isNotBlank(enableRouting)) {
            // Routing accepts "Y"/"true" and "N"/"false" in any case. Any other non-blank value is
            // ignored.
            if ("Y".equalsIgnoreCase(enableRouting) || "true".equalsIgnoreCase(enableRouting)) {
                omsystem.setEnableRouting(true);
            } else if ("N".equalsIgnoreCase(enableRouting) || "false".equalsIgnoreCase(enableRouting)) {
                omsystem.setEnableRouting(false);
            }
        }

        // Read with a null default so that a missing key can be told apart from an explicit false.
        // Only an explicit true or false updates the setting.
        Boolean triggerAutoLodIn = inMsg.getBooleanValueOptional("TriggerAutoLogin", null);
        if (triggerAutoLodIn != null) {
            omsystem.appSettings.setTriggerAutoLogin(triggerAutoLodIn);
        }

        String enableTakeBreak = inMsg.getValue("EnableTakeBreak");
        if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(enableTakeBreak,"Y")) {
            omsystem.appSettings.setEnableTakeBreak(true);
        }
        else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(enableTakeBreak,"N")){
            omsystem.appSettings.setEnableTakeBreak(false);
        }

        String enableTimedBreak = inMsg.getValue("EnableTimedBreak");
        if ("Y".equalsIgnoreCase(enableTimedBreak)) {
            omsystem.appSettings.setEnableTimedBreak(true);
        }
        else if ("N".equalsIgnoreCase(enableTimedBreak)) {
            omsystem.appSettings.setEnableTimedBreak(false);
        }

        String enableDriverDocUpload = inMsg.getValue("EnableDriverDocUpload");
        if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(enableDriverDocUpload,"Y")) {
            omsystem.appSettings.setShowUploadDriverDocMenu(true);
        }
        else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(enableDriverDocUpload,"N")){
            omsystem.appSettings.setShowUploadDriverDocMenu(false);
        }

        String enableJobListSorting = inMsg.getValue("EnableJobListSorting");
        if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(enableJobListSorting,"Y")) {
            omsystem.appSettings.setShowJobListSortingMenu(true);
        }
        else if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(enableJobListSorting,"N")){
            omsystem.appSettings.setShowJobListSortingMenu(false);
        }

        String enforceAppVersion = inMsg.getValue("EnforceAndroidAppVersion");
        if (org.apache.commons.lang3.StringUtils.isNotBlank(enforceAppVersion)) {
            omsystem.appSettings.setEnforceAppVersion(enforceAppVersion);
        }

        // Zero is both the default for a missing key and the "no change" signal. Only a positive
        // interval is stored, so the server cannot set an interval of zero through this message.
        long notificationIntervalForVoice = inMsg.getLongValue("NotificationIntervalForVoice",0);
        if (notificationIntervalForVoice > 0) {
            omsystem.appSettings.setNotificationIntervalForVoice(notificationIntervalForVoice);
        }

        long notificationIntervalForRingtone = inMsg.getLongValue("NotificationIntervalForRingtone",0);
        if (notificationIntervalForRingtone > 0) {
            omsystem.appSettings.setNotificationIntervalForRingtone(notificationIntervalForRingtone);
        }
        // Rebuilds the main menu so that menu items toggled above appear or disappear straight
        // away.
        MainActivity.refreshMenuOptions();
    }

    public void handleSystemAction(OMInMessage inMsg) {
        String sendSystemLogs = inMsg.getValue("sendSystemLogs");
        // Only an explicit "Y", in any case, triggers the log upload. The driver is told first,
        // then the upload job starts immediately.
        if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(sendSystemLogs,"Y")) {
            getNotificationQueue().enqueueSystemNotification(SystemNotification.ApplicationActions.SendSystemLogs,
                    "Request System Logs",
                    "System logs will now be sent.", 0, true);

            AndroidJobCreator.getInstance(getContext()).startJobImmediately(AndroidJobCreator.JobIdentities.SendSystemLogs);
        }
    }
    public OMQuestionInfo handleQuestionAndAnswerMessage(OMInMessage inMsg) {

        OMQuestionInfo questionInfo;
        String idStr = inMsg.getValue("Id");
        // A numeric Id from the server puts the question set on the time-based constructor. A
        // missing or unparseable Id gives -1 and the default constructor.
        long idLong = inMsg.getLongValue("Id", /*defaultValue*/-1);
        if (idLong != -1) {
            // The local id is the current clock time HHmmss read as an integer and negated. For
            // example 14:05:09 gives 140509, stored as -140509, while the server's id is kept
            // separately through setIdLong.
            int id = StringUtil.parseInteger(DateTimeUtil.toString(new Date(), "HHmmss")) * -1;
            questionInfo = new OMQuestionInfo(id);
            questionInfo.setIdLong(idLong);
        } else {
            questionInfo = new OMQuestionInfo();
        }
        String type = inMsg.getValue("Type");
        questionInfo.setType(type);

        String subType = inMsg.getValue("SubType");
        questionInfo.setSubType(subType);

        String title = inMsg.getValue("Title");
        questionInfo.setTitle(title);

        String titleInfo = inMsg.getValue("TitleInfo");
        questionInfo.setTitleInfo(titleInfo);

        String subTitle = inMsg.getValue("SubTitle");
        questionInfo.setSubTitle(subTitle);

        boolean mandatory = inMsg.getBooleanValue("Mandatory");
        questionInfo.setMandatory(mandatory);

        // Questions are read as Question1, Question2 and so on until the first blank key. With
        // Question1 and Question2 present and Question3 missing, two questions are read and a
        // Question4 would be ignored.
        for (int i = 1; ; i++) {
            String questionText = inMsg.getValue("Question" + i);
            if (StringUtils.isNotBlank(questionText)) {
                boolean bold = inMsg.getBooleanValue("Bold" + i);

                List<String> answersOptions = new ArrayList<>();
                // Answer options for question i are read as Answer<i>_1, Answer<i>_2 and so on,
                // again stopping at the first blank key. A question with no options gives an empty
                // list, which the driver answers freely.
                for (int j = 1; ; j++) {
                    String value = inMsg.getValue("Answer" + i + "_" + j);
                    if (StringUtils.isNotBlank(value)) {
                        answersOptions.add(value);
                    } else {
                        break;
                    }
                }

                // Stores the answer value that should trigger a photo for this question. The
                // matching happens elsewhere.
                String takePhotoIfAnswer = inMsg.getValue("TakePhotoIf" + i);
                OMQuestionInfo.OMQuestion question = new OMQuestionInfo.OMQuestion(questionText, answersOptions);
                question.setTakePhotoIfAnswer(takePhotoIfAnswer);
                question.setBold(bold);

                questionInfo.getQuestions().add(question);
            } else {
                break;
            }
        }

        String disclaimer = inMsg.getValue("Disclaimer");
        questionInfo.setDisclaimer(disclaimer);

        String confirmText = inMsg.getValue("ConfirmButtonText");
        // A blank confirm label falls back to "I Agree".
        if (StringUtils.isBlank(confirmText))
            confirmText = "I Agree";
        questionInfo.setConfirmText(confirmText);

        return questionInfo;
    }

    public void handleCheckPresetMessage(OMInMessage inMsg) {

        String hashValue = inMsg.getValue("md5");
        // If the server's hash equals the stored one, the cached preset lists are current and no
        // download is made.
        if (StringUtils.equals(hashValue, omsystem.getPresetMessageMD5HashValue())) {
            return;
        }

        // Blocking server call that fetches both preset lists. A blank reply leaves everything,
        // including the stored hash, unchanged.
        String json = serverConnectionManager.retrievePresetMessagesJson();
        if (StringUtils.isNotBlank(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getJSONObject throws if "data" or either preset section is missing. The catch
                // below then logs the error and skips saving the hash, so the next check downloads
                // again.
                JSONObject data = jsonObject.getJSONObject("data");
                String md5 = data.optString("md5", "");

                JSONObject presetMessagesJSONObj = data.getJSONObject("presetMessages");
                String lastModified = presetMessagesJSONObj.optString("lastModified", "");
                // A list is replaced only when its section has a non-blank lastModified and at
                // least one non-blank entry. Otherwise the previously stored messages stay in
                // place.
                if (StringUtils.isNotBlank(lastModified)) {
                    JSONArray list = presetMessagesJSONObj.optJSONArray("list");
                    if (list != null) {
                        List<String> presetMessages = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            String message = list.optString(i);
                            if (StringUtil.isNotBlank(message)) {
                                presetMessages.add(message);
                            }
                        }
                        if (presetMessages.size() > 0) {
                            omsystem.getSpecificSystemSettings().setPresetMessages(presetMessages);
                        }
                    }
                }

                JSONObject presetNoPickupMessagesJSONObj = data.getJSONObject("presetNoPickupMessages");
                lastModified = presetNoPickupMessagesJSONObj.optString("lastModified", "");
                if (StringUtils.isNotBlank(lastModified)) {
                    JSONArray list = presetNoPickupMessagesJSONObj.optJSONArray("list");
                    if (list != null) {
                        List<String> presetNoPickupMessages = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            String message = list.optString(i);
                            if (StringUtil.isNotBlank(message)) {
                                presetNoPickupMessages.add(message);
                            }
                        }
                        if (presetNoPickupMessages.size() > 0) {
                            omsystem.getSpecificSystemSettings().setPresetNoPickupOptions(presetNoPickupMessages);
                        }
                    }
                }

                // The hash is saved last, after both sections were processed. A part-way failure
                // therefore never records the new version as applied.
                omsystem.setPresetMessageMD5HashValue(md5);
            } catch(Exception ex) {
                Loggers.getError().Write("error on parsing preset messages", ex);
            }
        }
    }

    public void handleChangeDriver(String newDriverID) {
        // The new driver number is stored first, because the notification and the info message
        // below both use it.
        omsystem.setDriverNo(newDriverID);
        formController.disconnectAll();

        // Clears the message index kept in the database and in the listener process, so the
        // message counter for the new driver starts again from zero.
        resetNetListenerMsgIndex();

        SystemNotification notification = new SystemNotification("Driver Changed", "Your driverNo has been changed to " + newDriverID, 180);
        getNotificationQueue().insert(notification);

        // Sends an info request for the new driver with updateSignature true.
        handleMesgInfo(false, true);
    }

    public void resetNetListenerMsgIndex() {
        // The database and the listener each keep their own copy of the index. Both are reset
        // together so that they cannot disagree.
        getDbHandler().updateMsgIndexToCounter(0);
        NetListenerProcess.getInstance(getContext()).resetMsgIndex();
    }

    public void handleMesgMAWBDetailsRequest(OMInMessage inMsg) {
        MAWBDetailsRequest MAWBRequest = dataParser.parseMAWBDetails(inMsg);
        // If the request cannot be parsed, the method does nothing and no entry screen opens.
        if (MAWBRequest != null) {
            formController.startMAWBDetailsEntryActivity(MAWBRequest);
        }
    }

    public void handleMesgNewJob(OMInMessage inMsg) {
        OMJob job = dataParser.parseJob(inMsg);
        // Jobs addressed to another driver number are dropped without being stored.
        if ((job != null) &&
                job.getDriverNo().equalsIgnoreCase(OMSystem.getInstance(getContext()).getDriverNo())) {
            try {
                // insertJob's result decides whether the job counts as new and unnotified. Only
                // then is it auto-accepted or queued for the driver, and the list refreshed.
                boolean unNotified = dbHandler.insertJob(job);
                omsystem.systemInfo.netListener.countJobReceived++;
                if (unNotified) {
                    // Auto-accept applies only to jobs that are not cancelled. A cancelled
                    // auto-accept job is still queued so the driver sees it.
                    if (job.isAutoAccept() && !job.isCancelled()) {
                        actionAcceptJob(job);
                    } else {
                        notificationQueue.enqueue(job, false);
                    }

                    refreshJobList(job);
                }
            } catch (Exception ex) {
                Loggers.getError().Write(this.getClass(), "error", ex);
            }
        }
    }

    /**
     * this function handle preset messages
     *
     * @param inMsg
     */
    public void handlePresetMessages(OMInMessage inMsg) {

        OMSystem omsystem = OMSystem.getInstance(getContext());

        List<String> list = new ArrayList<String>();
        // Unlike the question loop, this scans the fixed range Msg1 to Msg99 and skips gaps. Msg1
        // and Msg3 without Msg2 still give two entries.
        for (int i = 1; i < 100; i++) {
            String key = "Msg" + i;
            if (inMsg.containsKey(key)) {
                list.add(inMsg.getValue(key));
            }
        }

        String subType = inMsg.getValue("SubType");
        // The same message layout feeds two lists. SubType "DriverUploadDoc" fills the document
        // types for driver uploads, and anything else replaces the general preset messages.
        if (StringUtils.equalsIgnoreCase(subType, "DriverUploadDoc")) {
            omsystem.getSpecificSystemSettings().setPresetDriverUploadDocTypes(list);
        } else {
            omsystem.savePresetMessages(list);
        }
    }

    /**
     * this function handle leg order sorting message
     *
     * @param inMsg
     */
    public void handleLegSorting(OMInMessage inMsg) {

        Map<String, JobOrderInfo> jobOrderInfoList = dataParser.parseOrderInfo(inMsg);

        String subType = inMsg.getValue("SubType");
        // Only SubType "Routing", in any case, is applied as a routing order. Every other subtype
        // is applied as a manual order.
        boolean routingOrder = "Routing".equalsIgnoreCase(subType);

        JobSortingHelper jobSortingHelper = JobSortingHelper.getInstance(getContext());
        if (routingOrder) {
            jobSortingHelper.applyRoutingOrder(jobOrderInfoList);
        } else {
            jobSortingHelper.applyManualOrder(jobOrderInfoList);
        }

        /**
         * Check routing progress for all legs when leg sorting order received
         */
        AutoRoutingHelper autoRoutingHelper = AutoRoutingHelper.getInstance(getContext());
        // Routing order info is sent back only for routing orders, and only while the helper still
        // reports the last routing as valid.
        if (routingOrder && autoRoutingHelper.isLastRoutingStillValid()) {
            sendRoutingOrderInfo();
        }

        // A routing check is scheduled ten seconds (10000 ms) ahead after every sorting message,
        // whatever the subtype.
        autoRoutingHelper.scheduleCheckAutoRouting(10000L);
    }

    /**
     * this function resend the job data to the server
     *
     * @param inMsg
     */
    public void handleResendData(OMInMessage inMsg) {

        int jobId = inMsg.getIntValue("JobID");
        Loggers.getDebug().Write("Resending: " + jobId);

        // Nothing is resent when the job is no longer in the database.
        OMJob job = getDbHandler().selectJobWithLegs(jobId);
        if (job != null) {
            for (OMLeg leg : job.getLegs()) {
                // Legs without an action time are skipped inside resendLegData, so only legs the
                // driver actioned are resent.
                resendLegData(leg);
            }

            List<OMBarcodeStatus> barcodeStatuses = job.getBarcodeStatuses();
            for (OMBarcodeStatus barcodeStatus : barcodeStatuses) {
                barcodeManager.sendBarcodeScanStatus(barcodeStatus);
            }

            // resend job photos if any
            try {
                List<File> photos = photoStorage.getJobPhotos(jobId);
                if (photos != null) {
                    for (File file : photos) {
                        sendJobPhoto(jobId, file.getPath());
                    }
                }
            } catch (Exception ex) {
                Loggers.getError().Write(this.getClass(), "Resend Photos: ", ex);
            }
        }
    }

    /**
     * Resending Signature
     *
     * @param inMsg
     */
    public void handleResendSignatures(OMInMessage inMsg) {

        int jobId = inMsg.getIntValue("JobID");
        Loggers.getDebug().Write("Resending Signatures: " + jobId);

        OMJob job = getDbHandler().selectJobWithLegs(jobId);
        if (job != null) {
            // Each leg is tried on its own, so one failing signature does not stop the remaining
            // legs.
            for (OMLeg leg : job.getLegs()) {
                try {
                    sendSignature(leg);
                } catch (Exception ex) {
                    Loggers.getError().Write(this.getClass(), "Resend Signature: ", ex);
                }
            }
        }
    }

    public void handleMesgInfo(boolean showAllMsg, boolean updateSignature) {
        OMSystem omsystem = OMSystem.getInstance(getContext());

        msgCentre.sendInfoMesg(omsystem.getDriverNo(), showAllMsg,
                updateSignature);
    }

    public void sendRoutingOrderInfo() {
        OMSystem omsystem = OMSystem.getInstance(getContext());
        // Routing order info goes out only when routing is enabled in the system settings.
        if (omsystem.isEnableRouting()) {
            msgCentre.sendRoutingOrder();
        }
    }

    public void sendDeviceStatusInfo() {

        // No device status is sent until the server connection has been authorised.
        if (!omsystem.systemInfo.serverComm.wasConnectionAuthorised()) {
            return;
        }

        // The HTTP send blocks, so on the main thread it runs on AsyncTask's shared executor
        // instead. On a worker thread it runs directly.
        if (SystemHelper.isMainThread()) {

            AsyncTask.execute(() -> {
                boolean devStatusSent = sendDeviceStatusInfo(true);
                if (devStatusSent) {
                    Loggers.getDebug().Write("DeviceStatusInfo sent.");
                }
            });
        } else {
            boolean devStatusSent = sendDeviceStatusInfo(true);
            if (devStatusSent) {
                Loggers.getDebug().Write("DeviceStatusInfo sent.");
            }
        }
    }

    public void sendTakeBreakRequestMessage() {
        if (SystemHelper.isMainThread()) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs in the background when called from the main thread, like
                    // sendDeviceStatusInfo, so the UI thread never waits on the send.
                    msgCentre.sendTakeBreakRequestMessage();
                }
            });
        } else {
            msgCentre.sendTakeBreakRequestMessage();
        }
    }

    public void sendTimedBreakMessage(FormController.BreakTypes breakType) {
        // Always runs in the background. The menu is refreshed afterwards because it depends on
        // the break state.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                msgCentre.sendTimedBreakMessage(breakType);
                MainActivity.refreshMenuOptions();
            }
        });
    }

    public boolean sendDeviceStatusInfo(boolean sendViaHttp) {

        // With sendViaHttp false the status goes through the message centre, and its result is
        // returned as is.
        if (!sendViaHttp) {
            return (msgCentre.sendDeviceStatusMesg(true));
        }

        // The HTTP path fails at once while the server comm is offline, without building a status
        // string.
        if (!omsystem.systemInfo.serverComm.isOnlined()) {
            return false;
        }

        String devStatusStr = msgCentre.generateDeviceStatusString();
        if (StringUtils.isNotBlank(devStatusStr)) {
            try {
                OMSystem.getInstance(getContext()).systemLogs.append("Send device status using encryption http channel.");
                Loggers.getNet().Write("Send device status using encryption http channel.");

                String result = HttpHelper.getInstance().requestEncryptedHttpString(OMSystem.getInstance(getContext()), HttpHelper.HttpMethods.Post, devStatusStr);
                System.err.println(result);
                OMSystem.getInstance(getContext()).systemLogs.append("Http response: " + result);

                // Success requires the exact UploadOk reply, ignoring case. Only then does the
                // device beep and mark the status as sent, so any other reply leaves it pending
                // for a later attempt.
                if (HttpHelper.EncryptionConnectionResults.UploadOk.equalsIgnoreCase(result)) {
                    TonePlayer.playTone(TonePlayer.Tones.TONE_PROP_BEEP);
                    omsystem.systemInfo.devStatusInfo.markAsSent();
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Exceptions of the helper's IgnoreThisException type are not written to the error
                // log. All failures return false.
                if (!(ex instanceof HttpHelper.IgnoreThisException)) {
                    Loggers.getError().Write(this.getClass(), ex.getMessage(), ex);
                }
            }
        }

        return false;
    }

    private void resendLegData(OMLeg leg) {

        // A leg with no action time has not been actioned, so it has no job action, photos or
        // signatures to resend.
        if (leg.getActionByTime() != null) {
            msgCentre.sendJobActionMesg(leg);
            sendLegPhotos(leg);
            sendSignature(leg);
        }
    }

    /**
     * This function clear the job data from the database handler
     *
     * @param inMsg
     * @throws Exception
     */
    public void handleDeleteData(OMInMessage inMsg) throws Exception {
        try {
            OMSystem omsystem = OMSystem.getInstance(getContext());
            String uid = inMsg.getValue("UID");
            // Deletion commands apply only when the UID matches this driver.
            if (omsystem.getDriverNo().equalsIgnoreCase(uid)) {
                String option = inMsg.getValue("Option");
                Loggers.getDebug().Write("Option: " + option);

                // Full wipe order: reset the database, then delete signature files and job photos,
                // then reload the job store from the now empty database so memory matches storage.
                if (option.equalsIgnoreCase("ClearAllDatabase")) {
                    Loggers.getDebug().Write("Deleting all job..");
                    boolean success = dbHandler.resetDatabase();
                    if (!success) {
                        // Throwing here skips the file deletion. The outer catch logs the error
                        // and rethrows, and the finally block still refreshes the lists.
                        throw new Exception("Failed to delete database.");
                    }

                    int total = signatureStorage.deleteAllFiles();
                    Loggers.getDebug().Write("Deleted Signature Files: " + total);

                    total = deleteAllJobPhotos();

                    jobStore.loadJobs();

                } else if (option.equalsIgnoreCase("PartialDelete")) {
                    // A PartialDelete without ToDate does nothing.
                    if (inMsg.containsKey("ToDate")) {
                        Date date = DateTimeUtil.toDate(inMsg.getValue("ToDate"));
                        List<Integer> jobIds = dbHandler.selectJobIdsForDeletion(date);
                        for (Integer jobId : jobIds) {
                            OMJob job = dbHandler.selectJobWithLegs(jobId);
                            if (job != null) {
                                // The in-memory copy is marked CANCELLED before deletion so that
                                // syncJobChanges below passes the cancelled state to the job
                                // store.
                                job.setStatus(OMJob.JobStatuses.CANCELLED);
                                boolean success = dbHandler.deleteJob(jobId);
                                // Files are removed and the store synced only when the database
                                // delete succeeded. A job whose row survives keeps its signatures
                                // and photos.
                                if (success) {
                                    signatureStorage.deleteJobSignatures(job);
                                    deleteJobPhotos(job);
                                    jobStore.syncJobChanges(job);
                                }
                            }
                        }

                        // Removes stored messages selected by the same cut-off date.
                        int nBefore = dbHandler.deleteMessages(date);
                        System.err.println("number of deleted messages: " + nBefore);

                        // After the per-job deletions, signature and photo folders are cleaned
                        // against the job ids still in the database.
                        cleanSignatureAndPhotoFolders();
                        refreshJobList();
                    }
                }
            }
        } catch (Exception ex) {
            Loggers.getError().Write("handleDeleteDate: " + ex.getMessage(), ex);
            throw ex;
        } finally {
            // Lists are refreshed whatever the outcome, including after the exception is rethrown.
            refreshJobList();
            refreshMsgLog();
        }
    }

    public void actionSendMAWBNumbers() {

        // Barcodes are looked up by the job and leg ids of the leg that initMAWBLeg returns.
        OMLeg leg = MAWBDetailsRequest.initMAWBLeg();
        List<OMBarcode> barcodes = dbHandler.barcodeHandler.selectBarcodes(leg.getJobId(), leg.getLegId());
        msgCentre.sendMAWBMesg(barcodes);
    }

    public void actionSendMAWBDetails(MAWBDetailsRequest MAWBRequest) {
        msgCentre.sendMAWBDetailsMesg(MAWBRequest);
    }

    /**
     * This function accepts a job
     *
     * @param job
     * @throws Exception
     */
    public void actionAcceptJob(OMJob job) throws Exception {
        if (job != null) {
            // A cancelled job keeps its status, but the accept message is still sent so the server
            // sees the acknowledgement.
            if (!job.isCancelled()) {
                dbHandler.updateJobStatus(job, OMJob.JobStatuses.ACTIVE);
            }
            msgCentre.sendJobAcceptMesg(job);

            //update job status to job store
            OMJob updatedJob = dbHandler.selectJobWithLegs(job.getJobId());
            jobStore.syncJobChanges(updatedJob);
        }
    }

    public void refreshJobList(OMLeg leg) {
        if (leg != null) {
            AutoRoutingHelper autoRoutingHelper = AutoRoutingHelper.getInstance(getContext());
            // Leg changes first flag routing if needed, then refresh through the job. This path
            // does not call the sorting helper's handleJobChanged.
            autoRoutingHelper.markForRoutingIfNecessary(leg);

            _refreshJobList(leg.job);
        } else {
            _refreshJobList((OMJob) null);
        }
    }

    public void refreshJobList() {
        refreshJobList((OMJob) null);
    }

    public void refreshJobList(OMJob job) {
        refreshJobList(job, false);
    }

    /**
     * A non-null job is passed to the sorting helper before the UI refresh. With useNewInstance
     * the job is reloaded from the database so the store and list show stored values.
     */
    public void refreshJobList(OMJob job, boolean useNewInstance) {
        if (job != null) {
            // let the sorting helper handle the changed job
            JobSortingHelper jobSortingHelper = JobSortingHelper.getInstance(getContext());
            jobSortingHelper.handleJobChanged(job);

            if (useNewInstance) {
                job = dbHandler.selectJobWithLegs(job.getJobId());
            }
        }

        _refreshJobList(job);
    }

    private void _refreshJobList(OMJob job) {
        // A null job only refreshes the screens and leaves the store untouched.
        if (job != null) {
            //update job status to job store
            jobStore.syncJobChanges(job);
        }

        // Each list fragment is refreshed only when the main activity has one attached; the static
        // fields are null otherwise.
        if (MainActivity.PlaceholderFragment.jobListActivity != null) {
            MainActivity.PlaceholderFragment.jobListActivity.refreshJobList();
        }
        if (MainActivity.PlaceholderFragment.oldJobListActivity != null) {
            MainActivity.PlaceholderFragment.oldJobListActivity.refreshJobList();
        }
    }

    public void refreshMsgLog() {
        if (MainActivity.PlaceholderFragment.msgLogActivity != null) {
            MainActivity activity = MainActivity.getInstance();
            if (activity != null) {
                // loadRecentMessages touches views, so it is posted to the UI thread. Callers may
                // be on worker threads.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivity.PlaceholderFragment.msgLogActivity.loadRecentMessages();
                    }
                });
            }
        }
    }

    public void actionLegWaitTime(OMLeg leg) throws Exception {

        // Acts only while the leg has no wait time. A second call on the same leg neither writes
        // to the database nor sends another arrive message.
        if (leg.getWaitTime() == null) {
            dbHandler.updateLegWaitTime(leg);
            OMSystem omsystem = OMSystem.getInstance(getContext());
            msgCentre.sendArriveMesg(omsystem.getDriverNo(), leg);
        }
    }

    public void sendLogoffMessage() {

        OMSystem omsystem = OMSystem.getInstance(getContext());
        String driverNo = omsystem.getDriverNo();

        // Without a driver number there is nobody to log off, so no message is sent.
        if (StringUtil.isNotBlank(driverNo)) {
            msgCentre.sendLogoffMesg(driverNo, true/*isSync*/);
        }
    }

    public boolean sendLogoffAcknowledgement() {

        boolean logoffConfirmed = _sendLogoffAcknowledgement();
        return logoffConfirmed;
    }

    private boolean _sendLogoffAcknowledgement() {

        // Builds a GET URL such as <base>?driverNo=D12&serialNo=ABC123 from the driver UID and the
        // device serial number.
        StringBuilder url = new StringBuilder(HttpHelper.UrlPaths.ACKNOWLEDGE_LOGOFF.getUrl(omsystem));
        try {
            url.append("?driverNo=");
            url.append(omsystem.getDriverUID());
            url.append("&serialNo=");
            url.append(omsystem.getDeviceSerialNo());

            String result = ServerCommProcess.getHtml(getContext(), url.toString());
            // The logoff counts as confirmed only when the server answers with the Disconnected
            // result. Any other reply or an exception gives false.
            if (ServerCommTask.ConnectionResults.Disconnected.equalsIgnoreCase(result)) {
                return true;
            }
        } catch (Exception ex) {
            Loggers.getNet().Write("Failed to confirmLogoff()", ex);
        }

        return false;
    }

    public void sendReferenceBarcodes(OMLeg leg) {
        msgCentre.sendReferenceBarcodes(leg);
    }

    public void sendQuestionAnswerMessage(OMQuestionInfo questionInfo) {
        // construct payload
        MessageCentre.OMMessageBuilder messageBuilder = new MessageCentre.OMMessageBuilder();
        messageBuilder.append("MsgType", "QA");
        // The questionnaire id is always sent. IdLong, the server's own id, is added only when the
        // server supplied one.
        messageBuilder.append("Id", "" + questionInfo.getId());
        if (questionInfo.getIdLong() != null)
            messageBuilder.append("IdLong", "" + questionInfo.getIdLong());
        messageBuilder.append("UID", omsystem.getDriverNo());
        messageBuilder.append("Title", questionInfo.getTitle());
        messageBuilder.append("SubTitle", questionInfo.getSubTitle());
        messageBuilder.append("Type", questionInfo.getType());
        messageBuilder.append("SubType", questionInfo.getSubType());

        int num = 0;
        for (OMQuestionInfo.OMQuestion question : questionInfo.getQuestions()) {
            // Questions with neither an answer nor any options are skipped. The rest are
            // renumbered without gaps, so with questions 1 and 3 answered and 2 empty they are
            // sent as Question1 and Question2.
            if (StringUtils.isNotBlank(question.getAnswer())
                    || question.getAnswersOptions().size() > 0) {
                num++;

                messageBuilder.append("Question" + num, question.getQuestion());
                messageBuilder.append("Answer" + num, question.getAnswer());
                if (StringUtils.isNotBlank(question.getPhoto())) {
                    messageBuilder.append("Photo" + num, question.getPhoto());
                }
            }
        }

        // create out message
        OMOutMessage sentMesg = new OMOutMessage(0, messageBuilder.toString(), 0L, omsystem.getBranchCode());
        // send message using process message
        msgCentre.sendMessage(sentMesg);

        // upload photos
        int id = questionInfo.getId();
        // Photos taken for the questionnaire are stored under its id, which may be the negative
        // time-based id. Each is uploaded as a QA photo with item id -1.
        List<File> photoFiles = photoStorage.getJobPhotos(id);
        for (File file : photoFiles) {
            sendJobPhoto(OMOutMessage.MessageType.QAPhoto, id, -1, file.getPath());
        }
    }

    public void sendLoginMessage() {
        // Sets a static flag on OMOutMessage before the login message is built. It affects every
        // message built after this point, not only the login.
        OMOutMessage.attachVersion = true;
        // construct payload
        OMOutMessage sentMesg;
        // Generic systems send a key=value payload such as "MsgType=Logon\nUID=D12\n". Other
        // system types send a text message "Login" with category "Q".
        if (omsystem.isGenericSystemType()) {
            String driverNo = omsystem.getDriverNo();
            String payload = "MsgType=Logon" + "\n" + "UID=" + driverNo + "\n";
            sentMesg = new OMOutMessage(0, payload, 0L, omsystem.getBranchCode());
            // send message using process message
            msgCentre.sendLoginMessage(sentMesg);
        } else {
            OMMesg message = new OMMesg();
            message.driver_no = OMSystem.getInstance(getContext()).getDriverNo();
            message.mesg_text = "Login";
            message.mesg_category = "Q";
            // send message using process message
            msgCentre.sendLoginMessage(msgCentre.getTextMesg(message));
        }
    }

    /**
     * @param ackType   acknowledgement type
     * @param confirmed true to respond with Yes, false to respond with No
     */
    public void sendDriverAckResponseMessage(String ackType, boolean confirmed) {
        // Builds newline-separated key=value pairs, for example
        // "MsgType=DriverAckResponse\nUID=D12\nDriverAckResponse=Yes\nAckType=Vehicle\n".
        StringBuilder msg = new StringBuilder("MsgType=DriverAckResponse\n");
        msg.append("UID=").append(omsystem.getDriverNo()).append("\n");

        msg.append("DriverAckResponse=");
        if (confirmed) {
            msg.append("Yes");
        } else {
            msg.append("No");
        }
        msg.append("\n");

        msg.append("AckType").append("=").append(ackType).append("\n");

        OMOutMessage sentMesg = new OMOutMessage(0, msg.toString(), 0L, omsystem.getBranchCode());
        // send message using process message
        msgCentre.sendMessage(sentMesg);
    }

    public void sendGpsMessage(Location location) {
        if (location != null) {
            OMOutMessage sentMesg = msgCentre.convertLocation(location);
            // Queued in memory through the message centre rather than stored. A toast follows when
            // the display settings allow it.
            msgCentre.sendMessageInMemory(sentMesg, 3);
            Toast.showToast(Toast.ToastShowOptions.ShowBasedOnSettings, "Send GPS Message...", Toast.LENGTH_SHORT);
        }
    }

    public boolean sendLastGpsMessage() {
        // The no-argument form always uses the background message path, not HTTP.
        return sendLastGpsMessage(/*useHttp*/false);
    }

    public boolean sendLastGpsMessage(boolean sendViaHttp) {
        synchronized (lock) {
            Location location = omsystem.systemInfo.gps.getLastLocation();
            return sendGpsMessage(location, sendViaHttp);
        }
    }

    public boolean sendGpsMessage(Location location, boolean sendViaHttp) {
        synchronized (lock) {
            // A null location or a call before the GPS interval has passed returns false without
            // sending anything.
            if (location == null)
                return false;

            if (!omsystem.systemInfo.gps.isTimeToSendGps()) {
                return false;
            }

            if (sendViaHttp) {

                OMOutMessage sentMesg = msgCentre.convertLocation(location);
                String gpsStr = sentMesg.getData();
                System.err.println(gpsStr);

                try {
                    OMSystem.getInstance(getContext()).systemLogs.append("Send GPS using encryption http channel.");
                    String result = HttpHelper.getInstance().requestEncryptedHttpString(OMSystem.getInstance(getContext()), HttpHelper.HttpMethods.Post, gpsStr);
                    System.err.println(result);
                    OMSystem.getInstance(getContext()).systemLogs.append("Http response: " + result);
                    // Only a reply of "OK", ignoring case, counts as success. The beep plays only
                    // on success and only if that setting is on.
                    boolean success = "OK".equalsIgnoreCase(result);
                    if (omsystem.getSpecificSystemSettings().isGpsPlayBeepWhenSent()) {
                        if (success) {
                            TonePlayer.playTone(TonePlayer.Tones.TONE_PROP_PROMPT);
                        }
                    }
                    // The send time is recorded after any reply, successful or not, so a rejected
                    // position still waits for the next interval. After an exception the time is
                    // not updated.
                    omsystem.systemInfo.gps.setLastGpsMessageSent(DateTimeUtil.now());

                    return success;
                } catch (Exception ex) {
                    if (!(ex instanceof HttpHelper.IgnoreThisException)) {
                        Loggers.getError().Write(this.getClass(), ex.getMessage(), ex);
                    }
                }
                return false;

            } else {
                OMSystem.getInstance(getContext()).systemLogs.append("Send GPS using background process.");

                // The background path reports true once the message is queued, not when the server
                // receives it.
                sendGpsMessage(location);
                return true;
            }
        }
    }

    public void actionSendLocate(String locateInfo) {
        msgCentre.sendLocateMesg(locateInfo);
    }

    public void saveJobUpdate(OMJob job) throws Exception {
        // Persists weight and dimensions only. Sending them is a separate step done by
        // sendJobUpdateMessage.
        dbHandler.updateJobTotalWeight(job);
        dbHandler.updateJobDimensions(job);
    }

    public void sendJobUpdateMessage(OMJob job) throws Exception {
        boolean send = false;
        OMSystem.SystemTypes systemType = omsystem.getSystemType();
        // Updates are allowed for completed jobs, or for any job on Bonds systems. Anything else
        // throws.
        if (job.isCompleted() || systemType == OMSystem.SystemTypes.Bonds) {
            StringBuilder sb = new StringBuilder("Job Update");
            double totalWeight = 0.0;
            // A positive weight is added and marks the update as worth sending.
            if (job.getTotalWeight() > 0) {
                totalWeight = job.getTotalWeight();
                send = true;
                sb.append("<br/>Weight=").append(job.getTotalWeight());
            }

            if (systemType == OMSystem.SystemTypes.Bonds) {
                String totalWaitTime = job.getTotalWaitTime();
                // On Bonds a wait time is added to the local summary but does not by itself cause
                // a send.
                if (StringUtil.isNotBlank(totalWaitTime)) {
                    sb.append("<br/>WaitTime=").append(totalWaitTime);
                }
            } else if (systemType == OMSystem.SystemTypes.Direct) {
                if (!job.getJobUpdate().getPickupWaitTime().isEmpty()) {
                    send = true;
                    sb.append("<br/>P/Up=").append(job.getJobUpdate().getPickupWaitTime().getMinutes()).append(" mins ").append(job.getJobUpdate().getPickupWaitTime().getReason());
                }

                if (!job.getJobUpdate().getDeliveryWaitTime().isEmpty()) {
                    send = true;
                    sb.append("<br/>Del=").append(job.getJobUpdate().getDeliveryWaitTime().getMinutes()).append(" mins ").append(job.getJobUpdate().getDeliveryWaitTime().getReason());
                }
            }

            DecimalFormat df = StringFormatUtil.getDecimalFormat("0.####");
            // dimensions
            int linePosition = 1;
            double totalVolume = 0.0;
            // Line numbers follow each dimension's position in the list. Empty dimensions are
            // skipped but still use a number, so a blank first entry makes the first printed line
            // "Line2".
            for (OMJobDimension dim : job.getJobUpdate().getDimensions()) {
                if (dim.isNotEmpty()) {
                    String _length = df.format(dim.length);
                    String _width = df.format(dim.width);
                    String _height = df.format(dim.depth);
                    String items = "";
                    if (systemType == OMSystem.SystemTypes.Bonds) {
                        items = _length + "cm" + " x" + _width + "cm" + " x" + _height + "cm" + " x" + dim.item;
                    } else if (systemType == OMSystem.SystemTypes.Direct) {
                        items = dim.item + "x" + _length + "cm" + " x" + _width + "cm" + " x" + _height + "cm";
                    }
                    // Volume in cubic metres is centimetres cubed divided by 1,000,000 and
                    // multiplied by the item count. For example 50 x 40 x 30 cm with 2 items gives
                    // 60000 / 1000000 x 2 = 0.12 m3.
                    double m3 = dim.length * dim.width * dim.depth / 1000000.0 * dim.item;
                    totalVolume += m3;
                    String s_m3 = df.format(m3);
                    // append dim info
                    sb.append("<br/>Line").append(linePosition).append(": ").append(items).append("=").append(s_m3).append("m3");
                    send = true;
                }
                linePosition++;
            }
            String s_m3 = df.format(totalVolume);
            sb.append("<br/>Total: ").append(s_m3).append("m3");
            String comments = sb.toString();

            // save mesg before sending to the server
            saveUpdateMessage(comments, job.getJobId());
            refreshMsgLog();

            if (send) {
                msgCentre.sendJobUpdate(job);
            }
        } else {
            throw new Exception("Job is not completed");
        }
    }

    /**
     * this function save the update message
     *
     * @param comments
     * @param jobId
     */
    void saveUpdateMessage(String comments, int jobId) {
        String driverNo = OMSystem.getInstance(getContext()).getDriverNo();
        OMMesg message = new OMMesg(OMMesg.Types.MESG_TYPE_DRIVER.value, driverNo, jobId, comments,
                driverNo, "U", 0);
        // mark as notified
        message.notified = true;
        dbHandler.insertMessage(message);
    }

    public OMOutMessage convertSignatureMsgToBase64Format(OMOutMessage sentMesg) {
        return msgCentre.convertSignatureMsgToBase64Format(sentMesg);
    }

    public OMOutMessage convertJobPhotoMsgToBase64Format(OMOutMessage sentMesg) {
        return msgCentre.convertJobPhotoMsgToBase64Format(sentMesg);
    }

    public boolean sendJobPhoto(long jobId, String filePath) {
        // Defaults the item id to -1 and the message type to JobPhoto.
        return sendJobPhoto(jobId, -1, filePath);
    }

    public boolean sendJobPhoto(long jobId, int itemId, String filePath) {
        return sendJobPhoto(OMOutMessage.MessageType.JobPhoto, jobId, itemId, filePath);
    }

    public boolean sendJobPhoto(OMOutMessage.MessageType msgType, long jobId, int itemId, String filePath) {
        boolean result = false;
        File f = new File(filePath);
        // Returns true only when the file existed and was handed to the message centre, which is
        // not proof of delivery.
        if (f.exists()) {
            msgCentre.sendPicture(msgType, filePath, jobId, itemId);
            result = true;
        }
        return result;
    }

    public int sendLegPhotos(OMLeg leg) {
        int counter = 0;
        // send pictures if any
        if (leg != null) {
            // Counts only photos whose files still existed when each send was attempted.
            List<File> photoFiles = photoStorage.getJobPhotos(leg.getJobId(), leg.getLegId());
            for (File file : photoFiles) {
                boolean result = sendJobPhoto(leg.getJobId(), file.getPath());
                if (result) {
                    counter++;
                }
            }
        }
        return counter;
    }

    /**
     * this function helps to send out the signatures of a specific leg
     *
     * @param leg
     */
    private void sendSignature(OMLeg leg) {

        OMSystem omsystem = OMSystem.getInstance(getContext());

        // Send job signature
        if (StringUtil.isNotBlank(leg.getSignatureFile())) {
            // The stored path is tried first. If that file is gone, the signature is looked up
            // again by its generated filename in the storage folders.
            File file = new File(leg.getSignatureFile());
            if (!file.exists()) {
                file = signatureStorage.getExistSignature(leg);
            }
            if (file != null && file.exists()) {
                msgCentre.sendSignature(file.getPath(), leg.job.getJobId(), leg.getLegId());
            }
        }

        // Send wait signature
        if (StringUtil.isNotBlank(leg.getWaitSignatureFile())) {
            File file = new File(leg.getWaitSignatureFile());
            if (!file.exists()) {
                file = signatureStorage.getExistWaitSignature(leg);
            }
            if (file != null && file.exists()) {
                msgCentre.sendSignature(file.getPath(), leg.job.getJobId(), leg.getLegId());
            }
        }
    }

    /**
     * this function action the leg in according to the job status
     *
     * @param leg
     * @throws Exception
     */
    public void actionLegActionTime(OMLeg leg) throws Exception {
        actionLegActionTime(leg, /*actionTime*/null);
    }

    /**
     * this function action the leg in according to the job status
     *
     * @param leg
     * @throws Exception
     */
    public void actionLegActionTime(OMLeg leg, Date actionTime)
            throws Exception {

        // A completed leg cannot be actioned again. This throws before anything is changed.
        if (leg.isCompleted()) {
            throw new Exception("Leg has already completed.");
        }

        try {

            if (actionTime == null) {
                actionTime = DateTimeUtil.now();
            }

            // Order matters: the action time is set in memory, persisted, then the action message
            // is sent, followed by the latest GPS fix, the photos and the signatures.
            leg.setActionTime(actionTime);

            dbHandler.updateLegActionTime(leg);

            msgCentre.sendJobActionMesg(leg);

            sendLastGpsMessage();

            sendLegPhotos(leg);

            sendSignature(leg);

        } catch (Exception ex) {
            // On failure the in-memory action time and item count are reset before the exception
            // is rethrown, so the leg shows as not yet actioned.
            leg.setActionTime(null);
            leg.setActionItems(0);

            throw ex;
        } finally {
            // Always refreshes the list. On Bonds systems a completed job also opens the job
            // update screen.
            refreshJobList(leg);

            if (omsystem.getSystemType() == OMSystem.SystemTypes.Bonds) {
                if (leg.job.isCompleted()) {
                    getFormController().startJobUpdateActivity(leg.job.getJobId());
                }
            }
        }
    }

    protected void initUnnotifiedJobs() {

        // from memory
        List<OMJob> jobs = jobStore.getUnnotifiedJobs();
        for (OMJob job : jobs) {
            notificationQueue.enqueue(job, false);
        }

        List<OMMesg> mesgList = dbHandler.selectUnnotifiedMessages();
        for (OMMesg mesg : mesgList) {
            notificationQueue.enqueue(mesg, false);
        }
    }

    public void setMessageNotifiedStatus(OMMesg mesg, boolean notified) {
        if (mesg != null) {
            boolean oldStatus = mesg.notified;
            // If the database update fails, the in-memory flag goes back to its old value and the
            // error is swallowed. Memory and storage stay in agreement.
            try {
                mesg.notified = notified;
                dbHandler.updateMessageNotifiedStatus(mesg);
            } catch (Exception ex) {
                mesg.notified = oldStatus;
            }
        }
    }

    public int cleanSignatureAndPhotoFolders() {
        Set<Integer> jobIds = new HashSet<Integer>();
        Set<String> jobIds2 = new HashSet<String>();

        // Collects the ids of every job still in the database, cancelled and not cancelled, as
        // strings.
        List<Integer> jobIdsWithCancelledStatus = dbHandler.getJobIds(true/*cancelledFlag*/);

        List<Integer> jobIdsWithOtherStatus = dbHandler.getJobIds(false/*cancelledFlag*/);

        for (Integer id : jobIdsWithCancelledStatus) {
            jobIds.add(id);
            jobIds2.add(String.valueOf(id));
        }
        for (Integer id : jobIdsWithOtherStatus) {
            jobIds.add(id);
            jobIds2.add(String.valueOf(id));
        }

        // clean up signature files
        int total = 0;
        // The return value adds up the signature files and photo files reported back as deleted.
        List<File> filesDeleted = signatureStorage.deleteFiles(jobIds2);
        total += filesDeleted.size();

        // clean up photo files
        filesDeleted = photoStorage.deleteFiles(jobIds2);
        total += filesDeleted.size();

        return total;
    }

    public NotificationQueue getNotificationQueue() {
        return notificationQueue;
    }

    public FormController getFormController() {
        return formController;
    }

    public MessageCentre getMsgCentre() {
        return msgCentre;
    }

    /**
     * The listener runs once, apart from its repeating chain (which would queue it behind the next
     * timed poll), only while a driver is logged in. The return value reports whether it was started.
     */
    public boolean startNetListenerTask(long delayMills) {
        if (omsystem.userLogonStatus.isLoggedIn()) {
            WorkManagerHelper.getInstance(getContext()).executeWork(NetListenerWorker.class, delayMills);
            return true;
        }
        return false;
    }

    /**
     * Marked notified before the insert, so the driver's own outgoing message is stored as already
     * seen and never raised as an incoming notification.
     */
    public void actionSendMesg(OMMesg mesg) {
        // mark as notified before inserting and sending
        mesg.notified = true;
        dbHandler.insertMessage(mesg);
        msgCentre.sendTextMesg(mesg);
        refreshMsgLog();
    }

    public void handleDriverAck(OMInMessage inMsg) {

        // build message
        OMMesg mesg = new OMMesg(inMsg);
        // The category code depends on AckType and RequireResponse. "Vehicle" with a required
        // response gives "VR", "Vehicle" without gives "VA", and any other type gives "DR" or
        // "DA".
        boolean requireResponse = inMsg.getBooleanValue("RequireResponse");
        if (StringUtils.equalsIgnoreCase("Vehicle", inMsg.getValue("AckType"))) {
            if (requireResponse) {
                mesg.mesg_category = "VR";
            } else {
                mesg.mesg_category = "VA";
            }
        } else {
            if (requireResponse) {
                mesg.mesg_category = "DR";
            } else {
                mesg.mesg_category = "DA";
            }
        }

        // save to sqlite
        dbHandler.insertMessage(mesg);
        omsystem.systemInfo.netListener.countDriverMessageReceived++;
        // queue in memory
        notificationQueue.enqueue(mesg, false);
        refreshMsgLog();
    }

    public void handleMesgText(OMInMessage inMsg) {

        // build message
        OMMesg mesg = new OMMesg(inMsg);
        // save to sqlite
        dbHandler.insertMessage(mesg);
        omsystem.systemInfo.netListener.countDriverMessageReceived++;
        // queue in memory
        notificationQueue.enqueue(mesg, false);
        refreshMsgLog();
    }

    public void handleMesgCancelJob(OMInMessage inMsg) {

        int jobID = 0;
        try {
            // A message without a JobID, or with a JobID of zero or less, is only logged.
            if (inMsg.containsKey("JobID")) {
                jobID = inMsg.getIntValue("JobID");
                boolean autoAccept = inMsg.getBooleanValue("AutoAccept");

                Loggers.getDebug().Write("FROM Cancel msg JOB ID: " + jobID);

                if (jobID > 0) {
                    OMJob job = dbHandler.selectJobWithLegs(jobID);
                    if (job != null) {
                        // Files are removed, the list refreshed and the driver notified only when
                        // the database delete succeeded.
                        boolean cancelled = dbHandler.deleteJob(jobID);
                        if (cancelled) {
                            job.setStatus(OMJob.JobStatuses.CANCELLED);
                            signatureStorage.deleteJobSignatures(job);
                            deleteJobPhotos(job);
                            refreshJobList(job);

                            // With AutoAccept the cancellation is acknowledged straight away.
                            // actionAcceptJob skips the ACTIVE update for a cancelled job and just
                            // sends the accept message.
                            if (autoAccept) {
                                actionAcceptJob(job);
                            } else {
                                notificationQueue.enqueue(job, false);
                            }
                        }
                    }
                } else {
                    Loggers.getMsgProc().Write("JobID is invalid in message: " + inMsg.toString());
                }
            } else {
                Loggers.getMsgProc().Write("No Job ID in message: " + inMsg.toString());
            }
        } catch (Exception ex) {
            Loggers.getError().Write("Can't retrieve job " + jobID + " from the db", ex);
        }
    }

    int deleteAllJobPhotos() {
        return deleteJobPhotos(null);
    }

    /**
     * A null job means every stored job photo. The count returned is the number of files found,
     * not a confirmed count of deletions.
     */
    int deleteJobPhotos(OMJob job) {
        List<File> photoFiles = null;
        if (job != null) {
            photoFiles = photoStorage.getJobPhotos(job.getJobId());
        } else {
            photoFiles = photoStorage.getJobPhotos();
        }

        if (photoFiles != null) {
            for (File file : photoFiles) {
                IOUtil.deleteFile(file);
            }
            return photoFiles.size();
        }

        return 0;
    }

    public OMJobStore getJobStore() {
        return jobStore;
    }

    public static boolean isAppForground(Context context) {
        // Reports true when any running process with this app's uid has foreground importance.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.uid == context.getApplicationInfo().uid) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public void actionSendJobPhoneNo(OMJob job, String phoneNo) {
        String driverNo = omsystem.getDriverNo();
        // Stores a local driver message "Job Update\nPhone: <number>" with category "U" before
        // sending the phone number to the server.
        OMMesg mesg = new OMMesg(OMMesg.Types.MESG_TYPE_DRIVER, driverNo, job.getJobId(), "Job Update\nPhone: " + phoneNo,
                driverNo, "U", 0);
        dbHandler.insertMessage(mesg);

        msgCentre.sendJobPhoneNo(omsystem.getDriverNo(), job, phoneNo);
    }

    public MessageProcessor getMessageProcessor() {
        return messageProcessor;
    }

    public void sendNotification() {
        // Posts a new-message notification that opens MainActivity.
        notificationHelper.buildNewMessageReceivedNotification(MainActivity.class);
    }

    private static class DriverConnectInitialiser {
        private Object lock = new Object();
        private DriverConnect instance = null;
        /**
         * Set while a build is in progress. The lock is reentrant, so a nested getInstance call
         * from inside the construction or init() on the same thread would see instance still null
         * and this flag true, which is logged as an error.
         */
        boolean initialising = false;

        public DriverConnectInitialiser() {
        }

        public DriverConnect getInstance(Context context) {

            synchronized (lock) {
                if (instance == null) {
                    if (initialising) {
                        Loggers.getError().Write("Programming error! DriverConnect should not be initialised more than once!!");
                    }
                    initialising = true;
                    try {
                        Loggers.getApp().Write("initialised DriverConnect");
                        // The concrete class comes from a factory. init() is called here rather
                        // than in the constructor, so a subclass is fully built before
                        // initialisation runs.
                        instance = OverridableClassDef.newDriverConnect(context);
                        instance.init();
                    } finally {
                        // Cleared even if the build throws. instance stays null in that case, so
                        // the next call tries again.
                        initialising = false;
                    }
                }

                return instance;
            }
        }
    }

    public static class Loggers {

        /**
         * Lazily filled map from name to Logger. Each name maps to one shared instance for the
         * life of the process.
         */
        private static Map<String, Logger> loggerMap = new HashMap<String, Logger>();

        public static Logger getNetListener() {
            return getLogger("netListener");
        }

        public static Logger getGcm() {
            return getLogger("gcm");
        }

        public static Logger getToast() {
            return getLogger("toast");
        }

        public static Logger getService() {
            return getLogger("service");
        }

        public static Logger getError() {
            return getLogger("error");
        }

        public static Logger getFatalError() {
            return getLogger("fatalError");
        }

        public static Logger getNet() {
            return getLogger("net");
        }

        public static Logger getComm() {
            return getLogger("comm");
        }

        public static Logger getDebug() {
            return getLogger("debug");
        }

        public static Logger getMsgProc() {
            return getLogger("msgProc");
        }

        public static Logger getDb() {
            return getLogger("db");
        }

        public static Logger getApp() {
            return getLogger("app");
        }

        public static Logger getThread() {
            return getLogger("thread");
        }

        public static Logger getDeleted() {
            return getLogger("deleted");
        }

        public static Logger getIO() {
            return getLogger("io");
        }

        public static Logger getScan() {
            return getLogger("scan");
        }

        public static Logger getRouting() {
            return getLogger("routing");
        }

        /**
         * Synchronized because loggers are requested from many threads. The check-then-put on the
         * plain HashMap must not interleave.
         */
        private static synchronized Logger getLogger(String name) {
            if (!loggerMap.containsKey(name)) {
                loggerMap.put(name, new Logger(name));
            }

            return loggerMap.get(name);
        }
    }

    public static void LogDebug(String msg) {
        Log.d(DEBUG_TAG, msg);
    }

    public static class Toast {
        public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
        public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

        public static void showToast(ToastShowOptions showOption, String message, int duration) {
            // No toast is shown once the main activity has been disposed or has no current
            // instance.
            if (!MainActivity.isDisposed()) {
                MainActivity activity = MainActivity.getInstance();
                if (activity != null) {
                    showToast(showOption, activity, message, duration);
                }
            }
        }

        public static void showToastAlways(String message, int duration) {
            showToast(ToastShowOptions.AlwayShow, message, duration);
        }

        public static void showToast(final ToastShowOptions option, Activity activity, final String message, final int duration) {
            if (activity == null)
                return;

            final Context context = activity.getApplicationContext();
            final OMSystem omsystem = OMSystem.getInstance(context);

            // The message goes into the system log before the show decision is made. Suppressed
            // toasts are therefore still recorded.
            omsystem.systemLogs.append(message);

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // AlwayShow always displays. ShowBasedOnSettings checks the toast setting when
                    // the runnable runs on the UI thread.
                    boolean show = option == ToastShowOptions.AlwayShow;
                    if (!show) {
                        if (option == ToastShowOptions.ShowBasedOnSettings) {
                            show = omsystem.isShowToast();
                        }
                    }
                    if (show) {
                        android.widget.Toast.makeText(context, message, duration).show();
                    }
                }
            });
        }

        public enum ToastShowOptions {
            AlwayShow,
            ShowBasedOnSettings
        }
    }

    public static class SendSystemLogsTask extends SendSystemLogsAsycTask {

        public SendSystemLogsTask(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(final File file) {
            // Once the log file is ready, it is handed to the upload service.
            UploadFileIntentService.startIntentService(context, file);
        }
    }

    public static class SignatureStorage extends SystemExternalStorage {

        /**
         * When true, signatures are kept mainly in external storage. DriverConnect builds its
         * instance with false, which uses the parent's default folders.
         */
        final boolean useExternalStoragePrimarily;

        public SignatureStorage(Context context, boolean useExternalStoragePrimarily) {
            super(context, context.getResources().getString(R.string.sign_dir));
            this.useExternalStoragePrimarily = useExternalStoragePrimarily;
        }

        @Override
        protected void initDirs() {
            if (useExternalStoragePrimarily) {
                // Registers the external folder first, then the app-private one.
                File externalStorage = storageHelper.getAppPrivateDirectory(dirName);
                addStorageDir(storageHelper.getExternalStorage(dirName));
                addStorageDir(externalStorage);
            } else {
                //default
                super.initDirs();
            }
        }

        public File getSignatureFullPath(OMLeg leg) {
            String filename = generateSignatureFilename(leg);
            return getFullFilePath(filename);
        }

        protected String formatLegFollowId(int nFollowId) {
            // Leg ids are padded to at least two digits: 3 becomes "03" and 123 stays "123".
            return String.format(Locale.ENGLISH, "%02d", nFollowId);
        }

        protected String generateSignatureFilename(OMLeg leg) {
            // For job 1234, leg 3 and no configured extension, Bonds gives "1234_L03.png" and
            // other systems give "1234_03" plus their default extension.
            if (OMSystem.getInstance(context).getSystemType() == OMSystem.SystemTypes.Bonds) {
                return leg.job.getJobId() + "_L" + formatLegFollowId(leg.getLegId()) + getSignatureExtension();
            } else {
                return leg.job.getJobId() + "_" + formatLegFollowId(leg.getLegId()) + getSignatureExtension();
            }
        }

        protected String generateWaitSignatureFilename(OMLeg leg) {
            if (OMSystem.getInstance(context).getSystemType() == OMSystem.SystemTypes.Bonds) {
                return leg.job.getJobId() + "_L" + formatLegFollowId(leg.getLegId()) + "_wait" + getSignatureExtension();
            } else {
                return leg.job.getJobId() + "_" + formatLegFollowId(leg.getLegId()) + "_wait" + getSignatureExtension();
            }
        }

        protected String getSignatureExtension() {
            OMSystem omsystem = OMSystem.getInstance(context);

            String extension = omsystem.getSpecificSystemSettings().getBusinessLogic().getSignatureFileExtension();
            if (StringUtils.isNotBlank(extension)) {
                // A configured extension gets a leading dot if it lacks one, so "jpg" and ".jpg"
                // both give ".jpg".
                if (extension.indexOf('.') == 0) {
                    return extension;
                } else {
                    return "." + extension;
                }
            }

            OMSystem.SystemTypes sysType = omsystem.getSystemType();
            // With no configured extension, ULD, Generic and FDM default to ".jpg" and every other
            // system type to ".png".
            if (sysType == OMSystem.SystemTypes.ULD || sysType == OMSystem.SystemTypes.Generic
                    || sysType == OMSystem.SystemTypes.FDM) {
                return ".jpg";
            } else {
                return ".png";
            }
        }

        /**
         * this function helps to retrieve the wait signature file
         *
         * @param leg
         * @return the existing wait signature file, or null
         */
        public File getExistWaitSignature(OMLeg leg) {
            if (leg != null) {

                String filename = generateWaitSignatureFilename(leg);

                // Returns the file only if it exists in one of the storage folders; a null leg
                // gives null.
                return getExistingFile(filename);
            }
            return null;
        }

        public File getWaitSignatureFullPath(OMLeg leg) {
            String filename = generateWaitSignatureFilename(leg);

            return getFullFilePath(filename);
        }

        /**
         * this function helps to retrieve the signature file
         *
         * @param leg
         * @return the existing signature file, or null
         */
        public File getExistSignature(OMLeg leg) {
            if (leg != null) {
                String filename = generateSignatureFilename(leg);
                return getExistingFile(filename);
            }
            return null;
        }

        /**
         * this function remove the actual signature file if found
         *
         * @param job
         */
        void deleteJobSignatures(OMJob job) {
            // Removes both the main and the wait signature for every leg of the job.
            for (OMLeg leg : job.getLegs()) {
                IOUtil.deleteFile(getExistSignature(leg));
                IOUtil.deleteFile(getExistWaitSignature(leg));
            }
        }
    }

    public void disconnectAll(String titleText, String notificationText) {
        disconnectAll(titleText, notificationText, 0);
    }

    public void disconnectAll(String titleText, String notificationText, int maxShowPeriodSec) {
        // Shows a Logoff system notification, kept for up to maxShowPeriodSec (0 from the
        // two-argument form), then closes all open forms through the form controller.
        getNotificationQueue().enqueueSystemNotification(SystemNotification.ApplicationActions.Logoff,
                titleText, notificationText, maxShowPeriodSec, true);
        getFormController().disconnectAll();
    }

}
