/*
 * Receives Firebase Cloud Messaging tokens and data messages. A new token is stored, its sent time
 * is cleared, and a send task is scheduled three seconds later. Each message is first logged with
 * its receipt time. If the user is not logged in, a logoff acknowledgement is sent instead.
 * Otherwise the message is routed by its "action" value or by boolean flag keys to check server
 * data, show a test toast, send GPS, or log it as unhandled.
 */
package com.dormevan.cisdriver3.service;

import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.domain.RunRestrictionTimer;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.SendGcmTask;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.process.logic.NetListenerProcess;
import com.dormevan.cisdriver3.process.manager.CentralTaskManager;

import java.util.Date;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {
	public static final String CHANNEL_ID = "cisdriver3_channel_02";

	RunRestrictionTimer checkDataTimer = new RunRestrictionTimer(
			10000);

	@Override
	public void onNewToken(String token) {
		// The token is stored before it is scheduled for sending.
		OMSystem omSystem = OMSystem.getInstance(getApplicationContext());
		omSystem.systemInfo.gcmRegistration.setToken(token);

		Log.d("ContentValues", "Refreshed token: " + token);

		sendRegistrationToServer(token);
	}

	/**
	 * Records the new registration and schedules sending the token to the server.
	 *
	 * @param token The new token.
	 */
	private void sendRegistrationToServer(String token) {
		OMSystem omSystem = OMSystem.getInstance(getApplicationContext());
		// Clearing lastSent marks the token as unsent; SendGcmTask is scheduled 3000 ms later
		// instead of sending here.
		omSystem.systemInfo.gcmRegistration.setLastRegistered(new Date());

		// reset sent status, so that it is sent again
		omSystem.systemInfo.gcmRegistration.setLastSent(null);

		// waits a small amount of time before making a sending attempt
		CentralTaskManager.getInstance(this.getApplicationContext()).scheduleOneTimeTask(SendGcmTask.class, 3000);
	}

	/**
	 * Called when message is received.
	 *
	 * @param message remote message object that was received and used to extract
	 *                information including data, sender information
	 */
	@Override
	public void onMessageReceived(RemoteMessage message) {
		// get message
		Map<String, String> cloudData = message.getData();

		OMSystem omSystem = OMSystem.getInstance(getApplicationContext());
		omSystem.systemLogs.append("FDM" + " received.");
		// Receipt is recorded before the login check, so messages that arrive while logged off are
		// logged too.
		omSystem.systemInfo.gcmRegistration.setGcmLastReceived(new Date());

		if (!omSystem.userLogonStatus.isLoggedIn()) {
			// The message content is ignored when logged off.
			sendLogoffConfirmMessage();
			return;
		}

		// handle messages according to the received action.
		if ("checkServerData".equalsIgnoreCase(cloudData.get("action")) ||
				"true".equalsIgnoreCase(cloudData.get("checkServerData"))) {
			// Keys match case-insensitively, and the first branch wins; e.g. action "test" with
			// checkServerData "true" runs the data check only.
			handleCheckData();
		} else if ("test".equalsIgnoreCase(cloudData.get("action")) ||
				"true".equalsIgnoreCase(cloudData.get("test"))) {
			handleTestCloudMessaging();
		} else if ("sendGps".equalsIgnoreCase(cloudData.get("action"))) {
			handleSendGps();
		} else {
			// Logs the whole map through its toString, e.g. "{action=other}".
			handleOtherCloudMessaging(cloudData + "");
		}
	}


	private void handleCheckData() {
		OMSystem omSystem = OMSystem.getInstance(getApplicationContext());
		DriverConnect.Loggers.getGcm().Write(this.getClass(),"Received FCM for checking server data.");

		// Sets the check-data flag and timestamp before the listener checks messages.
		omSystem.systemInfo.gcmRegistration.setGCMCheckData(true);
		omSystem.systemInfo.gcmRegistration.setGcmLastCheckDataReceived(new Date());

		NetListenerProcess netListenerProcess = NetListenerProcess.getInstance(getApplicationContext());
		// Checks for messages at once, outside DataFetchService's timed listener pass.
		netListenerProcess.checkMessages();

	}

	private void handleTestCloudMessaging() {
		DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow,
				"TESTING FCM received.", Toast.LENGTH_LONG);
	}

	private void handleSendGps() {
		OMSystem omSystem = OMSystem.getInstance(getApplicationContext());

		omSystem.systemLogs.append("FDM" + " received for sending GPS.");

		// Needs both login and GPS on; otherwise the message only produces the log entry above.
		if ((omSystem.userLogonStatus.isLoggedIn()) && (omSystem.isGpsOn())) {

			FusedLocationServiceHelper.getInstance(getApplicationContext()).attemptToRequestLocationUpdates();
			FusedLocationServiceHelper.getInstance(getApplicationContext()).requestLastLocation();
			// Reads whatever location is stored after the two requests; if it is null, no GPS
			// message is sent.
			Location location = omSystem.systemInfo.gps.getLastLocation();

			if (location != null) {
				DriverConnect.getInstance(this).sendGpsMessage(location, true);
			}
		}
	}

	private void sendLogoffConfirmMessage() {
		DriverConnect.getInstance(this.getApplicationContext()).sendLogoffAcknowledgement();
	}

	private void handleOtherCloudMessaging(String cloudData) {
		DriverConnect.Loggers.getGcm().Write("Unhandled FCM received: " + cloudData);
	}
}
