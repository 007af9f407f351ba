/*
 * Uploads a file to the server's other-file URL as an octet-stream. The upload carries file type,
 * branch and driver parameters. It can run on the intent service's worker thread from a path
 * extra, or be called directly through the static methods, which report success as a boolean.
 */
package com.dormevan.cisdriver3.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.process.logic.NetSenderProcess;
import com.dormevan.cisdriver3.util.HttpHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadFileIntentService extends IntentService {
	public static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";

	public UploadFileIntentService() {
		super("uploadFileIntentService");

	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The extra holds the absolute path set by startIntentService.
		String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
		File file = new File(filePath);
		UploadFileIntentService.uploadOtherFileToServer(this.getApplicationContext(), file);
	}

	public static boolean uploadOtherFileToServer(Context context, File file) {
		 // Defaults to FileTypes.Other with a new, empty parameter map.
		 return uploadOtherFileToServer(context,
			NetSenderProcess.FileTypes.Other, file, new HashMap<String, String>());
	}

	public static boolean uploadOtherFileToServer(Context context, NetSenderProcess.FileTypes fileType, File file,
											 Map<String, String> extraParams) {
		boolean result = false;
		// A missing file returns false without any request.
		if(file.exists()){
			OMSystem omsystem = OMSystem.getInstance(context);

			String url = HttpHelper.UrlPaths.SEND_OTHER_FILE.getUrl(omsystem);
			// These keys are written into the caller's map and overwrite any same-named entries.
			extraParams.put("fileType", fileType.name);
			extraParams.put("branch", omsystem.getBranchCode());
			extraParams.put("driverNo", omsystem.getDriverUID());
			String contentType = "application/octet-stream";
			try {
				String results = HttpHelper.getInstance().uploadFile(url, file, contentType, extraParams);
				// Only a reply of "OK", in any case, counts as success; any other reply or an
				// exception returns false.
				if("OK".equalsIgnoreCase(results)){
					System.err.println("file uploaded successfully.");
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static void startIntentService(Context context, File file) {
		Intent intent = new Intent(context, UploadFileIntentService.class);
		intent.putExtra(EXTRA_FILE_PATH, file.getAbsolutePath());
		context.startService(intent);
	}
}
