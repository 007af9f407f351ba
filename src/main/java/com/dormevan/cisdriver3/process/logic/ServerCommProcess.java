/*
 * Runs a repeating singleton job that authorises this device with the server over HTTP and records
 * the outcome in the shared OMSystem connection state. processImplementation checks the network
 * and shouldConnect, builds the authorise URL from driver number, serial number and version,
 * fetches it through getHtml, and passes the reply to checkResult. checkResult maps the reply to a
 * connection status. On success it sends device status and queues the net sender and, when
 * enabled, the net listener; on rejection it disconnects everything. getNextRunInterval and
 * scheduleNextRun then queue the next ServerCommTask, waiting longer after a server timeout.
 */
package com.dormevan.cisdriver3.process.logic;

import android.content.Context;

import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect.Loggers;
import com.dormevan.cisdriver3.logic.DriverConnect.Toast;
import com.dormevan.cisdriver3.logic.DriverConnect.Toast.ToastShowOptions;
import com.dormevan.cisdriver3.process.NetListenerTask;
import com.dormevan.cisdriver3.process.NetSenderTask;
import com.dormevan.cisdriver3.process.ServerCommTask;
import com.dormevan.cisdriver3.process.ServerCommTask.ConnectionResults;
import com.dormevan.cisdriver3.process.ServerCommTask.ConnectionStatuses;
import com.dormevan.cisdriver3.process.base.RepeatedSingletonTaskBase;
import com.dormevan.cisdriver3.process.base.SingletonTaskBase;
import com.dormevan.cisdriver3.process.manager.CentralTaskManager;
import com.dormevan.cisdriver3.util.HttpHelper;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.lang3.StringUtils;

public class ServerCommProcess extends RepeatedSingletonTaskBase<Void, String> {

    public static final int ATTEMPT_TO_CONNECT_INTERVAL = 1000 * 30; // 30 seconds
    /**
     * Four times the normal delay; getNextRunInterval picks it only when the network is up and the
     * stored status is ServerTimedOut.
     */
    public static final int ATTEMPT_TO_CONNECT_LONG_INTERVAL = ATTEMPT_TO_CONNECT_INTERVAL * 4; // 2 minutes
    private ServerCommProcess(Context context) {
        super(context);
    }
    /**
     * The constructor is private, so instances come only through SingletonTaskBase, keyed by this
     * class.
     */
    public static ServerCommProcess getInstance(Context context) {
        return (ServerCommProcess) SingletonTaskBase.getInstance(ServerCommProcess.class, context);
    }
    String debugMsg = "";

    /**
     * Returns true only when the logon action is active and the comm state is disconnected.
     * Otherwise it refreshes the status icons on MainActivity, if one exists, and returns false.
     */
    public boolean shouldConnect() {
        boolean isOnline = false;
        OMSystem omSystem = OMSystem.getInstance(context);

        // Both conditions must hold, since a disconnected state alone does not trigger a connect
        // while the logon action is off; WorkManagerControlProcess uses the same check before
        // queuing ServerCommWorker.
        if (omSystem.userLogonStatus.islogonActionActivated()
                    && omSystem.systemInfo.serverComm.isDisconnected())
            isOnline = true;
        else if (MainActivity.getInstance() != null)
            MainActivity.getInstance().refreshIconStatus(true);
        return isOnline;
    }



    /**
     * Check connection to server and run the worker for sending queued device status data
     */
    @Override
    public String processImplementation(Void... voids) {
        // Holding this instance's lock makes overlapping runs wait, so two authorisations and
        // their status updates do not interleave.
        synchronized (lock) {
            OMSystem omSystem = OMSystem.getInstance(context);
            String result = null;

            // With no network nothing is attempted, checkResult is skipped and null is returned.
            boolean isInternetAvailable = omSystem.systemInfo.serverComm.isNetworkAvailable();
            if (isInternetAvailable) {
                boolean shallConnect = shouldConnect();
                if (shallConnect) {
                    // Authorize server communication
                    StringBuilder url = new StringBuilder().append(HttpHelper.UrlPaths.AUTHORISE_CONNECTION_REQUEST.getUrl(omSystem));
                    Toast.showToast(ToastShowOptions.ShowBasedOnSettings, "Connect to server...", Toast.LENGTH_SHORT);

                    try {
                        // The resulting URL has the form
                        // base?driverNo=<uid>&serialNo=<serial>&softwareVersion=AD:<version>.
                        url.append("?driverNo=").append(omSystem.getDriverUID());


                        String serial = omSystem.getDeviceSerialNo();
                        // A blank serial aborts the request and goes to the catch below, so it is
                        // reported like a network failure.
                        if (StringUtils.isBlank(serial))
                            throw new Exception("Failed to retrieve serialNo.");
                        url.append("&serialNo=").append(serial);

                        url.append("&softwareVersion=AD:").append(omSystem.getVersion());

                        result = getHtml(context, url.toString());
                    } catch (Exception e) {
                        Loggers.getError().Write("Failed to establish connection", e);
                        // For example, a socket timeout makes getHtml set ServerTimedOut and
                        // rethrow; here it becomes InternetIsDown, and checkResult's default
                        // branch stores ServerTimedOut again.
                        result = ConnectionResults.InternetIsDown.toString();
                        Toast.showToast(ToastShowOptions.ShowBasedOnSettings, "Connect to server failed: " + e.getMessage(), Toast.LENGTH_LONG);
                    }

                    // If the logon action was turned off during the request, any server answer is
                    // overridden with ConnectFailed, which leads to a full disconnect.
                    if (!omSystem.userLogonStatus.islogonActionActivated()) {
                        result = ConnectionResults.ConnectFailed.toString();
                    }

                    checkResult(result);


                } else
                    System.err.println("Skip ServerCommProcess, shouldConnect() = false");
            }
            return result;
        }
    }

