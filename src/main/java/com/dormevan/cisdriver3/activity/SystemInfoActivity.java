/*
 * Builds a diagnostics page and a log-emailing flow for the driver app. A single HTML report is
 * assembled by the static generateSystemInfo from shared singletons: OMSystem settings and status,
 * DriverConnect storage and database, GPS helper state, per-UID traffic counters and the log
 * folder tree. The activity shows this report in a WebView and rebuilds it on refresh, keeping the
 * scroll position by saving it in loadSystemInfo and restoring it in onPageFinished. Emailing runs
 * in this order: confirmSendSyslogs asks first, sendSyslogs opens a progress dialog and starts the
 * task, and the task's onPostExecute attaches the produced file, puts a fresh report in the body
 * and then dismisses the dialog.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.database.DatabaseHandler;
import com.dormevan.cisdriver3.dialog.TestBarcodeScanOptionsDialog;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.NetListenerTask;
import com.dormevan.cisdriver3.process.NetSenderTask;
import com.dormevan.cisdriver3.process.SendSystemLogsAsycTask;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.system.Logger;
import com.dormevan.cisdriver3.system.SystemPermissionHelper;
import com.dormevan.cisdriver3.util.HttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Screen that shows the diagnostics report and a menu of maintenance actions; its report builder
 * is static so the log-email task can reuse it without an activity instance.
 */
public class SystemInfoActivity extends ChildActivity {
	
	/**
	 * Shows the whole generated report; every refresh replaces the full page rather than updating
	 * it in place.
	 */
	WebView webView;
	
	/**
	 * Sets up the scroll-restoring client before the first loadSystemInfo call, so even the first
	 * page goes through onPageFinished; at that point the saved scroll is 0,0 and the page stays
	 * at the top.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);

        allowScreenRotation(false);
		
        webView = (WebView)findViewById(R.id.webView_systemInfo);
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            	
                super.onPageFinished(view, url);
                
				// Posting queues the scroll to run on the view's message queue after this callback
				// returns, once the new content has been handed to the view; scrollX and scrollY
				// are the values saved just before the load, e.g. scrollY 400 before a refresh
				// brings the reloaded page back to 400.
				webView.post(new Runnable() {
					@Override
				    public void run() {
						webView.scrollTo(scrollX, scrollY);
				    }
				});
            }
        });
        // setSafeBrowsingEnabled exists only from API 26, so calling it on older devices without
        // this check would fail with a missing-method error.
        if(Build.VERSION.SDK_INT >= 26){
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
		
        // Refresh regenerates the entire report from current state; nothing is cached between
        // loads.
        Button buttonRefresh = (Button)findViewById(R.id.buttonRefresh);
        buttonRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				loadSystemInfo();
			}
		});

		// Close just finishes this activity and returns to the caller.
		Button button_close = (Button)findViewById(R.id.button_close);
		button_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SystemInfoActivity.this.finish();
			}
		});
		
		// The first report is built only after both button listeners are wired.
		loadSystemInfo();
		
		com.dormevan.cisdriver3.util.ClickGuard.guard(buttonRefresh);
		com.dormevan.cisdriver3.util.ClickGuard.guard(button_close);
	}

	/**
	 * Scroll position saved by loadSystemInfo before each load and read back by the WebViewClient
	 * after the page finishes; it starts at 0 so the first page opens at the top.
	 */
	int scrollX = 0;
	int scrollY = 0;
    
