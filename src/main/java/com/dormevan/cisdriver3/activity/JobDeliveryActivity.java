/*
 * Runs the proof-of-delivery screen for one leg. The leg is looked up from the intent's jobId and
 * lineNo, and the screen shows the job summary and a "received N items" line. It collects a
 * recipient name and a drawn signature and records arrival or wait time. Pressing Delivered may
 * first start a photo capture, then checks the name and signature, optionally asks for
 * confirmation, and runs sendPod on a worker thread behind a progress dialog. sendPod saves the
 * signature image, fills the leg's POD fields and records the action time, and the screen closes
 * on success. A leg that is not the first is locked, except Cancel, until the first leg is
 * completed, and onResume may hand over to barcode scanning and close.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.LegActionChildActivity;
import com.dormevan.cisdriver3.activity.base.ManagedActivity;
import com.dormevan.cisdriver3.camera.CameraLegActionButton;
import com.dormevan.cisdriver3.dialog.WaitTimeDialog;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.SignatureHelper;
import com.dormevan.cisdriver3.logic.ViewHelper;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.StringUtil;

import java.io.File;

public class JobDeliveryActivity extends LegActionChildActivity

{
	ProgressDialog progress;
	
	Button clearButt;
	Button deliveredButt;
	Button arrivedButt;
	Button cancelButt;
	public EditText podNameEditText;
	protected TextView receivedInfo;
	public SignatureHelper signatureHelper;

	RelativeLayout tableLayoutAddressDetails;

	public int count = 1;

	/**
	 * Fewest signature points verifySignature accepts before a POD can be sent.
	 */
	public final static int MIN_SIGNATURE_POINTS = 20;

	/**
	 * Asks the shared activity status manager whether this screen class is currently visible.
	 */
	public static boolean isVisible() {

		return ManagedActivity.ActivityStatusManager.instance.isVisible(JobDeliveryActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initLayout();
		showDriverInstructions();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The camera button is created in initLayout, so the null check covers the case where it
		// was never set.
		if (this.camera.cameraLegActionButton != null) {
			
			this.camera.cameraLegActionButton.shouldSwitchToCameraButton();
		}
		
		// When the leg needs a barcode scan first, that screen takes over and this one closes.
		if (showBarcodeScanIfRequired(this.leg))
			finish();
	}
	
	protected void initLayout()
	{
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar (logo and app name)

		setContentView(R.layout.activity_job_delivery);
		setScreenLayout();

		podNameEditText = (EditText) findViewById(R.id.editTextPod);
		receivedInfo = (TextView) findViewById(R.id.textViewReceivedInfo);
		clearButt = (Button) findViewById(R.id.buttonClear);
		deliveredButt = (Button) findViewById(R.id.buttonDelivered);
		this.camera.cameraLegActionButton =
				new CameraLegActionButton(this, deliveredButt);
		
		arrivedButt = (Button) findViewById(R.id.buttonArrived);
		cancelButt = (Button) findViewById(R.id.buttonCancel);

		// Order matters: toggleArriveButton and checkActionButtons use leg and signatureHelper, so
		// loadData and initSignatureView must run first. loadData may call finish, but the
		// remaining steps still run, and checkActionButtons guards against a null leg.
		loadData();
		initSignatureView();
		toggleArriveButton();
		checkActionButtons();

		ClickGuard.guard(clearButt);
		ClickGuard.guard(deliveredButt);
		ClickGuard.guard(arrivedButt);
		ClickGuard.guard(cancelButt);
	}

	/**
	 * For example, 3 gives "RECEIVED 3 ITEMS IN GOOD ORDER AND CONDITION".
	 */
	public static String generatePodReceivedInfo(int itemCount) {

		return "RECEIVED " + itemCount + " ITEMS IN GOOD ORDER AND CONDITION";
	}
	
	protected void initSignatureView() {
		signatureHelper = new SignatureHelper(
				(GestureOverlayView) findViewById(R.id.gestureOverlayViewSignature));
	}

	void checkActionButtons() {
		
		if( leg != null ){
			
			OMJob job = leg.job;
			
			// Locks the screen when this leg is not the first and the first leg is not yet
			// completed, for example a delivery whose pickup is still open.
			if( !job.isFirstLeg(leg) && !job.isFirstLegCompleted() ){
				
				signatureHelper.enabledSignature(false);
				disableChildView( (ViewGroup) getWindow().getDecorView() );
				
				DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow,
											  "No action is allowed until pickup is completed.",
											  Toast.LENGTH_LONG);
			}
		}

	}
	
	/**
	 * Walks the view tree recursively and disables only leaf views; groups stay enabled, and
	 * cancelButt is skipped so the driver can still leave the screen.
	 */
	private void disableChildView(ViewGroup vg) {
		
		int cCount = vg.getChildCount();
		View child;

		for (int i=0; i < cCount; i++) {
			
	        child = vg.getChildAt(i);
	        
	        if (child instanceof ViewGroup) {
	            disableChildView((ViewGroup)child);
	        }
	        else if (child != this.cancelButt) {
	        	child.setEnabled(false);
	        }
	    }
	}
	
	protected void toggleArriveButton() {
		
		// The label reads "Elapsed" once a wait time exists, otherwise "Arrive"; the camera button
		// state is then rechecked.
		if(hasWaitTime())
			this.arrivedButt.setText("Elapsed");
		else
			this.arrivedButt.setText("Arrive");
		
		if (this.camera.cameraLegActionButton != null) {
			
			this.camera.cameraLegActionButton.shouldSwitchToCameraButton();
		}
	}

	/**
	 * The dialog is shown on the UI thread and sendPod runs on a worker thread, so dismiss is
	 * posted back to the UI thread. On success finish() is called from the worker thread before
	 * the dismiss.
	 */
	void sendPodWithProgress() {
		
		progress = ProgressDialog.show(JobDeliveryActivity.this
							, "Preparing Signature"
							, "Please wait while preparing signature..."
							, true);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				if (sendPod())
					finish();
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
					}
				});
			}
			
		}).start();
	}

	protected File saveSignature(File imgFile) {
		
		return signatureHelper.saveSiganture(imgFile);

	}
	
	
	/**
	 * The signature image is saved only when at least one point was drawn. If a drawn signature
	 * fails to save, the method toasts and returns false without changing the leg. Otherwise it
	 * writes the name, received text, action items and signature path, then records the action
	 * time. An unsigned leg passes here; only verifySignature rejects it on the button path.
	 */
	protected boolean sendPod() {
		
		boolean isSigned = signatureHelper.getPointDrew() > 0;
		
		File signatureImgFile = null;
		if (isSigned) {
			signatureImgFile =
			saveSignature(getDriverConnect().signatureStorage.getSignatureFullPath(leg));
		}
		
		if (signatureImgFile == null && isSigned) {
			DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow,
										  "Error on saving signature.",
										  Toast.LENGTH_LONG);

			return false;
		}


		leg.setPod(podNameEditText.getText().toString());
		if (receivedInfo != null) {
			leg.setRecvInfo(receivedInfo.getText().toString());
		}

		// The action item count is set to the leg's full item count.
		leg.setActionItems(leg.getItems());
		if (signatureImgFile != null)
			leg.setSignatureFile(signatureImgFile.getPath());
		
		actionLegActionTimeWithWaitCheck(leg);

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	protected boolean loadData()
	{
		Intent intent = getIntent();
		// -1 is used for a missing extra, so getLeg is expected to find no leg then.
		int jobId =
			intent.getIntExtra("jobId", -1);

		int lineNo =
			intent.getIntExtra("lineNo", -1);

		DriverConnect.Loggers.getDebug().Write(getClass(),
	    				"loadData() (jobId: " + jobId + ", lineNo: " + lineNo + ")");

		leg = getDriverConnect().getJobStore().getLeg(jobId, lineNo);

		DriverConnect.Loggers.getDebug().Write(getClass(),
							"loadData() (leg: " + leg + ")");

		// Already-completed legs close the screen just as missing ones do.
		if(leg==null || leg.isCompleted()) {
			finish();
			return false;
		}

		initJobSummary(leg);
		
		loadReceivedInfo();
		
		return true;
	}

	protected void loadReceivedInfo() {

		if (receivedInfo != null) {
			
			if (leg != null) {
				
				// The text is rebuilt from the leg's item count rather than taken from the layout.
				receivedInfo.setText(generatePodReceivedInfo(leg.getItems()));
			}
			else
			{
				 
				receivedInfo.setText("");
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setScreenLayout();
	}

	/**
	 * Hides address details in landscape to save space; it also runs from onConfigurationChanged,
	 * so the view follows rotation.
	 */
	void setScreenLayout() {
		
		tableLayoutAddressDetails = (RelativeLayout) findViewById(R.id.tableLayout_jobAddressDetails);
				
		if (tableLayoutAddressDetails != null) {
			
			if (getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE)
				tableLayoutAddressDetails.setVisibility(View.GONE);
			else
				tableLayoutAddressDetails.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true when the input is rejected, so callers stop. A blank name shows a toast at the
	 * name field. Fewer than MIN_SIGNATURE_POINTS points, for example 15 against 20, shows a toast
	 * at the signature pad.
	 */
	protected boolean verifySignature() {

		if (StringUtil.isBlank(podNameEditText.getText().toString()))
		{
			ViewHelper.showToast(
					getApplicationContext(),
					podNameEditText,
					"Please enter your Name\n");
			return true;
		}

		if (signatureHelper.getPointDrew() < MIN_SIGNATURE_POINTS) {
			
			ViewHelper.showToast(
					getApplicationContext(),
					signatureHelper.getSignaturePadView(),
					"Signature is too small\n");
			return true;
		}
		
		return false;
	}

	public void onClearClick(View v) {
		Log.v("log_tag", "Panel Cleared");
		signatureHelper.clearSignature();
	}

	/**
	 * Checks run in order: a pending photo capture, then name and signature, then an optional
	 * confirmation if the business logic setting asks for it, and only then the send.
	 */
	public void onDeliveredClick(View v) {

		if (this.camera.shouldStartPhotoCapture()) {
			return;
		}
		
		Log.v("log_tag", "Panel Saved");
		if (verifySignature()) {
			return;
		}

		if (getOMSystem().getSpecificSystemSettings().getBusinessLogic().isShowConfirmation()) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Send POD?")
					.setPositiveButton("Yes",
									   new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											sendPodWithProgress();
										}
					}).setNegativeButton("No",
										 new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												return;
											}
					});

			builder.show();
		} else {
			
			sendPodWithProgress();
		}
	}

	public void onCancelClick(View v) {
		finish();
	}

	
	public void onArrivedClick(View v)
	{
		try {
			
			// When a wait time is already recorded, the dialog is shown to handle it; otherwise
			// the arrival is recorded directly. The button label is refreshed either way.
			if(leg.getWaitTime()!=null){
				
				WaitTimeDialog waitTimeDialog = new WaitTimeDialog(this, leg);
				waitTimeDialog.show();
			}
			else{
				
				getDriverConnect().actionLegWaitTime(leg);
			}
			
			toggleArriveButton();
		}
		catch (Exception e) {

			handleException(e, "Error on recoding arrive time");
		}
	}

}