    @Override
    public long getNextRunInterval() {
        // Returns 30000 ms when offline or for any status other than ServerTimedOut, and 120000 ms
        // after a server timeout.
        OMSystem omSystem = getOMSystem();

        if( !omSystem.systemInfo.serverComm.isNetworkAvailable()) {
            return ATTEMPT_TO_CONNECT_INTERVAL;
        }

        ServerCommTask.ConnectionStatuses status = omSystem.systemInfo.serverComm.getConnectionStatus();
        if( status == ServerCommTask.ConnectionStatuses.ServerTimedOut)
            return ATTEMPT_TO_CONNECT_LONG_INTERVAL;
        else
            return ATTEMPT_TO_CONNECT_INTERVAL;
    }

    @Override
    protected void scheduleNextRun(CentralTaskManager centralTaskManager) {
        // With the WorkManager scheduler this queues ServerCommWorker after the computed delay.
        centralTaskManager.scheduleOneTimeTask(ServerCommTask.class, getNextRunInterval());
    }

    private void checkResult(String result) {
        ConnectionResults connectionResult = ConnectionResults.parse(result);
        OMSystem omSystem = getOMSystem();

        switch (connectionResult) {
            case Connected:
                // The follow-up work runs only when setConnectionStatus returns true.
                if(omSystem.systemInfo.serverComm.setConnectionStatus(true, ConnectionStatuses.Connected)) {

                    Toast.showToast(ToastShowOptions.ShowBasedOnSettings, "Communication to server is established.",
                            Toast.LENGTH_LONG);

                    getDriverConnect().sendDeviceStatusInfo();

                    // The sender is queued with no delay and the listener 1000 ms later.
                    CentralTaskManager.getInstance(context).scheduleOneTimeTask(NetSenderTask.class,  0);

                    // if NetListener is enabled, run it.
                    if (omSystem.systemInfo.gcmRegistration.isGCMCheckData())
                        CentralTaskManager.getInstance(context).scheduleOneTimeTask(NetListenerTask.class,1000);
                }
                // Icons are refreshed whether or not the status call returned true.
                getFormController().refreshStatusIcons(true);
                break;

            case ConnectFailed:
                // An unauthorised reply and an unknown driver both store UnauthorisedAccess and
                // then disconnect everything with a message for the user.
                omSystem.systemInfo.serverComm.setConnectionStatus(true, ConnectionStatuses.UnauthorisedAccess);
                Toast.showToast(ToastShowOptions.ShowBasedOnSettings, "Unauthorised access to server.", Toast.LENGTH_LONG);
                handleLoginError("Unauthorised Access", "Unauthorised access to server, please contact base.");
                break;

            case DriverNotFound:
                omSystem.systemInfo.serverComm.setConnectionStatus(true, ConnectionStatuses.UnauthorisedAccess);
                Toast.showToast(ToastShowOptions.ShowBasedOnSettings, "DriverNo is invalid. Please contact base.", Toast.LENGTH_LONG);
                handleLoginError("Invalid DriverNo","DriverNo is invalid. Please contact base.");
                break;

            default:
                // Covers InternetIsDown and every other parsed result, so the next interval
                // becomes the long one.
                omSystem.systemInfo.serverComm.setConnectionStatus(false, ConnectionStatuses.ServerTimedOut);
                Toast.showToast(ToastShowOptions.ShowBasedOnSettings, "Server is unresponsive or Internet connection might be down", Toast.LENGTH_LONG);
                break;

        }
    }

    void handleLoginError(String title, String alertMsg) {
        getDriverConnect().disconnectAll(title,alertMsg, 300);
    }


    /**
     * Do http GET request and update the connection status on failure.
     */
    public synchronized static String getHtml(Context context, String url) throws Exception {
        OMSystem omSystem = OMSystem.getInstance(context);

        try {
            return HttpHelper.getInstance().requestHttpGetString(url);

        } catch (SSLHandshakeException sslE) {
            // After a handshake failure the TLS version is switched before the status is marked
            // disconnected, so the next attempt uses the other version.
            HttpHelper.switchTlsVersion(omSystem);
            omSystem.systemInfo.serverComm.setConnectionStatus(false);
            throw sslE;
        } catch (Exception e) {
            // A timeout is recorded as ServerTimedOut, which lengthens the retry delay; any other
            // error is recorded as Disconnected.
            if (e instanceof SocketTimeoutException)
                omSystem.systemInfo.serverComm.setConnectionStatus(ConnectionStatuses.ServerTimedOut);
            else
                omSystem.systemInfo.serverComm.setConnectionStatus(ConnectionStatuses.Disconnected);
            throw e;
        }
    }

}
