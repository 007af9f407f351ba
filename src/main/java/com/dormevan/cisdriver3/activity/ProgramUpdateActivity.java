/*
 * Checks a remote version file against the installed version on a background thread and, when the
 * remote version is newer, enqueues an APK download through DownloadManager and shows its
 * progress. The static DownloadTask holds the current download id. The progress timer, the cancel
 * path, the status query and the completion receiver all look up that id. initDownloadManager must
 * run in onCreate before anything queries the manager. Its receiver, unregistered in onDestroy,
 * opens the package installer when the download succeeds or posts a notification when it fails.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.process.DownloadTask;
import com.dormevan.cisdriver3.util.IOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class ProgramUpdateActivity extends ChildActivity {
Button checkUpdateButton;
TextView softwareVersionTextView;
TextView messageTextView;
ProgressBar downloadProgressBar;
DownloadManager downloadManager ;
BroadcastReceiver receiver;

/**
 * A Java Timer cannot take new tasks once cancelled, so each activity instance gets a single
 * progress-polling run.
 */
final Timer donwloadProgressTimer = new Timer();
/**
 * A line in the remote version file must begin with this prefix; for "version=3.2.1" the version
 * compared is "3.2.1".
 */
static final String VERSION_KEY = "version=";
/**
 * Being static, the task reference outlives this activity instance and is shared by any later
 * instance.
 */
static DownloadTask downloadTask = DownloadTask.getInstance() ;


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_program_update);
	allowScreenRotation(false);
	
	checkUpdateButton = (Button)findViewById(R.id.button_checkUpdate);
	
	softwareVersionTextView = (TextView)findViewById(R.id.textView_softwareVersion);
	softwareVersionTextView.setText(omsystem.getVersion());
	
	messageTextView = (TextView)findViewById(R.id.textView_message);
	
	downloadProgressBar=(ProgressBar)findViewById(R.id.progressBar_download);
	
	// Must come before any progress or status query, since those methods dereference
	// downloadManager.
	initDownloadManager();
  
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.program_update, menu);
	return true;
}

public void onCheckUpdateClick(View view){
	
	checkUpdateWithProgressFromDormevanSite();
}



public void onCancelClick(View view){
	// getDownloadManagerStatus reports STATUS_PENDING when there is no task or no matching row, so
	// those cases exit without the confirmation dialog.
	if(getDownloadManagerStatus() == DownloadManager.STATUS_RUNNING ){
		new AlertDialog.Builder(this)
	    .setMessage("Download is still running, are you sure you want to cancel the donwload and exit?")
	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            cancelCurrentDownload();
	            finish();
	        }
	    })
	    .setNegativeButton("No", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {}
	    })
	    .show();
	}
	else{
		finish();
	}
    
}


/**
 * Removing the id stops the download and drops its row from DownloadManager; the task itself stays
 * stored in downloadTask.
 */
void cancelCurrentDownload(){
	if(downloadTask.getTask() != null ){
		long downloadId = downloadTask.getTask().getId() ;
	    downloadManager.remove(downloadId);
	}
}

/**
 * Returns a percentage from 0 to 100, for example 512 of 2048 bytes gives 25.0. It stays 0 when
 * there is no task, no row, or the total size is unknown (-1) or zero.
 */
double getDownloadProgress(){
	double progress =0d; 
	DownloadTask.Task task = downloadTask.getTask() ;
	if(task != null ){
		long downloadId = downloadTask.getTask().getId() ;
		
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);
		if(cursor.moveToFirst()){
			
			int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			
			long totalBytes = cursor.getInt(columnIndex);
			long downloadBytes = cursor.getInt(columnReason);
			if(totalBytes != -1 && totalBytes >0 ){
				progress =(double) downloadBytes*100/totalBytes;
			}
		}
		cursor.close();
	}
	return progress ;
}

/**
 * The URL and target file name come from string resources; the file lands in the public Downloads
 * directory.
 */