	/**
	 * Inflates the full menu and then removes items according to the optional-menu settings and
	 * the published flag, so the XML menu is the superset and settings only subtract from it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_system_info, menu);

		//hide/show menu item based on app settings
		final OMSystem  omsystem = OMSystem.getInstance(getApplicationContext());
		
		if (!omsystem.getSpecificSystemSettings().getOptionalMenus().isShowSystemSettingsMenu()) {
			menu.removeItem(R.id.menu_settings);
		}
		
		// The update item appears only when the apk_published resource is true, the same flag
		// checkAppVersionViaGooglePlayStore tests before opening the store.
		if(!omsystem.getResourceBoolean(R.string.apk_published)){
			menu.removeItem(R.id.menu_check_update);
		}
		
		if(!omsystem.getSpecificSystemSettings().getOptionalMenus().isShowTestGPSMenu()){
			menu.removeItem(R.id.menu_test_gps);
		}
		
		menu.removeItem(R.id.menu_test1);

		return true;
	}

	/**
	 * Each recognised item is handled here and returns true; any other id goes to the parent
	 * class, which may handle shared items such as home or back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.menu_settings) {
			getFormController().showSystemSettingsActivity(this);
			return true;
		} else if (itemId == R.id.menu_email_syslogs) {
			confirmSendSyslogs();

			return true;
		} else if (itemId == R.id.menu_check_update) {
			// This path tries the store first and falls back to the update screen, whereas
			// menu_check_update_dormevan below goes straight to the update screen.
			checkUpdateWithProgress();

			return true;
		} else if (itemId == R.id.menu_check_update_dormevan) {

			startProgramUpdateActivity();
			return true;

		}else if (itemId == R.id.menu_system_logs) {
			
			startActivity(new Intent(getApplicationContext(), SystemConsoleActivity.class));
			return true;
			
		}else if (itemId == R.id.menu_test_gps) {
			
			// Any exception from sending the last GPS message is caught and shown as a toast with
			// its message, so a failed test never takes down the screen.
			try{
				
				DriverConnect.getInstance(this.getApplicationContext()).sendLastGpsMessage();
				DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "GpsInfo data sent." , DriverConnect.Toast.LENGTH_LONG);
				
			}catch(Exception ex){
			
				DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Error on sending GpsInfo data: " + ex.getMessage() , DriverConnect.Toast.LENGTH_LONG);
			}
			
			return true;
					
		} else if (itemId == R.id.menu_test_barcode_scan) {

			TestBarcodeScanOptionsDialog dlg = new TestBarcodeScanOptionsDialog(this);
			dlg.show();

			return true;

		}else if (itemId == R.id.menu_test1) {
			
			com.dormevan.cisdriver3.logic.DebugApp.testForBigVolumeOfDataUpload(getApplicationContext(), 150);
			
			return true;
		}	
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns one HTML document with sections in a fixed order: system, storage, optional
	 * database, today's jobs, FCM, network, GPS, app settings, background processes and log files.
	 * Values are read live at call time, so each call reflects current state, and most values go
	 * inside pre blocks so their line breaks and indentation are kept.
	 */
	public static String generateSystemInfo(Context context){
		
        //gather driver connect data
        DriverConnect  driverConnect =  DriverConnect.getInstance(context);
        //gather omsystem data
        OMSystem omsystem = OMSystem.getInstance(context);
                
        StringBuilder sbWebView = new StringBuilder();
        
        //show system info on the webview
        sbWebView.append("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"></head>");
        sbWebView.append("<body>");   
            sbWebView.append("<h3>")
				.append("System Info")
				.append("</h3>");


		    // Version line joins the version name and the numeric version code with a dot, e.g.
		    // version "1.2" and code 5 give "cisdriver3 Ver: 1.2.5" followed by the package name
		    // in brackets.
		    sbWebView.append("<pre>")
		    .append("  cisdriver3 Ver: ")
		    .append(omsystem.getVersion())
		    .append(".")
		    .append(OMSystem.getAppVersionCode(context))
		    .append(" (")
		    .append(OMSystem.getPackageInfo(context).packageName)
		    .append(")\n")
		    
		    .append("  System Type: ")
		    .append(omsystem.getSystemTypeFullName())
		    .append("\n")
				
		    	.append("  Server URL: ")
		    	.append(omsystem.getSpecificSystemSettings().getFullServerUrl())
		    	.append("\n")
		    	
		    	       .append("  Network Protocol: ")
		                .append(HttpHelper.getInstance().getCurrentTlsVersion().javaName())
		                .append("\n")
		    	
		    	.append("  Driver No: ")
		    	.append(omsystem.getDriverNo())
		    	.append(" (")
		    	.append(omsystem.getBranchCode())
		    	.append(")\n")
		    	
		        .append("  Serial No: ")
				.append(omsystem.getDeviceSerialNo())
				.append("\n")
				
				.append("  Server status: ")
				.append(omsystem.systemInfo.serverComm.getConnectionStatus().name())
				.append("\n")
				
				.append("  Server connected At: ")
				.append(formatDateTime(omsystem.systemInfo.serverComm.getConnectedAt()))
				.append("\n")
				
				.append("  Server is onlined: ")
				.append(omsystem.systemInfo.serverComm.isOnlined())
				.append("\n")
				
				.append("  Logged in: ")
				.append(omsystem.userLogonStatus.isLoggedIn())
				.append(" ")
				.append(formatDateTime(omsystem.userLogonStatus.getLoggedInAt()))
				.append("\n")
				
				.append("  Network is Active: ")
				.append(omsystem.systemInfo.serverComm.isNetworkAvailable())
				.append("\n")
				
				.append("  Send Image using base64: ")
				.append(omsystem.getSpecificSystemSettings().isSendImageUsingBase64())
				.append("\n")
						
			;
		    
		    // The routing line is added only when routing is enabled, so whenever it appears it
		    // reads true.
		    if(omsystem.isEnableRouting()){
		    	sbWebView.append("  Routing Enabled: ")
		    			 .append(omsystem.isEnableRouting())
		    			 .append("\n");
		    }
		    
		    sbWebView.append("</pre>");
		    
		    sbWebView.append("<h3>")
		    .append("Storage Info")
		    .append("</h3>");
		    
		    // Photo and signature stores are reported the same way: the writable directory in use,
		    // a summary of the other candidate directories, and the file count.
		    sbWebView.append("<pre>")
				.append("  Photo Storage: ")
				.append(driverConnect.photoStorage.getWritableStorageDirectory())					
				.append("\n")
					
				.append("  Photo Storage Alternatives: ")
				.append(driverConnect.photoStorage.getStorageDirsSummary())
				.append("\n")

				.append("  Photo Count: ")
				.append(driverConnect.photoStorage.countFiles())
				.append("\n")
					
				.append("  Signature Storage: ")
				.append(driverConnect.signatureStorage.getWritableStorageDirectory())					
				.append("\n")
					
				.append("  Signature Storage Alternatives: ")
				.append(driverConnect.signatureStorage.getStorageDirsSummary())
				.append("\n")

				.append("  Signature Count: ")
				.append(driverConnect.signatureStorage.countFiles())
			.append("</pre>");
		    
			//database info
			if(omsystem.showMoreSystemInfo()){
			
				// Database details appear only when showMoreSystemInfo is set; the table list
				// below runs one row-count query per table, so the cost of building this part
				// grows with the number of tables.
				sbWebView
					.append("<b>")
						.append("Database Info")
					.append("</b>")
							
						.append("<pre>")
							.append("  Database version: ")
							.append(43)
							.append("\n")
							.append("  Database updated: ")
							.append(DatabaseHandler.databaseUpdated)
							.append("\n")
							.append("  Database tables: ")
							
							;
						
						
							//loop through database tables and show the number of rows on each table
							List<String> mTables = driverConnect.getDbHandler().listAllTables();
							// Produces a comma-separated list such as "jobs(12 rows), msgs(3
							// rows)"; the separator is added only while another table follows, so
							// there is no trailing comma and an empty table list leaves the line
							// blank.
							for (Iterator<String> iterator = mTables.iterator(); iterator.hasNext();) {

								String table = (String) iterator.next();
								
								sbWebView
										.append(table);
								
								int count = driverConnect.getDbHandler().countRows(table);
								
								sbWebView.append("(")
									.append(count)
									.append(" rows)")
								;
								
								if(iterator.hasNext()){
									sbWebView.append(", ");
								}
							}	
							
							sbWebView
							.append("\n")
                            .append("  Classes: ")
                            .append(driverConnect.getDriverConnectInfo())
                            .append("\n");
					
			}
        
			sbWebView.append("</pre>");
				
			//show today job info (total jobs, active, done jobs)
			DatabaseHandler.Data.TodayJobsInfo jobsInfo = driverConnect.getDbHandler().countTodayJobInfo();

			// When the job summary is null, the whole Today Job Info section is left out rather
			// than showing zeros.
			if(jobsInfo != null){

                sbWebView.append("<b>")
                        .append("Today Job Info")
                        .append("</b>")

                        .append("<pre>")
                        .append("  Active Jobs/Total Jobs: ")
                        .append(jobsInfo.getActiveJobs())
                        .append("/")
                        .append(jobsInfo.getTotalJobs())
                        .append("\n")
                        .append("</pre>");
            }

			// Ends by opening the Network Info pre block; it is closed after the try/catch below,
			// so the closing tag is written whether or not the statistics succeed.
			sbWebView
				.append("<b>")
					.append("FCM Info")
				.append("</b>")
						
					.append("<pre>")
						.append("  FCM RegId: ")
						.append(omsystem.systemInfo.gcmRegistration.getToken())
						.append("\n")
								
						.append("  FCM enabled: ")
						.append(omsystem.isGcmOn())
						.append("\n")
								
						.append("  Last Registered: ")
						.append(formatDateTime(omsystem.systemInfo.gcmRegistration.getLastRegistered()))
						.append("\n")
								
						.append("  Last Sent: ")
						.append(formatDateTime(omsystem.systemInfo.gcmRegistration.getLastSent()))
						.append("\n")
						
						.append("  FCM Last Notified: ")
						.append(formatDateTime(omsystem.systemInfo.gcmRegistration.getGcmLastReceived()))
						.append("\n")
						
						.append("  FCM Last Data Check: ")
						.append(formatDateTime(omsystem.systemInfo.gcmRegistration.getGcmLastCheckDataReceived()))
						.append("\n")
						
						.append("  FCM might be invalid: ")
						.append(omsystem.systemInfo.serverComm.isGcmMightBeInvalid())
						.append("\n")
					.append("</pre>")
					.append("<b>")
						.append("Network Info")
					.append("</b>")
					.append("<pre>")
				;
						
			
			//network statistics
			try{

                boolean networkAvailable = omsystem.systemInfo.serverComm.isNetworkAvailable();

                sbWebView
                        .append("  Network Available: ")
                        .append(networkAvailable)
                        .append("\n");

				// TrafficStats counters are keyed by UID, so these totals cover all traffic for
				// this app's UID, not just the current screen or session.
				int uuo = android.os.Process.myUid();

				long receivedBytes = TrafficStats.getUidRxBytes(uuo);
				long transmitedBytes = TrafficStats.getUidTxBytes(uuo);

				// Each figure is shown twice, as a readable size and as raw bytes; the total adds
				// the two raw counters first, e.g. 1048576 received plus 524288 sent gives 1572864
				// bytes before formatting.
				sbWebView
					.append("  Total Rx: ")
					.append(com.dormevan.cisdriver3.util.StringUtil.byteCountToDisplaySize(receivedBytes, true))
					.append(" (")
					.append(receivedBytes)
					.append(" bytes)")
					.append("\n")

					.append("  Total Tx: ")
					.append(com.dormevan.cisdriver3.util.StringUtil.byteCountToDisplaySize(transmitedBytes, true))
					.append(" (")
					.append(transmitedBytes)
					.append(" bytes)")
					.append("\n")

					.append("  Total: ")
					.append(com.dormevan.cisdriver3.util.StringUtil.byteCountToDisplaySize(receivedBytes + transmitedBytes, true))
					.append("\n")
				;

			} catch (Exception ex) {

                // On failure, any lines already appended stay in the page and this error line
                // follows them.
                sbWebView.append("  Error on retrieving network info\n");
            }

			    sbWebView.append("</pre>");
											
				//GpsInfo stuff
				try{
					
					FusedLocationServiceHelper gpsHelper = FusedLocationServiceHelper.getInstance(context);
					
					 sbWebView
					 .append("<h3>")
					 .append("GpsInfo Info")
					 .append("</h3>")
					 .append("<pre>")
					 .append("  GpsInfo Listener Started: ")
					 .append(gpsHelper.utils.isRequestingLocationUpdates())
					 .append("\n")
					 
					 .append("  Location Permission Granted: ")
					 .append(gpsHelper.isLocationPermissionEnabled())
					 .append("\n")
					 .append("  Last GPS Received: ")
					 .append(formatDateTime(omsystem.systemInfo.gps.getLastLocationReceived()))
					 .append("\n")
					 .append("  Last GPS Msg Sent: ")
					 .append(formatDateTime(omsystem.systemInfo.gps.getLastGpsMessageSent()))
					 .append("\n")
					 .append("  Number of GPS Msg Removed: ")
					 .append(omsystem.systemInfo.gps.gpsMessageRemoved)
					 .append("\n")
					 .append("  GPS distance Filter: ")
					 .append(omsystem.getSpecificSystemSettings().getGpsDistanceFilterInMetres())
					 .append(" metres")
					 .append("\n")
					 .append("  GPS Send Frequency:")
					 .append(omsystem.getSpecificSystemSettings().getGpsSendFrequencyInSeconds())
					 .append(" secs")
					 .append("\n")
					 ;

					Location lastLocation = omsystem.systemInfo.gps.getLastLocation();

					// Fix details are added only when a last location is stored; otherwise the
					// section ends after the status and settings lines.
					if(lastLocation != null){

						// The first line prints the Location object's own string form, and the
						// last line adds the most recent GPRMC sentence received, both shown as
						// they are.
						sbWebView
								.append("  Location: ")
								.append(lastLocation)
								.append("\n")

								.append("  LatLng: ")
								.append(lastLocation.getLatitude())
								.append(",")
								.append(lastLocation.getLongitude())
								.append("\n")

								.append("  Accuracy: ")
								.append(lastLocation.getAccuracy())
								.append("\n")

								.append("  Bearing: ")
								.append(lastLocation.getBearing())
								.append("\n")

								.append("  Speed: ")
								.append(lastLocation.getSpeed())
								.append(" Meters/Second\n")

								.append("  GPS Time: ")
								.append(new Date(lastLocation.getTime()))
								.append("\n")

								.append("  Provider: ")
								.append(lastLocation.getProvider())
								.append("\n")

								.append("  ")
								.append(omsystem.systemInfo.gps.lastGPRMCSentenceReceived)
								.append("\n")

						;
					}

					sbWebView.append("</pre>");
					
				}catch(Exception  ex){
				}
		 
			//app settings data display
			sbWebView
				.append("<h3>")
					.append("App Settings")
				.append("</h3>")
					.append("<pre>")
						.append("  MaxPhotoWidth: ")
						.append(omsystem.getSpecificSystemSettings().getPhotoMaxWidth())
						.append("\n")
				.append("</pre>");

			 // Three blocks follow, for the net listener, the net sender and the notifier; the
			 // listener and sender run times are looked up per task class through getLastRunTime.
			 sbWebView
			 .append("<h3>")
			 	.append("Background Processes")
			 .append("</h3>")
			 .append("<pre>")
					.append("<b>")
                    .append("NetListener")
                    .append("</b>")
                    .append("\n")
                    .append("  Run Frequency: ")
                    .append(omsystem.systemInfo.netListener.runInterval)
                    .append("\n")
                    .append("  Ran At: ")
                    .append(formatDateTime(NetListenerTask.getLastRunTime(NetListenerTask.class)))
                    .append("\n")
                    .append("  Last msg revd: ")
                    .append(formatDateTime(omsystem.systemInfo.netListener.lastMessageReceived))
                    .append("\n")
                    .append("  MsgIn: ")
                    .append(omsystem.systemInfo.netListener.countExceptions)
                    .append("\n")
					 .append("  MsgIndex: ")
					 .append(omsystem.systemInfo.netListener.msgIndex())
					 .append("\n")
                    .append("  Job revd: ")
                    .append(omsystem.systemInfo.netListener.countJobReceived)
                    .append("\n")
                    .append("  Driver Messg revd: ")
                    .append(omsystem.systemInfo.netListener.countDriverMessageReceived)
                    .append("\n")
                    .append("  Number of exceptions: ")
                    .append(omsystem.systemInfo.netListener.countExceptions)
                    .append("\n")
                    .append("  Number of failed msgs: ")
                    .append(omsystem.systemInfo.netListener.countFailedMessages)
                    .append("\n")
				 	.append("</pre>")
					
					.append("<pre>")
                    .append("<b>")
                    .append("Net Sender")
                    .append("</b>")
                    .append("\n")
                    .append("  Ran At: ")
                    .append(formatDateTime(NetSenderTask.getLastRunTime(NetSenderTask.class)))
                    .append("\n")
                    .append("  Total Msg Snt: ")
                    .append(omsystem.systemInfo.netSender.countMessageSent)
                    .append("\n")
                    .append("  Last Msg Snt: ")
                    .append(formatDateTime(omsystem.systemInfo.netSender.lastMessageSent))
                    .append("\n")
                    .append("  Last Img Snt: ")
                    .append(formatDateTime(omsystem.systemInfo.netSender.lastImageSent))
                    .append("\n")
                    .append("  Outgoing Msgs: ")
                    .append(driverConnect.getMsgCentre().loadOutBox())
                    .append("\n")
				 	.append("</pre>")					
                    			
					.append("<pre>")
						.append("<b>")
							.append("NotifierInfo")
						.append("</b>")
						.append("\n")
						.append("  Ran At: ")
						.append(formatDateTime(omsystem.systemInfo.notifier.lastRun))
						.append("\n")
						.append("  Notify queue: ")
						.append(driverConnect.getNotificationQueue().count())
						.append("\n")
					.append("</pre>")

                    ;
			 
			 //log files stats
			 File logDir = Logger.getLogFolder();
			 
			 // When the logger has no log folder, the Log Files section is skipped entirely.
			 if(logDir != null){
			 
				 sbWebView.append("<pre>")
				 	.append("<b>")
				 		.append("Log Files")
				 	.append("</b>")
				 	.append("\n");
						 
				 List<File> listLogFiles = new ArrayList<File>();
				 // Fills the list recursively, so files in subfolders of the log folder are
				 // included as well.
				 generateFileList(logDir, listLogFiles);
				 
				 // Cutting this many characters from each absolute path shows it relative to the
				 // log folder, e.g. folder /data/x/logs and file /data/x/logs/a/err.txt are shown
				 // as "/a/err.txt".
				 int logDirLength = logDir.getAbsolutePath().length();
						 
				 for(File f : listLogFiles){
										 
					 sbWebView
					 .append("  ")
					 .append(f.getAbsolutePath().substring(logDirLength))
					 .append(": ")
					 .append(com.dormevan.cisdriver3.util.StringUtil.byteCountToDisplaySize(f.length(), true))
					 .append("\n");
				 }
						 
				 sbWebView.append("</pre>");
			 }
        
			// ENDING
			sbWebView.append("</p>");
			sbWebView.append("</body></html>");
			 
			 return sbWebView.toString();	
	}
	
	/**
	 * Depth-first walk that adds plain files to listFiles and descends into directories; a null
	 * start is ignored. Entries come in the order File.list returns them, which is not guaranteed
	 * to be sorted.
	 */
	private static void generateFileList(File file, List<File> listFiles) {
			//go through folder recursively

		    if (file!=null) {

		    	if(file.isFile()){

		    		listFiles.add(file);

		    	}
		    	
		        if(file.isDirectory()){
		            for (String filename : file.list())
		            	generateFileList(new File(file, filename), listFiles);
		        }
		    }
	}
	
	/**
	 * Builds the report first and captures the scroll position just before replacing the content,
	 * because loading new data resets the view's scroll; onPageFinished then restores the saved
	 * values.
	 */
	void loadSystemInfo(){
		
		String systemInfo = generateSystemInfo(getApplicationContext());
	                  
	    scrollX = webView.getScrollX();
	    scrollY = webView.getScrollY();
	            
	    webView.loadDataWithBaseURL("fake://not/needed", systemInfo, "text/html", "utf-8", "");
		
	}

	/**
	 * Formats times as day/month/year with a 24-hour clock and seconds, so every timestamp in the
	 * report has the same layout.
	 */
	private static String formatDateTime(Date date){
		
		return com.dormevan.cisdriver3.util.DateTimeUtil.toString(date, "dd/MM/yyyy HH:mm:ss");
	}
	
	/**
	 * Prefers a market: link when some installed app can handle it, detected by resolving a view
	 * intent for it; otherwise it falls back to the Play Store web URL. Both forms carry this
	 * app's package name.
	 */
	private static String getGooglePlayStoreUrl(Context context){
		
		String marketUrl = null;
		String packageName = context.getApplicationInfo().packageName;
			
        // Use the market url if a store app can handle it
		
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Uri parsedUri = Uri.parse("market://details?id=" + packageName);
        Intent marketAppIntent = new Intent(Intent.ACTION_VIEW).setData(parsedUri);
        if (marketAppIntent.resolveActivity(packageManager) != null) {
        	marketUrl = "market://details?id=" + packageName;
        }
		
		if(marketUrl == null){
			
			marketUrl = "https://play.google.com/store/apps/details?id=" + packageName;
		}
		
		return marketUrl;
	}
		
	/**
	 * Returns true only after it has launched the store view; false means the app is not marked as
	 * published and nothing was started, so the caller must choose another path.
	 */
	public static boolean checkAppVersionViaGooglePlayStore(Context context){
		
		boolean isPublished = OMSystem.getInstance(context).getResourceBoolean(R.string.apk_published);

		if(isPublished){
					
			String googlePlayStoreUrl = getGooglePlayStoreUrl(context);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(googlePlayStoreUrl));
			context.startActivity(intent);
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * When the store route is not taken, this falls back to the in-app program update screen.
	 */
	void checkUpdateWithProgress(){
		
		if(!checkAppVersionViaGooglePlayStore(getApplicationContext())){
		
			//if the app is not published on the google play store
			//fall back to the program update screen

			startProgramUpdateActivity();
		}			
	}
	
	void startProgramUpdateActivity(){
	
		startActivity(new Intent(getApplicationContext(), ProgramUpdateActivity.class));		
	}
			
	/**
	 * Shows a dialog that cannot be cancelled, so the user must answer Yes or No; on Yes, any
	 * exception from starting the send is written to the error log instead of escaping the click
	 * handler, and No only closes the dialog.
	 */
	private void confirmSendSyslogs() {
		
		SystemPermissionHelper.instance.checkStoragePermission(SystemInfoActivity.this);
				
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to email system logs?")
               .setTitle("Email System Logs?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
        			
                	   try{
                		   
                		   sendSyslogs();
                	   
                	   }catch(Exception ex){
                		   
               		   DriverConnect.Loggers.getError().Write("err", ex);
                	   }

                   }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // User cancelled the dialog
                   }
               });
        
