/*
 * Sends the cloud messaging token to the server once the connection is fully online. When
 * messaging is enabled, it sends the token only if the registration reports that a send is needed;
 * when messaging is disabled, it sends an empty token. Every failure, including the not-online and
 * missing-token cases, which are raised as exceptions on purpose, ends in one catch that schedules
 * SendGcmTask again after 30 seconds. A successful run schedules nothing.
 */
package com.dormevan.cisdriver3.process.logic;

import android.content.Context;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.SendGcmTask;
import com.dormevan.cisdriver3.process.base.SingletonTaskBase;
import com.dormevan.cisdriver3.process.manager.CentralTaskManager;
import com.dormevan.cisdriver3.util.HttpHelper;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SendGcmProcess extends SingletonTaskBase<Void, Void> {

	static final int SEND_GCM_RETRY_INTERVAL = 30000; // 30 seconds
	String debugMsg = "";
	
	public static SendGcmProcess getInstance(Context context) {
		return (SendGcmProcess) getInstance(SendGcmProcess.class, context);
	}
	
	private SendGcmProcess(Context context) {
		super(context);
	}
	
	@Override
	public Void processImplementation(Void... params) {
		synchronized (lock) {
			try {
				OMSystem system = getOMSystem();
				// Thrown rather than returned so that the shared catch books a retry.
				if (!system.systemInfo.serverComm.isAllOnlined())
					throw new Exception("Wait until logged in.");
				
				if (system.isGcmOn()) {
					String regId = system.systemInfo.gcmRegistration.getToken(); 
					
					if (StringUtil.isBlank(regId)) {
						// With no token, the last-sent time is cleared before the retry is
						// scheduled.
						system.systemInfo.gcmRegistration.setLastSent(null);
						throw new Exception("Cloud messaging token isn't available, retry later.");
					}
					
					if (system.systemInfo.gcmRegistration.isSendRegistrationRequired()) {
						DriverConnect.Loggers.getGcm().Write(getClass(), "Attempt to send Cloud messaging token: " + regId + " to server...");
						sendFcmRegId(regId);
						DriverConnect.Loggers.getGcm().Write(getClass(), "Cloud messaging token sent successfully.");
						// The send time is stored only after sendFcmRegId returns, which happens
						// only on an OK reply.
						OMSystem.getInstance(context).systemInfo.gcmRegistration.setLastSent(new Date());
						DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, "Cloud messaging token is now sent to server.", DriverConnect.Toast.LENGTH_SHORT);
					}
				}
				else {
					// With messaging off, an empty token is posted on every run, with no check of
					// whether a send is needed.
					sendFcmRegId("");
				}
			}
			catch (Exception e) {
				// Any failure books one retry after 30000 ms and shows the exception message as a
				// toast.
				CentralTaskManager mgr = CentralTaskManager.getInstance(context);
				mgr.scheduleOneTimeTask(SendGcmTask.class, SEND_GCM_RETRY_INTERVAL);
				DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, e.getMessage(), DriverConnect.Toast.LENGTH_SHORT);
			}

			return null;
		}
	}

	/**
	 * Posts the driver ID and token to the cloud-messaging URL; any reply other than OK, in any
	 * letter case, is thrown. Errors are logged here and rethrown so the caller still schedules
	 * its retry.
	 */
	private void sendFcmRegId(String regId) throws Exception {
		OMSystem system = getOMSystem();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("driverNo", system.getDriverUID());
			params.put("fcmRegId", regId);
			String url = HttpHelper.UrlPaths.SEND_GCM_MESSAGE.getUrl(system);

			String response = HttpHelper.getInstance().requestHttpString(HttpHelper.HttpMethods.Post, url, params);
			boolean result = StringUtil.equalsIgnoreCase(response, "OK");
			if (!result)
				throw new Exception("Failed to send Cloud messaging token to server.");
		}
		catch (Exception e) {
			DriverConnect.Loggers.getGcm().Write(getClass(), "Failed to send Cloud messaging token.", e);
			throw e;
		}
	}
}
