/*
 * Polls a remote server for incoming driver messages one at a time, using a stored message index
 * as a cursor. Each run, processImplementation checks the online flag in the shared OMSystem, may
 * schedule a GCM registration send, then calls checkMessages. That method loops: it requests the
 * message at msgIndex, checks it in validIncomingMessage, hands it to the message processor and
 * advances the index, until the server returns empty text or an error stops the loop.
 * scheduleNextRun then re-arms the task with an interval chosen from the connection and GCM state,
 * and progress goes to an optional listener.
 */
package com.dormevan.cisdriver3.process.logic;

import android.content.Context;

import com.dormevan.cisdriver3.device.TonePlayer;
import com.dormevan.cisdriver3.domain.OMInMessage;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.NetListenerTask;
import com.dormevan.cisdriver3.process.SendGcmTask;
import com.dormevan.cisdriver3.process.ServerCommTask;
import com.dormevan.cisdriver3.process.base.RepeatedSingletonTaskBase;
import com.dormevan.cisdriver3.process.base.SingletonTaskBase;
import com.dormevan.cisdriver3.process.manager.CentralTaskManager;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.HttpHelper;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetListenerProcess extends RepeatedSingletonTaskBase<Void, Void> {

    /**
     * Run intervals in milliseconds returned by getNextRunInterval: 180000 is three minutes, 60000
     * one minute and 30000 thirty seconds.
     */
    public static final int RUN_LESS_FREQUENT = 180000;
    public static final int RUN_MORE_FREQUENT = 60000;
    public static final int RUN_MOST_FREQUENT = 30000;

    /**
     * The value is the number of messages accepted so far in the current checkMessages call for
     * DateFetched, and 0 for failures, no internet or the end of data.
     */
    public interface ProgressListener {
        void onProgress(Result result, int value);
    }

    /**
     * While null, updateProgress does nothing.
     */
    protected ProgressListener progressListener = null;

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public static NetListenerProcess getInstance(Context context) {
        return (NetListenerProcess) SingletonTaskBase.getInstance(NetListenerProcess.class, context);
    }

    /**
     * Index of the next message to request; it is set to the received index plus one by
     * updateMsgIndex and written to the database counter there.
     */
    private long msgIndex = 0;

    public long getMsgIndex() {
        return msgIndex;
    }

    /**
     * Only the in-memory cursor is reset; the stored counter keeps its value until the next
     * updateMsgIndex.
     */
    public void resetMsgIndex() {
        msgIndex = 0;
    }

    private NetListenerProcess(Context context) {
        super(context);
        // Restores the cursor so messages handled before a restart are not requested again.
        msgIndex = getDriverConnect().getDbHandler().getMsgIndexFromCounter();
        System.err.println("msgIndex: " + msgIndex);
    }

    @Override
    public long getNextRunInterval() {
        // depend on connection status return different interval
        OMSystem omSystem = getOMSystem();
        // Online with GCM possibly invalid gives one minute, online with GCM fine gives three
        // minutes, and offline gives thirty seconds, the most frequent polling.
        if (omSystem.systemInfo.serverComm.isAllOnlined()) {
            if (omSystem.systemInfo.serverComm.isGcmMightBeInvalid()) {
                return RUN_MORE_FREQUENT;
            } else {

                return RUN_LESS_FREQUENT;
            }
        } else {
            return RUN_MOST_FREQUENT;
        }
    }

    @Override
    protected void scheduleNextRun(CentralTaskManager taskManager) {
        // A one-time task is scheduled on each run, so the interval is chosen again every time.
        taskManager.scheduleOneTimeTask(NetListenerTask.class, getNextRunInterval());
    }

    public enum Result {
        NoMoreData,
        DateFetched,
        Failed,
        NoInternet
    }

    @Override
    public Void processImplementation(Void... params) {
        // Holding lock serialises whole runs; checkMessages is also synchronized on the instance.
        synchronized (lock) {
            OMSystem omSystem = getOMSystem();
            if (omSystem.systemInfo.serverComm.isAllOnlined()) {

                // Only runs made while online are counted.
                runCount = getRunCount() + 1;

                if (omSystem.systemInfo.gcmRegistration.isSendRegistrationRequired()) {
                    // send GCM registration 5 secs from now
                    taskManager.scheduleOneTimeTask(SendGcmTask.class, 5000L);
                }
                // then check for not-fetched data
                checkMessages();
            } else {
                updateProgress(Result.NoInternet, 0);
                DriverConnect.Loggers.getNetListener().Write("Network isn't available retry again after 30 secs");
            }

            return null;
        }
    }

    protected void updateProgress(Result result, int value) {
        if (progressListener != null) {
            progressListener.onProgress(result, value);
        }
    }

    /**
     * Tracks the message index that last failed the length check and how often it has failed in a
     * row; index -1 means no failure yet.
     */
    class ValidateMsgInfo {

        int index = -1;
        int retries = 0;
        public static final int MAXIMUM_RETRIES = 5;
    }

    /**
     * One instance per singleton, so retries for the same index build up across separate runs.
     */
    protected ValidateMsgInfo validateMsgInfo = new ValidateMsgInfo();

    /**
     * ve paygham-ha entekhab mishavand
     *
     * @return Be tedad paygham-ha bar migardanad.
     */
    public synchronized int checkMessages() {
        // parseCount counts accepted messages; processed becomes true once a message was handled
        // or the server had nothing left, and it controls the GCM check-data flag reset below.
        int parseCount = 0;
        boolean processed = false;

        try {
            OMSystem omSystem = getOMSystem();
            // Without a driver UID no request is made.
            if (StringUtil.isBlank(omSystem.getDriverUID())) {
                return 0;
            }

            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, "Check data from remote server...", DriverConnect.Toast.LENGTH_SHORT);

            String url;
            String html;

            while (true) {
                // Example: base URL followed by "?driverNo=D1&msgIndex=7" asks for message 7 of
                // driver D1.
                url = HttpHelper.UrlPaths.RETRIEVE_MESSAGE_REQUEST.getUrl(omSystem)
                        + "?driverNo=" + omSystem.getDriverUID()
                        + "&msgIndex=" + getMsgIndex();

                html = ServerCommProcess.getHtml(context, url);

                // Empty text from the server means no message waits at this index.
                if (StringUtil.isNotEmpty(html)) {

                    try {

                        // Text that parses to a known connection result is a status reply, not
                        // message data, and is treated as the server being down.
                        ServerCommTask.ConnectionResults result = ServerCommTask.ConnectionResults.parse(html);
                        if (result == ServerCommTask.ConnectionResults.Unknown) {
                            // validate message
                            OMInMessage inMsg = validIncomingMessage(html);

                            // validIncomingMessage has already advanced the cursor, so
                            // getMsgIndex() - 1 is the index just received.
                            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, "Data(" + (getMsgIndex() - 1) + ") received from server...", DriverConnect.Toast.LENGTH_SHORT);

                            parseCount++;

                            updateProgress(Result.DateFetched, parseCount);
                            omSystem.systemInfo.serverComm.setConnectionStatus(true, ServerCommTask.ConnectionStatuses.Connected);
                            try {
                                TonePlayer.playTone(TonePlayer.Tones.TONE_PROP_ACK);
                                getDriverConnect().getMessageProcessor().processMessage(inMsg);
                            } finally {
                                // the message counts as handled even if processing failed
                                processed = true;
                            }
                        } else {
                            throw new Exception("Communication to server is down.");
                        }
                    } catch (com.dormevan.cisdriver3.process.NetListenerTask.ValidateMessageException validateMessageException) {
                        // A length mismatch leaves msgIndex unchanged, so after the 10 second
                        // pause the loop asks for the same message again.
                        updateProgress(Result.Failed, 0);
                        DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, validateMessageException.getMessage(), DriverConnect.Toast.LENGTH_SHORT);
                        DriverConnect.Loggers.getError().Write(getClass(), "err", validateMessageException);
                        // let it to check data after some seconds
                        Thread.sleep(10000);
                    } catch (Exception e) {
                        // Any other failure, including the max-retries discard and a non-numeric
                        // header, marks the connection down and ends this run's fetching.
                        updateProgress(Result.Failed, 0);
                        e.printStackTrace();
                        DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, "Error on receiving data: " + e.getMessage(), DriverConnect.Toast.LENGTH_SHORT);

                        // mark communication is down
                        omSystem.systemInfo.serverComm.setConnectionStatus(false);
                        omSystem.systemInfo.netListener.countExceptions++;
                        omSystem.systemInfo.netListener.lastException = e.getMessage();
                        // stop fetching until the next run
                        break;
                    }

                    // Pause of two seconds between consecutive message requests.
                    Thread.sleep(2000);
                } else {
                    // Reaching the end of data counts as a successful exchange.
                    updateProgress(Result.DateFetched, 0);
                    omSystem.systemInfo.serverComm.setConnectionStatus(true);
                    // all pending data has been fetched
                    processed = true;
                    break;
                }
            }

            if (parseCount > 0) {
                DriverConnect.Loggers.getNetListener().Write(OMSystem.NetListenerInfo.class, "Msg received: " + parseCount);
                // GCM validity is only re-evaluated after at least one message arrived in this
                // call.
                checkGCMValidity();
            }

            if (processed) {
                if (omSystem.systemInfo.gcmRegistration.isGCMCheckData()) {
                    // reset the flag
                    omSystem.systemInfo.gcmRegistration.setGCMCheckData(false);
                }
            }

        } catch (Exception e) {
            // Catches errors outside the inner handler, such as an interrupted sleep; the count
            // gathered so far is still returned.
            DriverConnect.Loggers.getError().Write("err", e);
        }

        return parseCount;
    }

    void checkGCMValidity() {
        OMSystem omSystem = getOMSystem();

        Date lastDate = omSystem.systemInfo.gcmRegistration.getGcmLastCheckDataReceived();
        // True when no GCM check-data was ever recorded or the last one is 3 or more minutes old;
        // getNextRunInterval then polls every minute.
        boolean gcmMightBeInvalid = lastDate == null
                || DateTimeUtil.calDifferenceInMinutes(new Date(), lastDate) >= 3;

        omSystem.systemInfo.serverComm.setGcmMightBeInvalid(gcmMightBeInvalid);
    }

    /**
     * See if message data is valid.
     *
     * @param html Html data to validate.
     * @return Return OMInMessage object if it is valid.
     * @throws Exception Throw Exception if data is not valid.
     */
    OMInMessage validIncomingMessage(String html) throws Exception {
        // Expected format is "index,length,text", for example "12,5,hello" gives index 12, length
        // 5 and text "hello"; a non-numeric field throws NumberFormatException.
        int index, length;

        int comma = html.indexOf(",", 0);
        if (comma < 0) {
            throw new Exception("Invalid message received.");
        }

        index = Integer.parseInt(html.substring(0, comma));

        int comma2 = html.indexOf(",", comma + 1);

        if (comma2 < 0) {
            throw new Exception("Invalid message received.");
        }

        length = Integer.parseInt(html.substring(comma + 1, comma2));

        String msgText = html.substring(comma2 + 1);

        // Count of newline characters on message.
        Pattern p = Pattern.compile("\n");
        Matcher m = p.matcher(msgText);

        int count = 0;
        while (m.find()) {
            count++;
        }
        // The newline count feeds the length check below: declared length 10 and a 6 character
        // text with 2 newlines give differences 4 and 2, and since 2 is within 3 the message is
        // accepted.
        System.out.println(count);

        // roughly check validity:
        // the received length must be within 3 characters of the text length,
        // counted either without or with the newline characters once more;
        // otherwise message is invalid
        if (Math.abs(length - msgText.length()) > 3 && Math.abs(length - (msgText.length() + count)) > 3) {
            // code will retry message some determined amount of time until message is valid
            // and after that, it will fail

            if (validateMsgInfo.index == index) {
                // The first failure of an index sets retries to 0, so the message is discarded on
                // its sixth consecutive failed check, when retries reaches 5.
                validateMsgInfo.retries++;

                if (validateMsgInfo.retries >= ValidateMsgInfo.MAXIMUM_RETRIES) {
                    // The index is advanced and stored before throwing, so the bad message is
                    // skipped from the next request on.
                    updateMsgIndex(index);
                    // let message get discarded.
                    throw new Exception("Invalid message received with maximum retries. this message will be discarded:" + null);
                }
            } else {
                // A different index restarts the count, so failures that alternate between two
                // indexes never reach the limit.
                validateMsgInfo.index = index;
                validateMsgInfo.retries = 0;
            }

            // This exception type makes checkMessages wait and retry the same index instead of
            // marking the connection down.
            throw new com.dormevan.cisdriver3.process.NetListenerTask.ValidateMessageException("Invalid data length received, retry message retrieval: " + validateMsgInfo.retries);
        }

        OMInMessage inMsg;
        inMsg = new OMInMessage(msgText);

        // The cursor only moves once the message object was built, so a failing OMInMessage
        // constructor leaves it unchanged.
        updateMsgIndex(index);

        return inMsg;
    }

    private void updateMsgIndex(int index) {
        // Received index 12 makes the next request ask for 13; storing it lets a restart resume
        // from there.
        msgIndex = index + 1;
        this.getDriverConnect().getDbHandler().updateMsgIndexToCounter(getMsgIndex());
    }
}