private void startApkDonwloadRequest(){
	String downloadUrl = getApplicationContext().getResources().getString(R.string.update_over_the_air_apk);
	Uri uri = Uri.parse(downloadUrl);
	
	DownloadManager.Request request = new DownloadManager.Request(uri);
	request.setTitle("Download cisdriver3 apk.");
	
	
	String apkName = getApplicationContext().getResources().getString(R.string.update_over_the_air_download_filename);
	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
	
	//Perhaps last downloaded file exists, let's delete it
	try{
		// An older file with the same name is removed before enqueueing; any error while deleting
		// is ignored and the request is still enqueued.
		File file= new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), apkName);
		if(file.exists()){
			file.delete();
		}
	}catch(Exception ex){
		
	}
	
	long downloadId =downloadManager.enqueue(request);
	// The id is stored in the shared task so the receiver, cancel and progress code can match this
	// download.
	DownloadTask.Task task = downloadTask.newTaskInstance(downloadId);
	task.setMode(DownloadTask.Task.Modes.Version);
	downloadTask.setTask(task);
	
	
	
	// Polls every second after a one-second delay on the timer's own thread. Polling stops once
	// progress reaches 100. The bar is updated through runOnUiThread because views may only be
	// touched on the main thread.
	donwloadProgressTimer.schedule(	
			new TimerTask() {
				@Override
				public void run() { 
					double progress = getDownloadProgress();
					System.err.println("Donwload Progress: " + progress);
					if( progress >=100d){
						donwloadProgressTimer.cancel();
					}
					runOnUiThread( new Runnable() {
						@Override
						public void run() {
							downloadProgressBar.setProgress((int) progress);
						}
					});
				};
			}, 1000, 1000
	);
}

/**
 * The first line starting with the prefix decides the result, and later lines are not read. For
 * installed 3.1 against site 3.2, compareVersion is negative and NEW_VERSION_FOUND is returned.
 * Any exception, such as a network or URL error, and a file without the prefix both give
 * FAILED_TO_READ_VERSION.
 */
