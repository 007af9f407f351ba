/*
 * Moves job and leg identity between activities as intent extras and turns those ids back into
 * store objects. passJobToIntent and passLegToIntent write the jobId and legId keys that loadJob
 * and loadLeg later read, and the loaders resolve them through the DriverConnect job store.
 * BarcodeData does the same for the batch-scan settings.
 */
package com.dormevan.cisdriver3.util;

import android.app.Activity;
import android.content.Intent;

import com.dormevan.cisdriver3.activity.JobBarcodeBatchScanActivity;
import com.dormevan.cisdriver3.domain.MAWBDetailsRequest;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;

public class IntentUtil {	

	public static int getIntExtra(Activity activity, String name, int defaultValue) {
		return activity.getIntent().getIntExtra(name, defaultValue);
	}
	
	public static boolean getBooleanExtra(Activity activity, String name, boolean defaultValue) {
		return activity.getIntent().getBooleanExtra(name, defaultValue);
	}

	/**
	 * load the leg from jobId and legId OR jobId and lineNo
	 * 
	 * @param activity
	 * @return
	 */
	public static OMLeg loadLeg(Activity activity) {
		return loadLeg(activity, false);
	}
	
	/**
	 * load the leg from jobId and legId OR jobId and lineNo
	 * 
	 * @param activity
	 * @param includeFakeMAWB include the fake mawb
	 * @return
	 */
	public static OMLeg loadLeg(Activity activity, boolean includeFakeMAWB) {
		OMLeg leg = null;
		
		Intent intent = activity.getIntent();
		// Missing extras read as -1, and that value is passed to the store as is.
		int jobId = intent.getIntExtra("jobId", -1);
		int legId = intent.getIntExtra("legId", -1);
		
		// With includeFakeMAWB, the leg from MAWBDetailsRequest.initMAWBLeg is returned when its
		// job id equals the extra; otherwise the store lookup below replaces it.
		if (includeFakeMAWB) {
			leg = MAWBDetailsRequest.initMAWBLeg();
			
			if (leg.getJobId() == jobId) return leg;
		}
		
		DriverConnect driverConnect = DriverConnect.getInstance(activity);
		// Without a legId extra the leg is found by line number instead, e.g. for an intent
		// carrying jobId and lineNo but no legId.
		if (legId == -1) {
			int lineNo = intent.getIntExtra("lineNo", -1);
			leg = driverConnect.getJobStore().getLeg(jobId, lineNo);
		} else {			
			leg = driverConnect.getJobStore().getLegByLegId(jobId, legId);
		}
		return leg;
	}

	/**
	 * load the job
	 * 
	 * @param activity
	 * @return
	 */
	public static OMJob loadJob(Activity activity) {
		Intent intent = activity.getIntent();
		int jobId = intent.getIntExtra("jobId", -1);

		DriverConnect driverConnect = DriverConnect.getInstance(activity);
		OMJob job = driverConnect.getJobStore().getJob(jobId);
		return job;
	}

	public static void passJobToIntent(OMJob job, Intent intent) {
		if (job != null) {
			// Only the job id travels; loadJob reloads the job from the store on the receiving
			// side.
			intent.putExtra("jobId", job.getJobId());
		}
	}

	public static void passLegToIntent(OMLeg leg, Intent intent) {
		if (leg != null) {
			intent.putExtra("jobId", leg.getJobId());
			intent.putExtra("legId", leg.getLegId());
		}
	}
	
	public static class BarcodeData {
		
		public static JobBarcodeBatchScanActivity.BatchScanModes getScanMode(Activity activity) {
			return JobBarcodeBatchScanActivity.BatchScanModes.convert(IntentUtil.getIntExtra(activity, "scanMode", -1));			
		}
		
		public static void setScanMode(Intent intent, JobBarcodeBatchScanActivity.BatchScanModes scanMode) {			
			// The mode is stored as its int id; getScanMode converts it back and passes -1 when
			// the extra is absent.
			intent.putExtra("scanMode", scanMode.id);						
		}
		
		public static boolean isAllowToAddNewBarcode(Activity activity) {
			return IntentUtil.getBooleanExtra(activity, "allowToAddNewBarcode", false);
		}
		
		public static void setAllowToAddNewBarcode(Intent intent, boolean allowToAddNewBarcode) {			
			intent.putExtra("allowToAddNewBarcode", allowToAddNewBarcode);						
		}		
		
		
	}
}
