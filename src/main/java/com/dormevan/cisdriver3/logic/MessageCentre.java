/*
 * Queues outgoing driver messages for a network sender and builds their text. Most methods turn
 * app state (jobs, legs, GPS fixes, device facts, chat text) into plain "Key=Value" lines, wrap
 * them in an OMOutMessage and pass them to addOutboxMesg. addOutboxMesg stores the message in the
 * database (unless told not to), appends it to the in-memory outbox and schedules NetSenderTask at
 * once. The sender side calls getNextOutboxMesg to pick a message and setMesgSent to drop it from
 * memory and database. The shared outbox list is only touched inside the lock, except in the
 * deprecated ack-removal helper.
 */
package com.dormevan.cisdriver3.logic;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.widget.Toast;

import com.dormevan.cisdriver3.domain.MAWBDetailsRequest;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMBarcodeStatus;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMJobDimension;
import com.dormevan.cisdriver3.domain.OMJobUpdate;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMMesg;
import com.dormevan.cisdriver3.domain.OMOutMessage;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.domain.OutgoingLoginMessage;
import com.dormevan.cisdriver3.domain.OutgoingLogoffMessage;
import com.dormevan.cisdriver3.gps.GPRMCConverter;
import com.dormevan.cisdriver3.process.NetSenderTask;
import com.dormevan.cisdriver3.process.ServerCommTask;
import com.dormevan.cisdriver3.process.base.ContextBase;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.process.gps.GpsTracker;
import com.dormevan.cisdriver3.process.manager.CentralTaskManager;
import com.dormevan.cisdriver3.system.DeviceHelper;
import com.dormevan.cisdriver3.system.SystemPermissionHelper;
import com.dormevan.cisdriver3.util.Base64Encoder;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.DiskUtil2;
import com.dormevan.cisdriver3.util.IOUtil;
import com.dormevan.cisdriver3.util.MathUtil;
import com.dormevan.cisdriver3.util.StringFormatUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the outbox and every message format in one class; it reaches the database, storage and
 * form controller through the DriverConnect object it gets from ContextBase.
 */
public class MessageCentre extends ContextBase {

    /**
     * Photo and signature messages that reach this many retries are dropped by getNextOutboxMesg
     * instead of being offered again.
     */
    static final int SEND_IMG_RETRIES = 3;

    /**
     * Pending messages in insertion order; login and logoff messages are pushed to index 0. Reads
     * and writes go through the lock field.
     */
    List<OMOutMessage> outbox = new ArrayList<>();

    /**
     * Monitor for the outbox; Java monitors are reentrant, so methods holding it may call
     * removeMesg or addOutboxMesg, which take it again.
     */
    final Object lock = new Object();

    /**
     * Helper for "RequestAction" messages; it holds a reference back to this instance so it can
     * reach omsystem and addOutboxMesg.
     */
    public final RequestAction requestAction;

    /**
     * Fetched once in the constructor and used for driver number, branch code, GPS and logon state
     * by most builders.
     */
    OMSystem omsystem;

    public MessageCentre(Context context) {
        super(context);

        this.requestAction = new RequestAction(this);

        // Fetched after requestAction is built; RequestAction only stores the reference, so it
        // does not need omsystem during construction.
        this.omsystem = OMSystem.getInstance(context);
    }

    /**
     * Reads the size under the lock so a count taken by another thread is not torn by a concurrent
     * add or remove.
     */
    public int getOutboxSize() {
        synchronized (lock) {
            return outbox.size();
        }
    }

    /**
     * Adds to the in-memory outbox the stored messages the query returns for the highest id
     * already in memory, and returns the new outbox size; on any failure it logs and still returns
     * the current size.
     */
    public int loadOutBox() {
        synchronized (lock) {
            try {
                // Starts at 0, so with an empty outbox the highest id passed to the query is 0.
                int maxId = 0;
                for (OMOutMessage item : this.outbox) {
                    if (item.id > maxId) {
                        maxId = item.id;
                    }
                }

                // For example, if memory holds ids 4 and 9, the value 9 is passed to the query.
                List<OMOutMessage> loadedList = this.getDriverConnect().dbHandler.selectAllMessageOut(maxId);

                // An empty result leaves the outbox as is.
                if (loadedList.size() > 0)
                    this.outbox.addAll(loadedList);
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
            }
            return this.outbox.size();
        }
    }

    /**
     * Drops every message flagged as acknowledged; it iterates without taking the lock.
     */
    @Deprecated
    private void removeAllOutboxMessageWithAck() {
        Iterator<OMOutMessage> itr = this.outbox.iterator();
        while (itr.hasNext()) {
            if (itr.next().ack) {
                itr.remove();
            }
        }
    }

    /**
     * Removes from memory and deletes the stored row by id, so a dropped or sent message is not
     * reloaded by loadOutBox.
     */
    void removeMesg(OMOutMessage msg) {
        synchronized (lock) {
            this.outbox.remove(msg);
            // Deletes by id only; messages added with doNotSaveToDatabase were never inserted, so
            // this call finds nothing to delete for them.
            this.getDriverConnect().getDbHandler().deleteMessageOut(msg.id);
        }
    }

    /**
     * Goes through getNextOutboxMesg, so a check can also purge exhausted image messages and
     * trigger a login as side effects.
     */
    public boolean hasOutgoingMesg() {
        return this.getNextOutboxMesg() != null;
    }