private CheckUpdateStatuses checkUpdateVersion(){

	BufferedReader br = null;  
	try {
		URL updateUrl = new URL(
				getApplicationContext().getResources().getString(
						R.string.update_over_the_air_version));
		
		br = new BufferedReader(new InputStreamReader(updateUrl.openStream()));
		String currentVersion = omsystem.getVersion();
		
		String line;
		while ((line = br.readLine()) != null) {
			// An index of zero means the line starts with the prefix; a prefix found later in the
			// line does not count.
			if(line.indexOf(VERSION_KEY) == 0){
				//extract version key
				String versionFromSite = line.substring(VERSION_KEY.length()) ;
				//currentVersion is smaller than the one from site
				if(IOUtil.compareVersion(currentVersion, versionFromSite) < 0){
					return CheckUpdateStatuses.NEW_VERSION_FOUND ;
				}else{
					return CheckUpdateStatuses.CURRENT_VERSION_IS_UP_TODATE ;
				}
			}
		}
		return CheckUpdateStatuses.FAILED_TO_READ_VERSION;
	}
	catch (Exception ex) {
		ex.printStackTrace();
		return CheckUpdateStatuses.FAILED_TO_READ_VERSION;
	}
	finally{
		if(br != null ){
			try {
				br.close();
			} catch (IOException e1) {
				 
				e1.printStackTrace();
			}
		}
	}
}

  /**
   * The check opens a network stream, which Android forbids on the main thread, so it runs on a
   * new thread and posts UI work back. The button is disabled only when a download starts, so
   * other outcomes allow another check.
   */
  void checkUpdateWithProgressFromDormevanSite(){
	Thread thread=new Thread(new Runnable(){
        @Override
        public void run() {
        	final CheckUpdateStatuses updateResult = checkUpdateVersion() ;
        	if(updateResult == CheckUpdateStatuses.NEW_VERSION_FOUND){
        		runOnUiThread(new Runnable(){
        			@Override
        			public void run() {
        				checkUpdateButton.setEnabled(false);
        				startApkDonwloadRequest();
        			}
        		});
        		
        	}
        	
        	
        	final String message ;
        	switch(updateResult){
        		case FAILED_TO_READ_VERSION :
        			message = "There is problem on checking software update, please try again later.";
        			break ;
        		case NEW_VERSION_FOUND:
        			message = "A new version of the software is found. please wait while new package is being downloaded to your device.";
        			break ;
        		case CURRENT_VERSION_IS_UP_TODATE:
        			message = "Your current software version is up to date.";
        			break ;
        		// Without a default branch Java would not treat the final message as definitely
        		// assigned after the switch.
        		default :
        			message = "";
        	}
        	runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
        			messageTextView.setText(message);
    			}
        	});
        }
    });
    thread.start( );
}

  
  /**
   * Completion broadcasts cover every DownloadManager download, so the receiver acts only when the
   * broadcast id equals the stored task id. A missing extra yields 0.
   */
  void initDownloadManager(){
	downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    receiver = new BroadcastReceiver(){
    	@Override
      	public void onReceive(Context context, Intent intent) {
    		  String action = intent.getAction();
    		  if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
    			  
    			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
    			if(downloadTask.getTask()!=null &&  downloadId == downloadTask.getTask().getId()){
    				DownloadManager.Query query = new DownloadManager.Query();
    				query.setFilterById(downloadId);
    				Cursor cursor = downloadManager.query(query);

    				// it shouldn't be empty, but just in case
    				if (cursor.moveToFirst()) {
    					// The status is read again because a completion broadcast is sent for
    					// failed downloads as well as successful ones.
    					final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
    					if(DownloadManager.STATUS_SUCCESSFUL == status){
    	    				
		  					String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		  					
		  					Uri apkUri = Uri.parse(uriString); 
		  					
		  		        	Intent promptInstall = new Intent(Intent.ACTION_VIEW)
		                    .setDataAndType(apkUri,
		                                       "application/vnd.android.package-archive");
		  		        	// The local URI is handed to the installer with the APK MIME type, and
		  		        	// the activity then closes.
		  		        	startActivity(promptInstall);
		  		        	finish();
		  					
    					}
    					else if(DownloadManager.STATUS_FAILED == status){
    						activateSystemNotification("Update Failed", "Update download failed, please try again later.",180 );
    					}
    				}
    			}
      		  }
      	  }
    };
    registerReceiver(receiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
}
  
/**
 * Returns the DownloadManager status for the stored id, falling back to STATUS_PENDING when no
 * task exists or the query finds no row.
 */
int getDownloadManagerStatus(){
	DownloadTask.Task task = downloadTask.getTask();
	if(task != null ){
		long downloadId = downloadTask.getTask().getId() ;
		DownloadManager.Query query = new DownloadManager.Query();
	    query.setFilterById(downloadId);
	    Cursor cursor = downloadManager.query(query);
	    if (cursor.moveToFirst()) {
	    	int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			return cursor.getInt(columnIndex);
		}
	}
	return DownloadManager.STATUS_PENDING;
}
  
/**
 * Once the receiver is unregistered, a download that completes later no longer opens the installer
 * from this activity.
 */
@Override
protected void onDestroy() {
	super.onDestroy();
	//for being sure that there is nothing to close or clean
	donwloadProgressTimer.cancel();
	unregisterReceiver(receiver);
}

/**
 * Outcomes of checkUpdateVersion, each mapped to a user message in
 * checkUpdateWithProgressFromDormevanSite.
 */
enum CheckUpdateStatuses {
	NEW_VERSION_FOUND,
	CURRENT_VERSION_IS_UP_TODATE,
	FAILED_TO_READ_VERSION
}

}