        // Create the alert box
        AlertDialog alertBox = builder.create();
        alertBox.show();      
        
	}
	
	/**
	 * The indeterminate progress dialog is shown before the task starts and is handed to the task,
	 * which dismisses it in onPostExecute.
	 */
	private void sendSyslogs() {
			
		ProgressDialog progressDialog = ProgressDialog.show(SystemInfoActivity.this, "Preparing Log Files", "Please wait while preparing log files...", true);

		SendSystemLogsAsyncTaskExt sendSystemLogsAsyncTaskExt = new SendSystemLogsAsyncTaskExt(this, progressDialog);

		sendSystemLogsAsyncTaskExt.execute();
	}

	/**
	 * Adds the user-facing steps to the base log task: progress text updates while it runs and an
	 * email chooser once it returns the prepared file.
	 */
	static class SendSystemLogsAsyncTaskExt extends SendSystemLogsAsycTask {

		final ProgressDialog progress;
		final Context activity;

		public SendSystemLogsAsyncTaskExt(Context activity, ProgressDialog progress) {

			super(activity);

			this.activity = activity;
			this.progress = progress;
		}

		/**
		 * Builds an ACTION_SEND email with the returned file attached through a FileProvider URI,
		 * a freshly generated report as the body, and the driver number in the subject. The
		 * finally block dismisses the progress dialog even when building or starting the intent
		 * throws, though the exception still propagates.
		 */
		@Override
		protected void onPostExecute(File f) {
			
			try {
				 				 				 				
				Intent intent = new Intent(Intent.ACTION_SEND);
				String body = generateSystemInfo(context);
                String email = context.getResources().getString(R.string.programmer_email);
				// The read-grant flag lets the chosen mail app open the content URI it receives.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				intent.putExtra(Intent.EXTRA_SUBJECT, "cisdriver3: System Logs" + " From: " + OMSystem.getInstance(context).getDriverNo());
				intent.putExtra(Intent.EXTRA_TEXT, body);
				intent.setType("application/zip");

				// FileProvider only returns a URI when the authority matches a provider declared
				// for this app and the file lies under one of that provider's configured paths.
				Uri uri = FileProvider.getUriForFile(context, "com.direct.cisdriver3.fileprovider", f);
				
				List<Uri> fileToAttach = new ArrayList<Uri>();
				fileToAttach.add(uri);
				
				context.grantUriPermission("com.direct.cisdriver3.fileprovider", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				intent.putExtra(Intent.EXTRA_STREAM, uri);
				
				// A chooser is used so the user picks which mail app sends the message.
				context.startActivity(Intent.createChooser(intent, "Email System Logs"));
			
			} finally {

				progress.dismiss();
			}
		}    
	    
	    /**
	     * Uses only the first string as the new dialog message; a null or empty progress array
	     * leaves the current message unchanged.
	     */
	    @Override
	    protected void onProgressUpdate(String... progresses) {
	        
	    	if(progresses != null && progresses.length > 0){
	    		
	    		String strTextProgress = progresses[0];
	    		this.progress.setMessage(strTextProgress);
	    	}
	    }	    
	}
}
