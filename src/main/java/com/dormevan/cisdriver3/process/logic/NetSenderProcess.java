/*
 * Drains the driver's outbox to the server over HTTP, one message at a time, and reports progress
 * to an optional listener. processImplementation reloads the outbox only when the connection
 * status is Connected, then sendMessage(MessageCentre) loops over queued messages. Image messages
 * go through sendFile or as Base64 multipart posts, and everything else is posted as text; both
 * paths share checkResponse, which can mark the connection offline. Runs hold the inherited lock,
 * and between sends the thread sleeps, longer after a failure.
 */
package com.dormevan.cisdriver3.process.logic;

import android.content.Context;

import com.dormevan.cisdriver3.device.TonePlayer;
import com.dormevan.cisdriver3.domain.OMInMessage;
import com.dormevan.cisdriver3.domain.OMOutMessage;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.domain.OutgoingLoginMessage;
import com.dormevan.cisdriver3.domain.OutgoingLogoffMessage;
import com.dormevan.cisdriver3.domain.SystemNotification;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.MessageCentre;
import com.dormevan.cisdriver3.process.NetSenderTask;
import com.dormevan.cisdriver3.process.ServerCommTask;
import com.dormevan.cisdriver3.process.base.SingletonTaskBase;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.HttpHelper;
import com.dormevan.cisdriver3.util.IOUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NetSenderProcess extends SingletonTaskBase<Void, Integer> {

	/**
	 * Progress states passed to the listener; the shown loop reports only Success and Failed.
	 */
	public enum Result {
		NoMoreData, Success, Failed, NoInternet;
	}

	/**
	 * Kinds of upload; the string given to the constructor is the value sent to the server, and it
	 * differs from the enum's own name(), for example QAPhoto.name() is "QAPhoto" but QAPhoto.name
	 * is "qaPhoto".
	 */
	public enum FileTypes {
		Photo("photo"), QAPhoto("qaPhoto"), Signature("signature"), Other("other"), DriverDoc("driverDoc");

		public final String name;

		private FileTypes(String typeName) {
			this.name = typeName;
		}

		/**
		 * Null-safe and case-sensitive compare against the wire name, so equalsName("qaPhoto") is
		 * true but equalsName("QAPhoto") is false.
		 */
		public boolean equalsName(String typeName) {
			return (typeName == null) ? false : name.equals(typeName);
		}

		@Override
		public String toString() {
			return name;
		}
	}

	String debugMsg = "";
	/**
	 * Holds the exception from the most recent failed send; a later success does not clear it.
	 */
	private Exception lastException;

	public static NetSenderProcess getInstance(Context context) {
		return (NetSenderProcess) getInstance(NetSenderProcess.class, context);
	}

	private NetSenderProcess(Context context) {
		super(context);
	}

	public boolean hasOutgoingMessages() {
		return getOutboxSize(true) > 0;
	}

	public int getOutboxSize() {
		return getOutboxSize(false);
	}

	/**
	 * With reload true the outbox is loaded again before counting; without it the count reflects
	 * whatever the message centre already holds.
	 */
	public int getOutboxSize(boolean reload) {
		MessageCentre msgCentre = getDriverConnect().getMsgCentre();
		if (reload)
			msgCentre.loadOutBox();

		return msgCentre.getOutboxSize();
	}

	@Override
	public Integer processImplementation(Void... params) {
		synchronized (lock) {
			int msgSentCount = 0;

			// Only the exact Connected status counts; any other status skips the send loop and the
			// method returns 0.
			boolean serverOnLined = getOMSystem().systemInfo.serverComm.getConnectionStatus() == ServerCommTask.ConnectionStatuses.Connected;

			if (serverOnLined) {
				MessageCentre msgCentre = getDriverConnect().getMsgCentre();
				msgCentre.loadOutBox();
				msgSentCount = sendMessage(msgCentre);
			}

			return msgSentCount;
		}
	}

	int sendMessage(MessageCentre msgCentre) {
		int sentCount = 0;

		OMSystem system = getOMSystem();

		DriverConnect.Loggers.getThread().Write("Begin send loop");
		OMOutMessage msg;
		// The loop ends when the outbox is empty, when quitTask is set or the thread is
		// interrupted, or when the server goes offline. Both exit checks come after a message is
		// fetched, so that message is left unsent.
		while ((msg = msgCentre.getNextOutboxMesg()) != null) {
			// Kept in a field so the text of the last fetched message stays visible after the
			// loop.
			debugMsg = "got next mesg: " + msg.getData();
			DriverConnect.Loggers.getThread().Write(debugMsg);

			if (quitTask || Thread.currentThread().isInterrupted())
				break;

			OMSystem sys = OMSystem.getInstance(context);
			if (sys.systemInfo.serverComm.isOnlined() == false)
				break;

			DriverConnect.Loggers.getThread().Write("Sending: " + msg.data_type + " " + msg.id + " " + sys.getSpecificSystemSettings().getServerUrl() + " " + msg.port
					+ " " + msg.getData());

			try {
				if (msg.data_type == OMOutMessage.MessageType.QAPhoto) {
					// For QAPhoto messages the payload is a file path, and the file is deleted
					// only after sendFile returns without throwing.
					File f = new File((String) msg.data);

					DriverConnect.Loggers.getThread().Write("Sending QAPhoto: " + f);
					sendFile(FileTypes.QAPhoto, f.getPath());
					boolean deleted = IOUtil.deleteFile(f);
					if (deleted)
						DriverConnect.Loggers.getThread().Write("QAPhoto (" + f + ") is deleted.");
					else
						DriverConnect.Loggers.getThread().Write("QAPhoto (" + f + ") failed to be deleted.");

					system.systemInfo.netSender.lastImageSent = DateTimeUtil.now();
				}
				else if (msg.data_type == OMOutMessage.MessageType.Signature || msg.data_type == OMOutMessage.MessageType.JobPhoto) {

					DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, "Send \"" + msg.data_type.name() + "\" to remote server", DriverConnect.Toast.LENGTH_SHORT);

					// A settings flag chooses between converting the image into a Base64 text
					// message posted as multipart and uploading the file itself.
					if (system.getSpecificSystemSettings().isSendImageUsingBase64()) {
						OMOutMessage base64Msg;
						if (msg.data_type == OMOutMessage.MessageType.Signature) {
							base64Msg = getDriverConnect().convertSignatureMsgToBase64Format(msg);
						}
						else {
							base64Msg = getDriverConnect().convertJobPhotoMsgToBase64Format(msg);
						}

						System.err.println("size: " + base64Msg.getData().length());
						sendMessage(HttpHelper.HttpMethods.PostMultiParts, base64Msg.getData());

						system.systemInfo.netSender.lastImageSent = DateTimeUtil.now();
					}
					else {
						DriverConnect.Loggers.getThread().Write("Sending signature/photo");
						FileTypes type = FileTypes.Other;
						if (msg.data_type == OMOutMessage.MessageType.Signature)
							type = FileTypes.Signature;
						else if (msg.data_type == OMOutMessage.MessageType.JobPhoto)
							type = FileTypes.Photo;

						sendFile(type, (String) msg.data);
						system.systemInfo.netSender.lastImageSent = DateTimeUtil.now();
					}
				}
				else {
					// The message text is parsed only to show its type in the toast; the raw text
					// is what gets posted.
					OMInMessage omInMsg = new OMInMessage(msg.getData());
					String debug = "MsgType=" + omInMsg.msgType;

					DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, "Send \"" + debug + "\" to remote server", DriverConnect.Toast.LENGTH_SHORT);

					sendMessage(msg.getData());
					system.systemInfo.netSender.lastMessageSent = DateTimeUtil.now();
				}

				// GPS messages beep only if the settings ask for it; every other successful send
				// beeps.
				boolean playTone = true;
				if (msg.data_cat == OMOutMessage.MessageCats.GPS) {
					system.systemInfo.gps.setLastGpsMessageSent(DateTimeUtil.now());

					playTone = system.getSpecificSystemSettings().isGpsPlayBeepWhenSent();
				}
				else if (msg.data_cat == OMOutMessage.MessageCats.DevStatus) {
					sys.systemInfo.devStatusInfo.markAsSent();
				}

				// A successful send proves the link works, so the connection is marked online
				// again even if an earlier checkResponse marked it offline.
				system.systemInfo.serverComm.setConnectionStatus(true);
				system.systemInfo.netSender.countMessageSent = system.systemInfo.netSender.countMessageSent + 1;
				if (playTone == true)
					TonePlayer.playTone(TonePlayer.Tones.TONE_PROP_PROMPT);

				DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, "Data sent successfully.", DriverConnect.Toast.LENGTH_SHORT);
				// Marking the message sent is what keeps it from being fetched again.
				msgCentre.setMesgSent(msg);

				// A delivered login message sets the login status and schedules the listener task,
				// so incoming traffic starts only after the login has reached the server.
				if (msg instanceof OutgoingLoginMessage) {
					getFormController().setLoginStatus(true, true);
					NetSenderTask.scheduleNetListenerTask(context);
				}

				if (msg instanceof OutgoingLogoffMessage) {
					// Depending on settings, a delivered logoff either disconnects at once or
					// queues a notice telling the driver to wait for the base to confirm; the
					// notice's timeout is 5 * 60 = 300.
					if (sys.getSpecificSystemSettings().isAllowUserToLogoffDirectly()) {
						getFormController().disconnectAll();
					}
					else {
						SystemNotification notification = new SystemNotification("Logoff Request Sent",
								"Your logoff request is sent but you are not yet logged off, base operator should confirm with your logoff request shortly. If you haven't received logoff confirmation in 5 minutes, you might want to contact base to send you logoff confirmation.");
						notification.setTimeOut(5 * 60);
						DriverConnect.getInstance(context).getNotificationQueue().enqueue(notification);
					}
				}

				sentCount = sentCount + 1;
				// Waits 500 ms between messages before reporting progress.
				sleepForNextSendAction();
				updateProgress(Result.Success, sentCount);

			}
			catch (HttpHelper.FileNotFoundException fnf) {
				TonePlayer.playTone(TonePlayer.Tones.TONE_PROP_PROMPT);
				DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, fnf.getMessage(), DriverConnect.Toast.LENGTH_SHORT);
				msgCentre.setMesgSent(msg);

				DriverConnect.Loggers.getError().Write("File Not found", fnf);

				updateProgress(Result.Failed, sentCount);
			}
			catch (Exception e1) {
				e1.printStackTrace();
				// Here the message is not marked sent; the retry count and last exception are
				// recorded, and the loop waits 3000 ms before fetching again.
				msg.retries++;
				lastException = e1;
				debugMsg = "Send failed (" + msg.retries + " - " + OMSystem.getInstance(context).getSpecificSystemSettings().getServerUrl() + " on " + msg.port ;
				DriverConnect.Loggers.getError().Write(debugMsg, e1);
				DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, "ERROR: " + e1.getMessage(), DriverConnect.Toast.LENGTH_SHORT);
				updateProgress(Result.Failed, sentCount);
				sleepForNextSendAction(3000); // sleep 3 more seconds after
												// error
			}
		}

		return sentCount;
	}

	/**
	 * msgLeftCount comes from the outbox count without a reload.
	 */
	protected void updateProgress(Result r, int msgSentCount) {
		if (progressListener != null)
			progressListener.onProgress(r, msgSentCount, getOutboxSize());
	}

	public Exception getLastException() {
		return lastException;
	}

	protected void sendMessage(String msg) throws Exception {
		sendMessage(HttpHelper.HttpMethods.Post, msg);
	}

	/**
	 * Posts the driver ID and message text to the send-message URL; any response other than OK
	 * becomes an exception, so the caller's catch counts it as a failure.
	 */
	protected void sendMessage(HttpHelper.HttpMethods method, String msg) throws Exception {
		OMSystem system = getOMSystem();
		String url = HttpHelper.UrlPaths.SEND_MESSAGE.getUrl(system);

		Map<String, String> params = new HashMap<String, String>();
		params.put("driverNo", system.getDriverUID());
		params.put("msg", msg);

		String response = HttpHelper.getInstance().requestHttpString(method, url, params);
		boolean ok = checkResponse(response);
		if (!ok) {
			throw new Exception("Failed to send message to server.");
		}
	}

	/**
	 * Only "OK", in any letter case, succeeds. Another reply is still a failure, but it marks the
	 * connection offline only when it does not parse as Connected.
	 */
	boolean checkResponse(String response) {
		if (StringUtil.equalsIgnoreCase(response, "OK") == false) {
			if (ServerCommTask.ConnectionResults.parse(response) != ServerCommTask.ConnectionResults.Connected) {
				getOMSystem().systemInfo.serverComm.setConnectionStatus(false);
			}
			return false;
		}
		else
			return true;
	}

	public void sendFile(FileTypes type, String filePath) throws Exception {
		try {
			OMSystem sys = OMSystem.getInstance(context);
			String url = HttpHelper.UrlPaths.SEND_FILE.getUrl(sys);
			File file = new File(filePath);

			// Checked before any network call so the specific exception reaches the caller's
			// FileNotFoundException clause.
			if (!file.exists()) {
				throw new HttpHelper.FileNotFoundException(file);
			}

			Map<String, String> params = new HashMap<String, String>();
			// The same wire name goes in both fileType and imageType, and every upload is labelled
			// image/jpeg whatever its type.
			params.put("fileType", type.name);
			params.put("imageType", type.name);
			params.put("branch", sys.getBranchCode());
			params.put("driverNo", sys.getDriverUID());

			String mimeType = "image/jpeg";
			String response = HttpHelper.getInstance().uploadFile(url, file, mimeType, params);
			if (!checkResponse(response))
				throw new Exception("send file failed.");
		}
		catch (HttpHelper.FileNotFoundException fe) {
			fe.printStackTrace();
			// Rethrown unchanged so its type survives; the general clause below would otherwise
			// wrap it.
			throw fe;
		}
		catch (Exception e) {
			e.printStackTrace();
			// Other failures are wrapped in a plain Exception that adds the path to the message
			// but does not attach the original as its cause.
			throw new Exception("Upload file: \"" + filePath + "\" failed. " + e.getMessage());
		}
	}

	protected void sleepForNextSendAction() {
		sleepForNextSendAction(500);
	}

	protected void sleepForNextSendAction(long milliSeconds) {
		try {
			Thread.sleep(milliSeconds);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
			// Restoring the interrupt flag lets the send loop's isInterrupted check end the loop
			// after the next fetch.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Null unless a listener is set; updateProgress then reports nothing.
	 */
	protected ProgressListener progressListener = null;

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public interface ProgressListener {
		public void onProgress(Result status, int msgSentCount, int msgLeftCount);
	}
}