    /**
     * Returns the queued message with the fewest retries, earliest first on ties, or null when
     * none remain. Along the way it purges images that used up their retries, and it may start a
     * login when the queue is empty.
     */
    public OMOutMessage getNextOutboxMesg() {
        synchronized (lock) {
            // Tracks the best candidate so far; it stays null when the outbox is empty or the scan
            // fails before the first item.
            OMOutMessage shorterRetry = null;
            if (this.outbox.size() > 0) {
                try {
                    for (int i = 0; i < this.outbox.size(); i++) {
                        OMOutMessage item = this.outbox.get(i);

                        // Only Signature and JobPhoto types are capped; other types stay queued
                        // however many retries they have. For example, a photo with retries 3 is
                        // counted as failed and removed.
                        if ((item.data_type == OMOutMessage.MessageType.Signature || item.data_type == OMOutMessage.MessageType.JobPhoto) && item.retries >= SEND_IMG_RETRIES) {
                            omsystem.systemInfo.netListener.countFailedMessages++;
                            removeMesg(item);
                            DriverConnect.Loggers.getError().Write("Delete msg after " + item.retries + " retries: " + item.data.toString());

                            // Restarts the scan from the beginning after the removal, because
                            // removing from the list while indexing it would shift the later
                            // items; each restart removes one exhausted image.
                            return getNextOutboxMesg();
                        }

                        // Uses a strict greater-than, so among equal retry counts the item nearest
                        // the front wins. For example, retries [2, 0, 0] select the message at
                        // index 1.
                        if (shorterRetry == null) {
                            shorterRetry = item;
                        } else {
                            if (shorterRetry.retries > item.retries) {
                                shorterRetry = item;
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception during the scan is logged and the candidate found so far,
                    // possibly null, is still returned.
                    DriverConnect.Loggers.getError().Write(getClass(), "error", e);
                }
            }

            // try login
            if (shorterRetry == null && omsystem.userLogonStatus.islogonActionActivated() && omsystem.systemInfo.serverComm.isOnlined() && !omsystem.userLogonStatus.isLoggedIn()) {
                // Runs only when nothing is queued, logon has been activated, the server link is
                // online and the user is not logged in, so an idle sender keeps retrying the
                // login.
                this.getDriverConnect().sendLoginMessage();
            }

            return shorterRetry;
        }
    }

    /**
     * Called once a message has gone out; it logs it and removes it from memory and the database.
     */
    public void setMesgSent(OMOutMessage msg) {
        synchronized (lock) {
            DriverConnect.Loggers.getDebug().Write("Message sent: " + msg);

            this.removeMesg(msg);
        }
    }

    /**
     * Builds an acceptance message ("MsgType=A") with the job's current status name and the
     * current date and time, adds the last GPS fix and queues it.
     */
    public void sendJobAcceptMesg(OMJob job) {

        final OMSystem omSystem = OMSystem.getInstance(context);
        final Date dateTime = DateTimeUtil.now();

        final StringBuilder msgContent = new StringBuilder();
        msgContent.append("MsgType=A\n");
        msgContent.append("UID=").append(omSystem.getDriverNo()).append("\n");
        msgContent.append("JobID=").append(job.getJobId()).append("\n");
        msgContent.append("JobStatus=").append(job.getStatusEnum().name).append("\n");
        msgContent.append("Date=").append(formatDate(dateTime)).append("\n");
        msgContent.append("Time=").append(formatTime(dateTime)).append("\n");
        appendLastGpsInfo(msgContent);

        // The 0 arguments fill the port and resend-interval slots of the constructor; the same
        // pattern is used by every plain text message below.
        this.addOutboxMesg(new OMOutMessage(0, msgContent.toString(), 0, omSystem.getBranchCode()));
    }

    /**
     * Queues and persists the message; see the two-argument overload.
     */
    public void addOutboxMesg(OMOutMessage outMsg) {
        this.addOutboxMesg(outMsg, false);
    }

    /**
     * Sets create_time when it is missing and persists the message unless doNotSaveToDatabase is
     * true. It then appends the message and schedules the sender while still holding the lock.
     */
    public void addOutboxMesg(OMOutMessage outMsg, boolean doNotSaveToDatabase) {
        synchronized (lock) {
            // A caller that already set create_time keeps its value; only unset ones get the
            // current time.
            if (outMsg.create_time == null) {
                outMsg.create_time = DateTimeUtil.now();
            }

            // In-memory-only messages, such as pruned GPS points or chat, skip the insert and are
            // lost if the app restarts before they are sent.
            if (!doNotSaveToDatabase)
                this.getDriverConnect().getDbHandler().insertMessageOut(outMsg);

            this.outbox.add(outMsg);

            DriverConnect.Loggers.getDebug().Write("Outbox size: " + this.outbox.size());

            // Every add schedules the sender, so queuing several messages in a row schedules it
            // several times.
            this.activateNetSender();
        }
    }

    /**
     * Starts a login through the form controller when logon has not been activated and auto-login
     * is enabled, then schedules NetSenderTask with a 0 delay.
     */
    private void activateNetSender() {
        // ensure login process starts
        if (!omsystem.userLogonStatus.islogonActionActivated()) {
            // When auto-login is off and logon is not activated, only the sender is scheduled and
            // no login is started here.
            if (omsystem.appSettings.isTriggerAutoLogin()) {
                // need to kick start login if login action field has not been set
                DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Activate login process as there is outgoing messages.", Toast.LENGTH_LONG);
                this.getDriverConnect().formController.login();
            }
        }

        // The 0 delay asks the task manager to run the sender as soon as it can.
        CentralTaskManager.getInstance(context).scheduleOneTimeTask(NetSenderTask.class, 0);
    }

    /**
     * Reports arrival at a leg; Date and Time come from the leg's wait time and are left out when
     * no wait time is recorded.
     */
    public void sendArriveMesg(String driverNo, OMLeg leg) {
        StringBuilder msgContent = new StringBuilder();
        msgContent.append("MsgType=Arrive").append("\n");
        msgContent.append("UID=").append(driverNo).append("\n");
        msgContent.append("JobID=").append(leg.job.getJobId()).append("\n");
        // AtPos and LegId both carry the leg id, unpadded here, unlike sendJobActionMesg.
        msgContent.append("AtPos=").append(leg.getLegId()).append("\n");
        msgContent.append("LegId=").append(leg.getLegId()).append("\n");
        msgContent.append("LegNo=").append(String.format(Locale.ENGLISH, "%02d", leg.getLineNo())).append("\n");
        // Both fields depend on the same wait time, so they appear together or not at all.
        if (leg.getWaitTime() != null) {
            msgContent.append("Date=").append(formatDate(leg.getWaitTime())).append("\n");
            msgContent.append("Time=").append(formatTime(leg.getWaitTime())).append("\n");
        }
        appendLastGpsInfo(msgContent);
        this.addOutboxMesg(new OMOutMessage(0, msgContent.toString(), 0, omsystem.getBranchCode()));
    }

    /**
     * Sends the driver's suburb with the current date and time; no GPS fix is attached.
     */
    public void sendLocateMesg(String suburb) {
        final OMSystem omSystem = OMSystem.getInstance(context);
        final Date dateTime = DateTimeUtil.now();
        this.addOutboxMesg(new OMOutMessage(0, "MsgType=Locate" + "\n" + "UID=" + omSystem.getDriverNo() + "\n" + "Date=" + formatDate(dateTime) + "\n" + "Time=" + formatTime(dateTime) + "\n" + "Suburb=" + suburb + "\n", 0, omSystem.getBranchCode()));
    }

    /**
     * Queues only the file path with the Signature type; convertSignatureMsgToBase64Format later
     * turns it into the binary payload, and getNextOutboxMesg caps its retries.
     */
    public void sendSignature(String filePath, int jobId, int atPos) {
        final OMSystem system = OMSystem.getInstance(context);
        OMOutMessage msg = new OMOutMessage(0, filePath, OMOutMessage.MessageType.Signature, 0, system.getBranchCode());
        msg.jobId = jobId;
        msg.atPosition = atPos;
        this.addOutboxMesg(msg);
    }

    /**
     * Convenience overload that queues the file as a JobPhoto.
     */
    public void sendPicture(String filePath, long jobId, int atPos) {
        this.sendPicture(OMOutMessage.MessageType.JobPhoto, filePath, jobId, atPos);
    }

    /**
     * Stores the path as the message data and the job id and position as fields, so the file is
     * read only when the message is converted for sending.
     */
    public void sendPicture(OMOutMessage.MessageType mesgType, String filePath, long jobId, int atPos) {
        final OMSystem system = OMSystem.getInstance(context);
        OMOutMessage msg = new OMOutMessage(0, filePath, mesgType, 0, system.getBranchCode());
        msg.jobId = jobId;
        msg.atPosition = atPos;
        this.addOutboxMesg(msg);
    }

    /**
     * Reads the file named by the message data, Base64-encodes it and builds a new
     * "MsgType=Binary" text message. The returned message is not queued here. On an IOException it
     * logs and returns null.
     */
    public OMOutMessage convertJobPhotoMsgToBase64Format(OMOutMessage msg) {
        final String filePath = msg.getData();
        try {
            String base64EncodedImage = Base64Encoder.convertFileToBase64(filePath);
            OMSystem omSystem = OMSystem.getInstance(context);
            final Date dateTime = DateTimeUtil.now();

            final String date = DateTimeUtil.toString(dateTime, "yyyy-MM-dd");
            final String time = DateTimeUtil.toString(dateTime, "HH:mm:ss");
            final String driverNo = omSystem.getDriverNo();
            final long jobId = msg.jobId;
            final int atPos = msg.atPosition;
            final String branch = omSystem.getBranchCode();
            final String fileType = Picture.FILE_TYPE_PICTURE;
            final String fileExt = IOUtil.getFileExtension(filePath);
            // FileSize is the length of the Base64 text, not the byte size of the file; for
            // example a 3,000-byte file gives 4,000.
            final int fileSize = base64EncodedImage.length();
            final String fileContent = base64EncodedImage;

            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("MsgType=Binary").append("\n");
            msgBuilder.append("UID=").append(driverNo).append("\n");
            msgBuilder.append("Date=").append(date).append("\n");
            msgBuilder.append("Time=").append(time).append("\n");
            msgBuilder.append("JobId=").append(jobId).append("\n");
            msgBuilder.append("AtPos=").append(atPos).append("\n");
            msgBuilder.append("Branch=").append(branch).append("\n");
            msgBuilder.append("FileType=").append(fileType).append("\n");
            msgBuilder.append("FileExt=").append(fileExt).append("\n");
            msgBuilder.append("FileSize=").append(fileSize).append("\n");
            msgBuilder.append("Content=").append(fileContent);

            // Date and Time above are when the conversion ran, not when the photo was taken; job
            // id and position come from the original message.
            return new OMOutMessage(0, msgBuilder.toString(), 0, omSystem.getBranchCode());
        } catch (IOException e) {
            DriverConnect.Loggers.getError().Write("err on converting file (" + filePath + ") to base64", e);
        }
        // Reached only after an IOException; callers must handle null.
        return null;
    }

    /**
     * Same layout as the job-photo conversion, differing only in the FileType value taken from
     * Picture.
     */
    public OMOutMessage convertSignatureMsgToBase64Format(OMOutMessage msg) {
        final String filePath = msg.getData();
        try {
            String base64EncodedImage = Base64Encoder.convertFileToBase64(filePath);
            OMSystem omSystem = OMSystem.getInstance(context);
            final Date dateTime = DateTimeUtil.now();

            final String date = DateTimeUtil.toString(dateTime, "yyyy-MM-dd");
            final String time = DateTimeUtil.toString(dateTime, "HH:mm:ss");
            final String driverNo = omSystem.getDriverNo();
            final long jobId = msg.jobId;
            final int atPos = msg.atPosition;
            final String branch = omSystem.getBranchCode();
            // This FileType value is the only difference between the two conversion methods.
            final String fileType = Picture.FILE_TYPE_SIGNATURE;
            final String fileExt = IOUtil.getFileExtension(filePath);
            final int fileSize = base64EncodedImage.length();
            final String fileContent = base64EncodedImage;

            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("MsgType=Binary").append("\n");
            msgBuilder.append("UID=").append(driverNo).append("\n");
            msgBuilder.append("Date=").append(date).append("\n");
            msgBuilder.append("Time=").append(time).append("\n");
            msgBuilder.append("JobId=").append(jobId).append("\n");
            msgBuilder.append("AtPos=").append(atPos).append("\n");
            msgBuilder.append("Branch=").append(branch).append("\n");
            msgBuilder.append("FileType=").append(fileType).append("\n");
            msgBuilder.append("FileExt=").append(fileExt).append("\n");
            msgBuilder.append("FileSize=").append(fileSize).append("\n");
            msgBuilder.append("Content=").append(fileContent);

            return new OMOutMessage(0, msgBuilder.toString(), 0, omSystem.getBranchCode());
        } catch (IOException e) {
            DriverConnect.Loggers.getError().Write("err on converting file (" + filePath + ") to base64", e);
        }
        return null;
    }

    /**
     * Builds a logoff message with the date, time and last GPS fix, queues it through
     * sendLogoffMessage ahead of everything else and returns it.
     */
    public OMOutMessage sendLogoffMesg(String driverNo, boolean doNotSend) {
        OMSystem omSystem = OMSystem.getInstance(context);
        OMMessageBuilder builder = new OMMessageBuilder();
        builder.append("MsgType", "Logoff");
        builder.append("UID", driverNo);
        builder.appendCurrentDateTime();
        appendLastGpsInfo(builder.sb);
        // Created as OutgoingLogoffMessage so sendLogoffMessage and sendLoginMessage can find and
        // replace it by type.
        final OMOutMessage newMesg = new OutgoingLogoffMessage(0, builder.toString(), 0, omSystem.getBranchCode());
        this.sendLogoffMessage((OutgoingLogoffMessage) newMesg);
        return newMesg;
    }

    /**
     * Reports app version, device identifiers, GPS state and the full date-time; with
     * sendHistDetails it also adds counts of completed jobs, signatures and photos.
     */
    public void sendInfoMesg(String driverUid, boolean sendHistDetails, boolean doNotSaveToDatabase) {
        final OMSystem.DeviceInfo deviceInfo = OMSystem.getDeviceInfo(this.context);
        final OMSystem omsystem = OMSystem.getInstance(this.context);
        final Date currentDateTime = DateTimeUtil.now();
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("MsgType=Info\n");
        contentBuilder.append("Version=").append(omsystem.getVersion()).append("\n");
        contentBuilder.append("IMSI=").append(deviceInfo.getImsi()).append("\n");
        contentBuilder.append("IMEI=").append(deviceInfo.getImei()).append("\n");
        contentBuilder.append("SerialNo=").append(omsystem.getDeviceSerialNo()).append("\n");
        contentBuilder.append("Device=").append(omsystem.getDeviceName()).append("\n");
        contentBuilder.append("Gps=").append(omsystem.getGpsOnString()).append("\n");
        contentBuilder.append("UID=").append(driverUid).append("\n");
        contentBuilder.append("Date=").append(formatFullDate(currentDateTime)).append("\n");
        // The three counts read the database and storage, so they are skipped unless requested.
        if (sendHistDetails) {
            final int histJobsNo = this.getDriverConnect().getDbHandler().countCompletedJobs();
            contentBuilder.append("Hist=").append(histJobsNo).append("\n");
            contentBuilder.append("Sigs=").append(this.getDriverConnect().signatureStorage.countFiles()).append("\n");
            contentBuilder.append("photos=").append(this.getDriverConnect().photoStorage.countFiles()).append("\n");
        }
        // doNotSaveToDatabase is passed through, so an info message can be held in memory only.
        this.addOutboxMesg(new OMOutMessage(0, contentBuilder.toString(), 0, omsystem.getBranchCode()), doNotSaveToDatabase);
    }

    /**
     * Sends one barcode scan result; the job id appears under both "JobId" and "JobID", and date
     * and time come from the scan itself, not from now.
     */
    public void sendBarcodeScanStatus(OMBarcodeStatus current) {
        String msg = "MsgType=BarcodeScan" + "\n" + "UID=" + this.omsystem.getDriverNo() + "\n" + "JobId=" + current.getJobId() + "\n" + "JobID=" + current.getJobId() + "\n" + "LegId=" + current.getActionLegId() + "\n" + "Barcode=" + current.getBarcodeValue() + "\n" + "Status=" + current.getStatus() + "\n" + "Date=" + DateTimeUtil.toString(current.getDatetime(), "yyyy-MM-dd") + "\n" + "Time=" + DateTimeUtil.toString(current.getDatetime(), "HH:mm:ss") + "\n";

        this.addOutboxMesg(new OMOutMessage(0, msg, 0, this.omsystem.getBranchCode()));
    }

    /**
     * Lists every barcode of the leg's job in "CartonsN" lines of at most ten entries, each as
     * value,items,weight, then a Total line.
     */
    public void sendReferenceBarcodes(OMLeg leg) {
        StringBuilder content = new StringBuilder();
        content.append("MsgType=PclScan").append("\n");
        final Date dateTime = DateTimeUtil.now();
        content.append("UID=").append(this.omsystem.getDriverNo()).append("\n");
        content.append("JobID=").append(leg.getJobId()).append("\n");
        content.append("LegId=").append(leg.getLegId()).append("\n");
        content.append("Date=").append(formatDate(dateTime)).append("\n");
        content.append("Time=").append(formatTime(dateTime)).append("\n");

        List<OMBarcode> barcodes = leg.job.getBarcodes();
        int lineCnt = 0;
        int itemCnt = 0;
        StringBuilder sbLine = new StringBuilder();
        // Entries on a line are joined by "|"; the first entry of a line opens it with
        // "CartonsN=".
        for (OMBarcode item : barcodes) {
            if (sbLine.length() == 0) {
                lineCnt++;
                sbLine.append("Cartons" + lineCnt + "=");
            } else {
                sbLine.append("|");
            }

            itemCnt++;
            sbLine.append(item.getBarcodeValue()).append(",");
            sbLine.append(item.getItems()).append(",");
            // Weight is converted by MathUtil.toInt before it is written.
            sbLine.append(MathUtil.toInt(item.getWeight()));

            // at most 10 barcodes per line
            if (itemCnt >= 10) {
                // Flushes a full line. For example 23 barcodes give Cartons1 and Cartons2 with ten
                // entries each and Cartons3 with three.
                content.append(sbLine.toString()).append("\n");
                sbLine.setLength(0);
                itemCnt = 0;
            }
        }

        // Writes the last partial line; when the count is an exact multiple of ten, nothing is
        // left and no empty Cartons line is written.
        if (sbLine.length() > 0) {
            content.append(sbLine.toString()).append("\n");
            sbLine.setLength(0);
        }

        // Total is taken from leg.getBarcodes(), while the Cartons lines come from
        // leg.job.getBarcodes().
        content.append("Total=").append(leg.getBarcodes().size()).append("\n");

        this.addOutboxMesg(new OMOutMessage(0, content.toString(), 0, this.omsystem.getBranchCode()));
    }

    /**
     * Numbers the scanned MAWB values from 1 as MAWB1, MAWB2 and so on; an empty list still sends
     * a message with only MsgType and UID.
     */
    public void sendMAWBMesg(List<OMBarcode> mawbScanList) {
        StringBuilder builder = new StringBuilder();
        builder.append("MsgType=MAWB").append("\n");
        builder.append("UID=").append(this.omsystem.getDriverNo()).append("\n");
        int number = 1;
        for (OMBarcode barcode : mawbScanList) {
            builder.append("MAWB" + number + "=");
            builder.append(barcode.getBarcodeValue()).append("\n");
            number++;
        }
        this.addOutboxMesg(this.createNewMsgOut(builder.toString()));
    }

    /**
     * Uses the same MAWB message type but adds the request id and five numbered keys per entry,
     * all with the same index.
     */
    public void sendMAWBDetailsMesg(MAWBDetailsRequest details) {
        StringBuilder builder = new StringBuilder();
        builder.append("MsgType=MAWB").append("\n");
        builder.append("UID=").append(this.omsystem.getDriverNo()).append("\n");
        builder.append("ID=").append(details.getId()).append("\n");

        int number = 1;
        // For example, the second entry produces MAWB2, ACCT2, SERV2, ITEMS2 and WEIGHT2, with the
        // weight converted by MathUtil.toInt.
        for (MAWBDetailsRequest.MAWBDetails subitem : details.getMawbDetailsList()) {
            builder.append("MAWB" + number + "=");
            builder.append(subitem.getMawb()).append("\n");
            builder.append("ACCT" + number + "=");
            builder.append(subitem.getAccount()).append("\n");
            builder.append("SERV" + number + "=");
            builder.append(subitem.getService()).append("\n");
            builder.append("ITEMS" + number + "=");
            builder.append(subitem.getItems()).append("\n");
            builder.append("WEIGHT" + number + "=");
            builder.append(MathUtil.toInt(subitem.getWeight())).append("\n");
            number++;
        }
        this.addOutboxMesg(this.createNewMsgOut(builder.toString()));
    }


    /**
     * Builds a device status report, or returns null when the hash of its stable part tells
     * devStatusInfo not to send it. Time and free space are added only after that check.
     */
    public String generateDeviceStatusString() {
        final OMSystem omSystem = OMSystem.getInstance(this.context);
        final String driverUid = omSystem.getDriverNo();
        final GpsTracker.GpsPermissionStatuses gpsPermissionSatus = GpsTracker.getInstance(context).getGpsPermissionStatus();
        final boolean updatingGps = FusedLocationServiceHelper.getInstance(context).utils.isRequestingLocationUpdates();
        final Date currentDateTime = DateTimeUtil.now();
        StringBuilder deviceStatusBuilder = new StringBuilder();

        deviceStatusBuilder.append("MsgType=DevStatus\n");
        deviceStatusBuilder.append("AppVersion=AND:").append(omSystem.getVersion()).append("\n");
        deviceStatusBuilder.append("AppVersionCode=").append(omSystem.getVersionCode()).append("\n");
        deviceStatusBuilder.append("GpsStatus=").append(gpsPermissionSatus).append("\n");
        deviceStatusBuilder.append("GpsUpdateActive=").append(updatingGps).append("\n");

        deviceStatusBuilder.append("RoutingEnabled=").append(omSystem.isEnableRouting()).append("\n");
        deviceStatusBuilder.append("OS=").append("android " + Build.VERSION.RELEASE).append("\n");
        deviceStatusBuilder.append("SDK=").append(Build.VERSION.SDK_INT).append("\n");

        // The Model line is left out when the model string is blank.
        final String deviceModel = OMSystem.DeviceInfo.getDevieModel();
        if (StringUtils.isNotBlank(deviceModel)) {
            deviceStatusBuilder.append("Model=").append(deviceModel).append("\n");
        }

        // attach additional info
        try {
            // Each optional block has its own empty catch, so a failure in one, such as a missing
            // permission, drops only those lines and the rest of the report is still built.
            final OMSystem.DeviceInfo deviceInfo = OMSystem.getDeviceInfo(this.context);
            deviceStatusBuilder.append("NetworkOperator=").append(deviceInfo.getSimOperatorName()).append("\n");

            deviceStatusBuilder.append("IMEI=").append(deviceInfo.getImei()).append("\n");
            deviceStatusBuilder.append("IMSI=").append(deviceInfo.getImsi()).append("\n");
            deviceStatusBuilder.append("SerialNo=").append(deviceInfo.getSerialNo()).append("\n");
        } catch (Exception e) {
        }
        try {
            deviceStatusBuilder.append("IdleMode=").append(DeviceHelper.isOnIdleMode(this.context)).append("\n");
        } catch (Exception e) {
        }

        try {
            deviceStatusBuilder.append("IgnoringBatteryOptimizations=").append(DeviceHelper.isIgnoringBatteryOptimizations(this.context)).append("\n");
        } catch (Exception e) {
        }

        // Permission and setting flags are read without a catch, so an exception from them leaves
        // this method.
        boolean allowCam = SystemPermissionHelper.instance.isCameraPermissionGranted();
        deviceStatusBuilder.append("AllowCamera=").append(allowCam).append("\n");
        deviceStatusBuilder.append("AllowReadPhoneState=").append(SystemPermissionHelper.instance.isReadPhoneStatePermissionGranted()).append("\n");
        deviceStatusBuilder.append("AllowNotification=").append(SystemPermissionHelper.instance.notification.isNotificationGranted()).append("\n");
        deviceStatusBuilder.append("AllowStorage=").append(SystemPermissionHelper.instance.isExternalStorageWritePermissionGranted()).append("\n");
        deviceStatusBuilder.append("EnforceGpsTracking=").append(omSystem.appSettings.getEnforceGpsTracking().rawValue).append("\n");
        deviceStatusBuilder.append("AppTerminated=").append(omSystem.systemInfo.serverComm.isAppTerminated()).append("\n");

        deviceStatusBuilder.append("UID=").append(driverUid).append("\n");
        deviceStatusBuilder.append("Date=").append(DateTimeUtil.toString(currentDateTime, "yyyy-MM-dd")).append("\n");

        // only send when the content (without time) has changed
        String hashString = StringUtil.getMd5Hash(deviceStatusBuilder.toString());
        // The hash covers everything up to the Date line but not Time or free space, so changes in
        // those alone do not make a report due; the decision itself is made by devStatusInfo.
        if (omSystem.systemInfo.devStatusInfo.shouldSendDevStatus(hashString)) {

            // Appended only after the hash is taken, so the time is sent but never compared.
            deviceStatusBuilder.append("Time=").append(DateTimeUtil.toString(currentDateTime, "HH:mm:ss")).append("\n");

            // Disk sizes change often, so they stay outside the hash; if reading them fails the
            // report is sent without them.
            try {
                String freeSpaceOnInternal = DiskUtil2.getAvailableInternalMemorySize();
                deviceStatusBuilder.append("FreeSpaceInternal=").append(freeSpaceOnInternal).append("\n");

                String freeSpaceExternal = DiskUtil2.getAvailableExternalMemorySize();
                deviceStatusBuilder.append("FreeSpaceExternal=").append(freeSpaceExternal).append("\n");
            } catch (Exception e) {
            }

            return deviceStatusBuilder.toString();
        }

        // Null means the report is not due; sendDeviceStatusMesg treats it as nothing to send.
        return null;
    }

    /**
     * Returns true when a report was queued and false when generateDeviceStatusString returned
     * nothing.
     */
    public boolean sendDeviceStatusMesg(boolean doNotSaveToDatabase) {
        String msgText = this.generateDeviceStatusString();
        if (StringUtils.isNotBlank(msgText)) {
            OMOutMessage outMessage = new OMOutMessage(0, msgText, 0, this.omsystem.getBranchCode());   // NOT sure if it is correct branch code at this stage
            // Tagged with the DevStatus category so sendMessageInMemory can limit how many of them
            // stay queued.
            outMessage.data_cat = OMOutMessage.MessageCats.DevStatus;
            this.addOutboxMesg(outMessage, doNotSaveToDatabase);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the routing order of every incomplete leg of the active jobs, numbered Order1, Order2
     * and so on in job order and leg order within each job.
     */
    public void sendRoutingOrder() {
        final List<OMJob> activeJobs = this.getDriverConnect().getJobStore().getActiveJobs();

        List<OMLeg> legList = new ArrayList<OMLeg>();

        for (OMJob item : activeJobs) {

            // Completed legs are skipped, so the Order numbers count only the legs still open.
            for (OMLeg leg : item.getLegs()) {
                if (!leg.isCompleted()) {
                    legList.add(leg);
                }
            }
        }

        final Date dateTime = DateTimeUtil.now();

        StringBuilder content = new StringBuilder();
        content.append("MsgType=RoutingOrder").append("\n");
        content.append("UID=").append(this.omsystem.getDriverNo()).append("\n");
        content.append("Date=").append(formatDate(dateTime)).append("\n");
        content.append("Time=").append(formatTime(dateTime)).append("\n");

        // Each line is jobId,legId,routingOrder; for example the third open leg becomes
        // "Order3=<job>,<leg>,<routing order>".
        int order = 0;
        for (OMLeg leg : legList) {
            order++;
            content.append("Order").append(order).append("=");
            content.append(leg.getJobId()).append(",").append(leg.getLegId());
            content.append(",").append(leg.sortOrderInfo.getRoutingOrder());
            content.append("\n");
        }

        this.addOutboxMesg(new OMOutMessage(0, content.toString(), 0, this.omsystem.getBranchCode()));
    }

    /**
     * Sends job details the driver changed: weight when above 0, wait times in the form the system
     * type uses, one line per non-empty dimension, and the last GPS fix.
     */
    public void sendJobUpdate(OMJob job) {
        final OMSystem omSystem = OMSystem.getInstance(context);

        final Date dateTime = DateTimeUtil.now();
        StringBuilder msgContent = new StringBuilder();
        msgContent.append("MsgType=Update").append("\n");
        msgContent.append("UID=").append(omSystem.getDriverNo()).append("\n");
        msgContent.append("Date=").append(formatDate(dateTime)).append("\n");
        msgContent.append("Time=").append(formatTime(dateTime)).append("\n");
        msgContent.append("JobID=").append(job.getJobId()).append("\n");

        // A weight of 0 or below is left out rather than sent.
        if (job.getTotalWeight() > 0) {
            msgContent.append("Weight=").append(job.getTotalWeight()).append("\n");
        }

        // Bonds systems send one combined WaitTime string; Direct systems send separate pickup and
        // delivery minutes with reasons; other types send no wait data.
        if (omSystem.getSystemType() == OMSystem.SystemTypes.Bonds) {
            String waitTimeStr = job.getTotalWaitTime();

            if (!StringUtil.isBlank(waitTimeStr)) {
                msgContent.append("WaitTime=").append(waitTimeStr).append("\n");
            }
        } else if (omSystem.getSystemType() == OMSystem.SystemTypes.Direct) {

            // Each pair of pickup or delivery fields is sent only when that wait time is not
            // empty.
            OMJobUpdate.WaitTime pickupTime = job.getJobUpdate().getPickupWaitTime();
            if (!pickupTime.isEmpty()) {
                msgContent.append("PWaitTime=").append(pickupTime.getMinutes()).append("\n");
                msgContent.append("PWaitReason=").append(pickupTime.getReason()).append("\n");
            }

            OMJobUpdate.WaitTime deliveryTime = job.getJobUpdate().getDeliveryWaitTime();
            if (!deliveryTime.isEmpty()) {
                msgContent.append("DWaitTime=").append(deliveryTime.getMinutes()).append("\n");
                msgContent.append("DWaitReason=").append(deliveryTime.getReason()).append("\n");
            }
        }

        // Line numbers follow list position, not the count written. For example dimensions [A,
        // empty, B] produce Line1 and Line3.
        int lineNo = 1;
        for (int i = 0; i < job.getJobUpdate().getDimensions().size(); i++) {
            OMJobDimension dimensionItem = (OMJobDimension) job.getJobUpdate().getDimensions().get(i);
            if (dimensionItem.isNotEmpty()) {

                StringBuilder dimensions = new StringBuilder();
                // The "0.####" pattern drops trailing zeros and keeps up to four decimals; for
                // example 12.5 becomes "12.5" and 3.0 becomes "3".
                DecimalFormat decimalFormat = StringFormatUtil.getDecimalFormat("0.####");
                dimensions.append(decimalFormat.format(dimensionItem.length)).append("x");
                dimensions.append(decimalFormat.format(dimensionItem.width)).append("x");
                dimensions.append(decimalFormat.format(dimensionItem.depth)).append("x");
                dimensions.append(dimensionItem.item);

                msgContent.append("Line").append(lineNo).append("=").append(dimensions.toString()).append("\n");

            }

            // Incremented for empty entries too, which is why skipped dimensions leave gaps in the
            // numbering.
            lineNo++;
        }

        this.appendLastGpsInfo(msgContent);

        this.addOutboxMesg(new OMOutMessage(0, msgContent.toString(), 0, omSystem.getBranchCode()));
    }

    /**
     * Reports a pickup or delivery on a leg, with items, POD, receiver info, optional wait details
     * and GPS. Nothing is sent when the leg has no action time.
     */
    public void sendJobActionMesg(OMLeg leg) {
        // need to ensure that the action time at least recorded
        if (leg.getActionTime() != null) {
            final OMSystem omSystem = OMSystem.getInstance(context);
            final String driverNo = omSystem.getDriverNo();

            StringBuilder content = new StringBuilder();
            // A BOTH action is reported with the DELIVERY message type; any other action type is
            // sent as is.
            if (OMLeg.Actions.BOTH.equalsIgnoreCase(leg.getActionType())) {
                // it is a quick go leg
                content.append("MsgType=").append(OMLeg.Actions.DELIVERY).append("\n");
            } else {
                content.append("MsgType=").append(leg.getActionType()).append("\n");
            }
            content.append("UID=").append(driverNo).append("\n");
            content.append("JobID=").append(leg.job.getJobId()).append("\n");
            // AtPos and LegId are the same leg id, zero-padded to two digits; for example 7
            // becomes "07", while 123 stays "123".
            content.append("AtPos=").append(String.format(Locale.ENGLISH, "%02d", leg.getLegId())).append("\n");
            content.append("LegId=").append(String.format(Locale.ENGLISH, "%02d", leg.getLegId())).append("\n");
            content.append("LegNo=").append(String.format(Locale.ENGLISH, "%02d", leg.getLineNo())).append("\n");

            if (leg.getActionTime() != null) {
                content.append("Date=").append(formatDate(leg.getActionTime())).append("\n");
                content.append("Time=").append(formatTime(leg.getActionTime())).append("\n");
            }

            content.append("Items=").append(leg.getActionItems()).append("\n");
            content.append("Pod=").append(leg.getPod()).append("\n");
            content.append("RecvInfo=").append(leg.getRecvInfo()).append("\n");

            // All five wait fields come from the one wait time, so they appear together or not at
            // all.
            if (leg.getWaitTime() != null) {
                content.append("WaitTime=").append(formatTime(leg.getWaitTime())).append("\n");
                content.append("WaitName=").append(leg.getWaitName()).append("\n");
                content.append("ArriveDate=").append(formatDate(leg.getWaitTime())).append("\n");
                content.append("ArriveTime=").append(formatTime(leg.getWaitTime())).append("\n");
                content.append("Arrive=").append(formatTime(leg.getWaitTime())).append("\n");
            }

            appendLastGpsInfo(content);

            this.addOutboxMesg(new OMOutMessage(0, content.toString(), 0, omSystem.getBranchCode()));
        }
    }

    //==============================================================================================
    private StringBuilder appendLastGpsInfo(final StringBuilder contentBuilder) {
        // Adds "Gps=lat,lng,date,time,speed,bearing" from the last known fix and returns the same
        // builder. It adds nothing when there is no fix or when reading it throws.
        try {
            Location lastGpsLocation = this.omsystem.systemInfo.gps.getLastLocation();
            if (lastGpsLocation != null) {
                final Date gpsDateTime = new Date(lastGpsLocation.getTime());
                // The date and time here are the fix's own timestamp, not the moment the message
                // was built.
                contentBuilder.append("Gps=").append(lastGpsLocation.getLatitude()).append(",").append(lastGpsLocation.getLongitude()).append(",")
                        .append(formatDate(gpsDateTime)).append(",").append(formatTime(gpsDateTime)).append(",")
                        .append(lastGpsLocation.getSpeed()).append(",").append(lastGpsLocation.getBearing()).append("\n");
            }
        } catch (Exception e) {
            // ignore
        }

        return contentBuilder;
    }

    /**
     * Returns an empty string for null, so a missing date gives "Date=" with no value instead of
     * an exception.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        return DateTimeUtil.toString(date, "yyyy-MM-dd");
    }

    /**
     * Same null rule as formatDate, using the 24-hour "HH:mm:ss" pattern.
     */
    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        return DateTimeUtil.toString(date, "HH:mm:ss");
    }

    /**
     * Date and time in one value, used for the Info message; null also gives an empty string.
     */
    String formatFullDate(Date date) {
        if (date == null) {
            return "";
        }
        return DateTimeUtil.toString(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Wraps content with the defaults used by the other plain messages and the current branch
     * code.
     */
    private OMOutMessage createNewMsgOut(String messageContent) {
        return new OMOutMessage(0, messageContent, 0, this.omsystem.getBranchCode());
    }

    /**
     * inMemoryChat is passed as doNotSaveToDatabase, so a true value keeps the chat message out of
     * the database.
     */
    public void sendTextMesg(OMMesg mesg, boolean inMemoryChat) {
        this.addOutboxMesg(this.getTextMesg(mesg), inMemoryChat);
    }

    public void sendTextMesg(OMMesg mesg) {
        this.addOutboxMesg(this.getTextMesg(mesg));
    }

    /**
     * Queues and persists the message like addOutboxMesg with a false flag.
     */
    public void sendMessage(OMOutMessage outMessage) {
        this.addOutboxMesg(outMessage);
    }

    /**
     * Adds a message in memory only, first pruning older queued messages of the same category so
     * at most topCount of that category remain including the new one. UNKNOWN-category messages
     * are added without pruning.
     */
    public void sendMessageInMemory(OMOutMessage outMessage, int topCount) {
        synchronized (lock) {
            // Pruning applies only to categorised messages such as GPS or DevStatus.
            if (outMessage.data_cat != OMOutMessage.MessageCats.UNKNOWN) {
                int msgCount = 0;
                for (OMOutMessage chkItem : this.outbox) {
                    if (chkItem.data_cat == outMessage.data_cat) {
                        msgCount++;
                    }
                }

                // Keeps topCount - 1 old ones to leave room for the new one. For example 5 queued
                // GPS messages with topCount 3 give 5 - 2 = 3 removals.
                int expectedRemovedMsgCount = ((msgCount - (topCount - 1)));
                if (expectedRemovedMsgCount > 0) {
                    Iterator<OMOutMessage> iterator = this.outbox.iterator();

                    // Walks from the front, so the oldest messages of the category are removed
                    // first; other categories are untouched.
                    while (iterator.hasNext() && expectedRemovedMsgCount > 0) {
                        OMOutMessage chkItem = iterator.next();
                        if (chkItem.data_cat == outMessage.data_cat) {
                            iterator.remove();
                            expectedRemovedMsgCount--;

                            // count gps message removed
                            omsystem.systemInfo.gps.gpsMessageRemoved++;
                        }
                    }
                }
            }

            // Pruned entries are removed from memory only, and the new message is added without a
            // database insert.
            this.sendMessage(outMessage, true);
        }
    }

    /**
     * Rebuilds the message as an OutgoingLoginMessage, drops any queued login or logoff, and
     * places it at the front without storing it. It then schedules ServerCommTask at once and
     * NetSenderTask after 5000 ms.
     */
    public void sendLoginMessage(OMOutMessage outMessage) {
        // Copies port, data, resend interval and branch from the given message; the data is cast
        // to String, so it must already hold the message text.
        final OutgoingLoginMessage loginMessage = new OutgoingLoginMessage(outMessage.port, (String) outMessage.data, outMessage.resend_interval, outMessage.branch_code);

        synchronized (lock) {
            // send this message immediately (instead of inventory)

            Iterator<OMOutMessage> iterator = this.outbox.iterator();
            // Only one login or logoff request stays queued, and a new one replaces whichever of
            // the two is pending.
            while (iterator.hasNext()) {
                OMOutMessage itemMsg = iterator.next();
                if (itemMsg instanceof OutgoingLoginMessage) {
                    iterator.remove();
                } else if (itemMsg instanceof OutgoingLogoffMessage) {
                    iterator.remove();
                }
            }

            // Added directly to the list, bypassing addOutboxMesg, so no create_time is set here,
            // nothing is inserted into the database and the sender is not scheduled from inside
            // the lock.
            this.outbox.add(0, loginMessage);
        }

        // immediately kick off server auto login/logoff process
        CentralTaskManager.getInstance(this.context).scheduleOneTimeTask(ServerCommTask.class, 0);

        // activate NetSender Task
        CentralTaskManager.getInstance(this.context).scheduleOneTimeTask(NetSenderTask.class, 5000);    // 5secs
    }

    /**
     * Same replacement rule as sendLoginMessage: any queued login or logoff is dropped and this
     * logoff goes to the front in memory only.
     */
    public void sendLogoffMessage(OutgoingLogoffMessage logoffMessage) {
        synchronized (lock) {
            Iterator<OMOutMessage> iterator = this.outbox.iterator();
            while (iterator.hasNext()) {
                OMOutMessage itemMsg = iterator.next();
                if (itemMsg instanceof OutgoingLoginMessage) {
                    iterator.remove();
                } else if (itemMsg instanceof OutgoingLogoffMessage) {
                    iterator.remove();
                }
            }

            // Index 0 puts it ahead of all other queued messages.
            this.outbox.add(0, logoffMessage);
        }

        // The server-comm task runs right away; the sender follows 5000 ms later.
        CentralTaskManager.getInstance(this.context).scheduleOneTimeTask(ServerCommTask.class, 0);

        // activate NetSender Task
        CentralTaskManager.getInstance(this.context).scheduleOneTimeTask(NetSenderTask.class, 5000);    // 5secs
    }

    /**
     * Lets callers choose whether the message is persisted; it only forwards to addOutboxMesg.
     */
    public void sendMessage(OMOutMessage outMessage, boolean doNotSaveToDatabase) {
        this.addOutboxMesg(outMessage, doNotSaveToDatabase);
    }

    /**
     * Wraps a raw GPS sentence as "Data=" with the current date and time; the message is returned,
     * not queued.
     */
    public OMOutMessage getGpsMesg(String sentence) {
        final OMSystem omSystem = OMSystem.getInstance(this.context);
        final Date dateTime = DateTimeUtil.now();
        String driverNo = omSystem.getDriverNo();
        OMOutMessage outMesg = new OMOutMessage();
        outMesg.setValues(0, "MsgType=GPS" + "\n" + "UID=" + driverNo + "\n" + "Date=" + formatDate(dateTime) + "\n" + "Time=" + formatTime(dateTime) + "\n" + "Data=" + sentence + "\n", 0, omSystem.getBranchCode());
        return outMesg;
    }

    /**
     * Builds the logoff confirmation with date, time and GPS fix and returns it without queuing
     * it.
     */
    public OMOutMessage generateLogoffConfirmMesg() {
        final OMSystem omSystem = OMSystem.getInstance(this.context);
        final Date dateTime = DateTimeUtil.now();
        StringBuilder messageContent = new StringBuilder();
        messageContent.append("MsgType=LogoffConfirm").append("\n");
        messageContent.append("UID=").append(omSystem.getDriverNo()).append("\n");
        messageContent.append("Date=").append(formatDate(dateTime)).append("\n");
        messageContent.append("Time=").append(formatTime(dateTime)).append("\n");
        appendLastGpsInfo(messageContent);

        OMOutMessage outMesg = new OMOutMessage();
        outMesg.setValues(0, messageContent.toString(), 0, omSystem.getBranchCode());
        return outMesg;
    }

    /**
     * Builds a chat message: JobID is added only for ids above 0, and MsgOwner and MsgCat only
     * when not blank. Line breaks in the text are turned into "~".
     */
    public OMOutMessage getTextMesg(OMMesg mesg) {
        final OMSystem omSystem = OMSystem.getInstance(this.context);
        final Date dateTime = DateTimeUtil.now();
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("MsgType=M\n");
        contentBuilder.append("UID=").append(mesg.driver_no).append("\n");
        contentBuilder.append("Date=").append(formatDate(dateTime)).append("\n");
        contentBuilder.append("Time=").append(formatTime(dateTime)).append("\n");

        // A job id of 0 or below is treated as no job and left out.
        if (mesg.job_id > 0) {
            contentBuilder.append("JobID=").append(mesg.job_id).append("\n");
        }

        if (!StringUtil.isBlank(mesg.mesg_owner)) {
            contentBuilder.append("MsgOwner=").append(mesg.mesg_owner).append("\n");
        }

        if (!StringUtil.isBlank(mesg.mesg_category)) {
            contentBuilder.append("MsgCat=").append(mesg.mesg_category).append("\n");
        }

        // Each field must stay on one line, because the format ends fields with "\n". CRLF is
        // replaced first so it becomes one "~"; for example "a\r\nb\nc" becomes "a~b~c".
        String mesgDetails = mesg.getText().replaceAll("\r\n", "~").replaceAll("\n", "~");
        contentBuilder.append("Msg=").append(mesgDetails).append("\n");

        this.appendLastGpsInfo(contentBuilder);

        return new OMOutMessage(0, contentBuilder.toString(), 0, omSystem.getBranchCode());
    }

    /**
     * Asks for a break with the current date, time and GPS fix.
     */
    public void sendTakeBreakRequestMessage() {
        OMMessageBuilder messageBuilder = new OMMessageBuilder();
        final Date dateTime = DateTimeUtil.now();
        messageBuilder.append("MsgType", "BreakRequest");
        messageBuilder.append("UID", this.omsystem.getDriverNo());
        messageBuilder.append("Date", formatDate(dateTime));
        messageBuilder.append("Time", formatTime(dateTime));

        this.appendLastGpsInfo(messageBuilder.getStringBuilder());

        this.addOutboxMesg(new OMOutMessage(0, messageBuilder.toString(), 0, this.omsystem.getBranchCode()));
    }

    /**
     * Sends StartBreak for a Start type and FinishBreak for any other, then sets the local break
     * flag to match.
     */
    public void sendTimedBreakMessage(FormController.BreakTypes breakType) {
        OMMessageBuilder messageBuilder = new OMMessageBuilder();
        final Date dateTime = DateTimeUtil.now();
        messageBuilder.append("MsgType", breakType == FormController.BreakTypes.Start ? "StartBreak" : "FinishBreak");
        messageBuilder.append("UID", this.omsystem.getDriverNo());
        messageBuilder.append("Date", formatDate(dateTime));
        messageBuilder.append("Time", formatTime(dateTime));

        this.appendLastGpsInfo(messageBuilder.getStringBuilder());

        this.addOutboxMesg(new OMOutMessage(0, messageBuilder.toString(), 0, this.omsystem.getBranchCode()));

        // The flag changes right after queuing, not when the server confirms receipt.
        if (breakType == FormController.BreakTypes.Start) {
            this.omsystem.systemInfo.breakStatus.setBreakStarted(true);
        } else {
            this.omsystem.systemInfo.breakStatus.setBreakStarted(false);
        }
    }

    /**
     * Sends a phone number for a job as an Update message with the date, time and GPS fix; the UID
     * is the value passed in, not read from omsystem.
     */
    public void sendJobPhoneNo(String driverUid, OMJob job, String phoneNo) {
        final Date currentDateTime = DateTimeUtil.now();

        StringBuilder msgContent = new StringBuilder();
        msgContent.append("MsgType=Update").append("\n");
        msgContent.append("UID=").append(driverUid).append("\n");
        msgContent.append("Date=").append(formatDate(currentDateTime)).append("\n");
        msgContent.append("Time=").append(formatTime(currentDateTime)).append("\n");
        msgContent.append("JobID=").append(job.getJobId()).append("\n");
        msgContent.append("Phone=").append(phoneNo).append("\n");

        this.appendLastGpsInfo(msgContent);

        this.addOutboxMesg(new OMOutMessage(0, msgContent.toString(), 0, this.omsystem.getBranchCode()));
    }

    /**
     * Turns a fix into a GPS-category message without queuing it: either a GPRMC sentence or
     * separate Lat, Lng, speed and bearing fields, depending on the system setting.
     */
    public OMOutMessage convertLocation(Location location) {

        // The raw branch also records the sentence as the last one sent and uses getGpsMesg, which
        // reads the driver number; the other branch reads the driver UID.
        if (this.omsystem.getSpecificSystemSettings().isSendGpsUsingRawFormat()) {
            String gprmc = GPRMCConverter.toGPRMC(location);
            this.omsystem.systemInfo.gps.lastGPRMCSentenceReceived = gprmc;

            OMOutMessage outMessage = getGpsMesg(gprmc);
            outMessage.data_cat = OMOutMessage.MessageCats.GPS;
            return outMessage;
        } else {
            // Date and Time are the moment of conversion; GpsTime holds the fix's own time in
            // epoch milliseconds.
            final Date dateTime = DateTimeUtil.now();
            final long gpsTime = location.getTime();
            final String driverNo = this.omsystem.getDriverUID();
            final String date = formatDate(dateTime);
            final String time = formatTime(dateTime);
            final double lat = location.getLatitude();
            final double lng = location.getLongitude();
            final float speed = location.getSpeed();
            final float bearing = location.getBearing();

            OMOutMessage outMessage = new OMOutMessage(0, "MsgType=GPS" + "\n" + "UID=" + driverNo + "\n" + "Date=" + date + "\n" + "Time=" + time + "\n" + "GpsTime=" + gpsTime + "\n" + "Lat=" + lat + "\n" + "Lng=" + lng + "\n" + "Speed=" + speed + "\n" + "Bearing=" + bearing + "\n", 0, this.omsystem.getBranchCode());
            // The GPS category lets sendMessageInMemory limit how many GPS points wait in the
            // outbox.
            outMessage.data_cat = OMOutMessage.MessageCats.GPS;

            return outMessage;
        }
    }

    //==================================================================
    public static class OMMessageBuilder {
        /**
         * Buffer holding the "Key=Value\n" lines; getStringBuilder returns this same object, so
         * writes through it show up in toString.
         */
        final StringBuilder sb = new StringBuilder();

        /**
         * Appends one field line and returns the builder for chaining; a null value is written as
         * "null".
         */
        public OMMessageBuilder append(String variable, String value) {
            sb.append(variable).append("=").append(value).append("\n");
            return this;
        }

        /**
         * Adds Date and Time lines using the same formats as the static helpers.
         */
        public void appendCurrentDateTime() {
            final Date dateTime = DateTimeUtil.now();
            sb.append("Date=").append(MessageCentre.formatDate(dateTime)).append("\n");
            sb.append("Time=").append(MessageCentre.formatTime(dateTime)).append("\n");
        }

        @Override
        public String toString() {
            return sb.toString();
        }

        /**
         * Used so appendLastGpsInfo can write the GPS line into the message being built.
         */
        public StringBuilder getStringBuilder() {
            return this.sb;
        }
    }

    /**
     * FileType values written into Binary messages by the two conversion methods.
     */
    class Picture {
        public static final String FILE_TYPE_PICTURE = "Picture";
        public static final String FILE_TYPE_SIGNATURE = "Signature";
    }

    /**
     * Hold the same patterns that the formatting methods write as literals.
     */
    class DateTimeFormats {
        public static final String fullFormat = "yyyy-MM-dd HH:mm:ss";
        public static final String timeFormat = "HH:mm:ss";
        public static final String dateFormat = "yyyy-MM-dd";
    }

    /**
     * Public constant set to 0.
     */
    public static final long RESEND_INTERVAL = 0L;

    //======================================================================
    public static class RequestAction {
        /**
         * The MessageCentre whose omsystem and outbox these requests use.
         */
        final MessageCentre msgCentre;

        public RequestAction(MessageCentre msgCentre)
        {
            this.msgCentre = msgCentre;
        }

        /**
         * @param status  barcode status to be sent for allocation
         * @param account account number
         */
        public void sendRequestForJobAllocation(OMBarcodeStatus status, String account) {
            // A null status sends nothing; a null account is still put in the map.
            if (status != null) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("Account", account);
                paramMap.put("Barcode", status.getBarcodeValue());
                if (status.getDatetime() != null) {
                    // use the given scan date/time
                    paramMap.put("DateTime", DateTimeUtil.toString(status.getDatetime(), "yyyy-MM-dd HH:mm:ss"));
                }
                // DateTime is added only when the scan has its own time, so the parameter count is
                // four or five.
                paramMap.put("DriverNo", this.msgCentre.omsystem.getDriverNo());
                paramMap.put("ScanStatus", status.getStatus());

                this.sendRequestActionMessage("AllocateJob", "", paramMap);
            }
        }


        /**
         * @param action Action Name required at server
         * @param type   Additional Parameter for any classification of the Action (if applicable)
         * @param param  map of parameters required (if any)
         */
        public void sendRequestActionMessage(String action, String type, Map<String, String> param) {
            // Builds a RequestAction message with the action, type, UID, current date and time,
            // then one numbered ParamName and ParamData pair per map entry, and queues it.
            final OMSystem omSystem = this.msgCentre.omsystem;
            OMMessageBuilder messageBuilder = new OMMessageBuilder();
            messageBuilder.append("MsgType", "RequestAction");
            messageBuilder.append("Action", action);
            messageBuilder.append("Type", type);
            messageBuilder.append("UID", omSystem.getDriverNo());
            messageBuilder.appendCurrentDateTime();

            // Pairs are numbered from 1 in the map's iteration order, which a HashMap does not
            // fix; an empty map adds no pairs.
            int index = 0;
            for (String paramName : param.keySet()) {
                index++;
                String paramData = param.get(paramName);
                messageBuilder.append("ParamName" + index, paramName);
                messageBuilder.append("ParamData" + index, paramData);
            }

            // Queued through addOutboxMesg, so it is persisted and the sender is scheduled.
            OMOutMessage outMessage = new OMOutMessage(0, messageBuilder.toString(), 0, omSystem.getBranchCode());
            this.msgCentre.addOutboxMesg(outMessage);
        }
    }
}
