/*
 * Routes each incoming server message to a DriverConnect handler according to its message type.
 * processMessage calls _processMessage, which first applies the driver check in validateDriver,
 * then records receipt statistics, then matches the type against MessageTypes in a fixed if-else
 * chain. A false result, from either a failed driver check or a type outside the chain, is logged
 * by processMessage as an unknown message type. Several types are accepted and only logged or
 * ignored, and a Logoff is acted on only under a date condition.
 */
package com.dormevan.cisdriver3.logic;

import android.content.Context;

import com.dormevan.cisdriver3.domain.OMInMessage;
import com.dormevan.cisdriver3.domain.OMQuestionInfo;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.process.base.ContextBase;
import com.dormevan.cisdriver3.routing.JobSortingHelper;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class MessageProcessor extends ContextBase
{
	static final int SLEEP_TIME = 2000;
	
	//@formatter:off
    public static enum MessageTypes
    {
        MSG_LOGIN("Login"),
        MSG_LOGON("Logon"),
        MSG_CHANGE_DRIVER("Driver"),		
        MSG_NEWJOB("J"),
        MSG_LOGOFF("Logoff"),
        MSG_CANCELJOB("C"),
        MSG_TEXT("M"),
        MSG_DRIVER_ACK("DriverAck"),
        MSG_SYSTEM("System"),
        MSG_SYSTEM_ACTION("SystemAction"),
        MSG_SETTINGS("Settings"),
        MSG_DELETE("DeleteData"),
        MSG_ACK("ACK"),
        MSG_DEBUG("Debug"),
        MSG_GPS("GPS"),
        MSG_RESEND("Resend"),
        MSG_RESEND_SIGN("SendSign"),
        MSG_PRESETMESSAGES("PresetMessages"),
        MSG_CHECK_PRESET_MESSAGES("CheckPresetMessages"),
        MSG_WAITMESSAGES("WaitMessages"),
        MSG_SHUTDOWN("Special"),
        MSG_RESET("Reset"),
        MSG_INFO("Info"),
        MSG_SERVER("Server"),
        MSG_REROUTING("Reroute"),
        MSG_EXTENDED_PICKUP("ExtendedPickup"),
		MSG_MAWB_DETAILS_REQUEST("MawbDetReq"),
        MSG_SORT_LEGS("SortLegs"),
		MSG_QUESTION_AND_ANSWER("QA");	

        /**
         * Wire value compared against OMInMessage.msgType.
         */
        final String value;

        private MessageTypes( String value )
        {
            this.value = value;
        }

        /**
         * String.equalsIgnoreCase returns false for null, so a message with a null type matches no
         * constant and ends in the final else branch.
         */
        public boolean equalsIgnoreCase( String value )
        {
            return this.value.equalsIgnoreCase(value);
        }
    }
  //@formatter:on

    protected OMSystem omsystem;

    private static final int THREAD_SLEEP_TIME = 1 * 1000;

    /**
     * Keeps the OMSystem singleton for the counters, logon status and settings read during
     * dispatch.
     */
    public MessageProcessor(Context context)
    {
        super(context);

        omsystem = OMSystem.getInstance(this.context);
    }

    /**
     * Entry point for received messages; the boolean from _processMessage is only used here to
     * decide whether to log an error.
     */
    public void processMessage( OMInMessage msgObj ) throws Exception {
        if(!_processMessage(msgObj))
            DriverConnect.Loggers.getError().Write("Unknown MsgType: " + msgObj.msgType + ", msg: " + msgObj.toString());
    }

    /**
     * Returns true when there is no UID to check, or when the UID equals the current driver number
     * or driver UID ignoring case; a message carrying both Driver and UID is therefore accepted
     * without comparison.
     */
    protected boolean validateDriver( OMInMessage msgObj ) {

        String sTmpDriver = null;

        // Only a UID without a Driver key is checked against the current driver
    	if (!msgObj.containsKey("Driver") && msgObj.containsKey("UID"))
    		sTmpDriver = msgObj.getValue("UID");

    	OMSystem omsystem = OMSystem.getInstance(this.context);        
        return StringUtil.isBlank(sTmpDriver) || sTmpDriver.equalsIgnoreCase(omsystem.getDriverNo()) || sTmpDriver.equalsIgnoreCase(omsystem.getDriverUID());       
    }

    /**
     * Returns true for every recognised type, including those that take no action, and false only
     * for a rejected driver or an unrecognised type.
     */
    protected boolean _processMessage( OMInMessage msgObj ) throws Exception {	
        boolean bTmpSuccess = true;

        // Rejected messages return before the counters below, so they are not counted as received.
        if (!validateDriver(msgObj)) return false;

        // Statistics kept on the shared net listener: a running total and the time of the latest
        // accepted message.
        omsystem.systemInfo.netListener.countMessagesReceived++;	
        omsystem.systemInfo.netListener.lastMessageReceived = DateTimeUtil.now();

        DriverConnect.Loggers.getMsgProc().Write("Processing Message => " + msgObj.msgType);	
        DriverConnect.Loggers.getMsgProc().Write(msgObj.toString());

        // ACK needs no handling beyond logging.
        if (MessageTypes.MSG_ACK.equalsIgnoreCase(msgObj.msgType) ) {
            DriverConnect.Loggers.getMsgProc().Write("Handling ack message");
        } else if (MessageTypes.MSG_DEBUG.equalsIgnoreCase(msgObj.msgType) ) {
            handleTestMessage(msgObj);
        } else if (MessageTypes.MSG_QUESTION_AND_ANSWER.equalsIgnoreCase(msgObj.msgType)) {
            // The handler may yield no question; only a non-null result is queued for
            // notification.
            OMQuestionInfo omQuestionInfo = getDriverConnect().handleQuestionAndAnswerMessage(msgObj);
            if (omQuestionInfo != null) {
                getDriverConnect().notificationQueue.enqueue(omQuestionInfo);
            }
        } else if (MessageTypes.MSG_CHANGE_DRIVER.equalsIgnoreCase(msgObj.msgType)   ) {
            DriverConnect.Loggers.getMsgProc().Write("Handling Change driver message");
            // The new driver id is passed on as read, even if the NUID key is missing.
            String nuid = msgObj.getValue("NUID");
            getDriverConnect().handleChangeDriver(nuid);
        } else if (MessageTypes.MSG_CHECK_PRESET_MESSAGES.equalsIgnoreCase(msgObj.msgType) ) {
            getDriverConnect().handleCheckPresetMessage(msgObj);
        } else if  (MessageTypes.MSG_MAWB_DETAILS_REQUEST.equalsIgnoreCase(msgObj.msgType)) {
            getDriverConnect().handleMesgMAWBDetailsRequest(msgObj);
        } else if (MessageTypes.MSG_LOGIN.equalsIgnoreCase(msgObj.msgType) ||
                   MessageTypes.MSG_LOGON.equalsIgnoreCase(msgObj.msgType) ) {
            DriverConnect.Loggers.getMsgProc().Write("Handling Login message");
        } else if (MessageTypes.MSG_NEWJOB.equalsIgnoreCase(msgObj.msgType)) {
            getDriverConnect().handleMesgNewJob(msgObj);
        } else if (MessageTypes.MSG_SORT_LEGS.equalsIgnoreCase(msgObj.msgType) ) {
            getDriverConnect().handleLegSorting(msgObj);
        } else if (MessageTypes.MSG_LOGOFF.equalsIgnoreCase(msgObj.msgType) ) {	
            // The logoff moment is built from the message's separate Date and Time fields.
            Date logoffDate = DateTimeUtil.toDateTime(msgObj.getValue("Date"), msgObj.getValue("Time"));

            // Log off only if the logoff day is not before the login day
            if (omsystem.userLogonStatus.isLoggedIn()) {
                Calendar todaysDate = Calendar.getInstance();
                Calendar loggedInAtDate = Calendar.getInstance();
                // Despite its name, this calendar holds the logoff date, truncated to midnight
                // below.
                loggedInAtDate.setTime(logoffDate);

                loggedInAtDate.set(Calendar.HOUR_OF_DAY, 0);
                loggedInAtDate.set(Calendar.MINUTE, 0);
                loggedInAtDate.set(Calendar.SECOND, 0);
                loggedInAtDate.set(Calendar.MILLISECOND, 0);

                // When no login time is recorded, the comparison falls back to the current day.
                if (omsystem.userLogonStatus.getLoggedInAt() != null)
                    todaysDate.setTime(omsystem.userLogonStatus.getLoggedInAt());

                todaysDate.set(Calendar.HOUR_OF_DAY, 0);
                todaysDate.set(Calendar.MINUTE, 0);
                todaysDate.set(Calendar.SECOND, 0);
                todaysDate.set(Calendar.MILLISECOND, 0);
                // Example: login at 22:00 on the 10th and a logoff dated 06:00 on the 10th both
                // truncate to midnight of the 10th, compare equal and are handled; a logoff dated
                // the 9th is skipped.
                if (loggedInAtDate.compareTo(todaysDate) >= 0) {
                    DriverConnect.Loggers.getDebug().Write("Handling logoff message");
                    getDriverConnect().handleMesgLogoff(msgObj);
                }
            }
        } else if (MessageTypes.MSG_CANCELJOB.equalsIgnoreCase(msgObj.msgType) ) {
            getDriverConnect().handleMesgCancelJob(msgObj);
        } else if (MessageTypes.MSG_TEXT.equalsIgnoreCase(msgObj.msgType) ) {	
            getDriverConnect().handleMesgText(msgObj);
        } else if (MessageTypes.MSG_DRIVER_ACK.equalsIgnoreCase(msgObj.msgType)  ) {
            getDriverConnect().handleDriverAck(msgObj);
        } else if (MessageTypes.MSG_SYSTEM.equalsIgnoreCase(msgObj.msgType)  ) {
            getDriverConnect().handleSystemSettings(msgObj);
        } else if (MessageTypes.MSG_SYSTEM_ACTION.equalsIgnoreCase(msgObj.msgType)  ) {
            getDriverConnect().handleSystemAction(msgObj);
        } else if (MessageTypes.MSG_SETTINGS.equalsIgnoreCase(msgObj.msgType)  ) {
            getDriverConnect().handleSettingsMessage(msgObj);
        } else if (MessageTypes.MSG_DELETE.equalsIgnoreCase(msgObj.msgType)  ) {
            getDriverConnect().handleDeleteData(msgObj);
        } else if (MessageTypes.MSG_RESEND.equalsIgnoreCase(msgObj.msgType)  ) {
            getDriverConnect().handleResendData(msgObj);
        } else if (MessageTypes.MSG_RESEND_SIGN.equalsIgnoreCase(msgObj.msgType)  ) {
            getDriverConnect().handleResendSignatures(msgObj);
        } else if (MessageTypes.MSG_PRESETMESSAGES.equalsIgnoreCase(msgObj.msgType)) {
            getDriverConnect().handlePresetMessages(msgObj);
        } else if (MessageTypes.MSG_WAITMESSAGES.equalsIgnoreCase(msgObj.msgType)  ) {
            // Accepted, no action.

        } else if (MessageTypes.MSG_SHUTDOWN.equalsIgnoreCase(msgObj.msgType)  ) {
            // Accepted, no action.
        } else if (MessageTypes.MSG_GPS.equalsIgnoreCase(msgObj.msgType)  ) {
            String deviceType = msgObj.getValue("Device");
            String warninigType = msgObj.getValue("Warn");
        } else if (MessageTypes.MSG_RESET.equalsIgnoreCase(msgObj.msgType)  ) {
            // Accepted, no action.
        } else if (MessageTypes.MSG_INFO.equalsIgnoreCase(msgObj.msgType)  ) {
            // True only when Option is present and equals "All" ignoring case; a missing Option
            // gives false.
            boolean isClearJobDbExceptCurrent = msgObj.containsKey("Option") && "All".equalsIgnoreCase(msgObj.getValue("Option"));
            getDriverConnect().handleMesgInfo(isClearJobDbExceptCurrent, true);
        } else if (MessageTypes.MSG_SERVER.equalsIgnoreCase(msgObj.msgType)  ) {
            // Accepted, no action.
        } else if (MessageTypes.MSG_REROUTING.equalsIgnoreCase(msgObj.msgType)  ) {	
            // Reroute requests discard the stored routing order rather than applying a new one.
            JobSortingHelper.getInstance(context).clearRoutingOrder();
        } else {
            // Unrecognised type; the false result makes processMessage log it.
            return false;
        }
        return bTmpSuccess;
    }

    /**
     * Debug messages only trigger the bulk-upload test when BulkUploadData holds a count above
     * zero.
     */
    void handleTestMessage(OMInMessage msgObj){    
        int bulkUploadRecCount = msgObj.getIntValue("BulkUploadData");

        if(bulkUploadRecCount > 0) {
            DebugApp.testForBigVolumeOfDataUpload(context, bulkUploadRecCount);
        }
    }
}
