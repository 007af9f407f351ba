/*
 * Records the start or finish of an all-day hire leg: the driver enters a time and a verifier name
 * and draws a signature. onCreate wires the views and a time picker, then LoadData reads the leg
 * from the intent and closes the screen if the leg is completed or has no job. Confirm runs
 * verifySignature, optionally asks "Send POD?", then sendPodWithProgress runs sendPod on a
 * background thread. sendPod saves the signature file and records the POD name, items, signature
 * path and action time on the leg before the screen finishes.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.LegActionChildActivity;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.SignatureHelper;
import com.dormevan.cisdriver3.logic.ViewHelper;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AllDayHireActivity extends LegActionChildActivity {

	OMLeg leg;
	EditText verifiedByEdit;
	EditText timeEdit;
	TextView messageTextView;
	TextView timeTextView;
	TextView verifiedByTextView;
	Button confirmButt;
	Button cancelButt;
	SignatureHelper signatureHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_all_day_hire);

		messageTextView = (TextView) findViewById(R.id.textView_state);
		confirmButt = (Button) findViewById(R.id.buttonConfirm);
		cancelButt = (Button) findViewById(R.id.buttonCancel);

		timeTextView = (TextView) findViewById(R.id.textView_time);
		verifiedByTextView = (TextView) findViewById(R.id.textView_verifiedBy);

		timeEdit = (EditText) findViewById(R.id.editText_time);
		timeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at the current time, not at the time already in the field, and
				// writes the choice back as zero-padded 24-hour text, e.g. hour 9 and minute 5
				// become "09:05", the form getActionTime parses.
				Calendar mcurrentTime = Calendar.getInstance();
				int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
				int minute = mcurrentTime.get(Calendar.MINUTE);
				TimePickerDialog mTimePicker = new TimePickerDialog(AllDayHireActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						timeEdit.setText(String.format(Locale.ENGLISH,"%02d", selectedHour) + ":" + String.format(Locale.ENGLISH,"%02d", selectedMinute));
					}
				}, hour, minute, true);//Yes 24 hour time
				mTimePicker.setTitle("Select Time");
				mTimePicker.show();
			}
		});

		verifiedByEdit = (EditText) findViewById(R.id.editText_verifiedBy);

		signatureHelper = new SignatureHelper((GestureOverlayView) findViewById(R.id.gestureOverlayViewSignature));
		ClickGuard.guard(confirmButt);
		ClickGuard.guard((Button) findViewById(R.id.buttonClear));
		ClickGuard.guard(cancelButt);

		LoadData();

	}

	private void LoadData() {
		// Defaults the time to now so Confirm works without opening the picker.
		timeEdit.setText(DateTimeUtil.toString(new Date(), "HH:mm"));
		leg = loadLegFromIntent();

		// A completed leg has nothing left to record, so the screen closes before any detail is
		// loaded.
		if(leg != null && leg.isCompleted()){
			finish();
			return;
		}

		// clearAll runs before loadDetail so a stored POD name can replace the blank.
		clearAll();
		if (leg != null && leg.job != null) {
			if (leg != null) {
				loadDetail();
			}
		}else{
			// Both a null leg and a leg without a parent job end here: logged, then the screen
			// closes.
			DriverConnect.Loggers.getError().Write("Parent Job is null");
			finish();
			return;
		}
	}

	private void loadDetail() {
		// Only the label depends on whether this is the first leg; the entered time is handled the
		// same either way.
		if (leg.isFirstLeg()) {
			timeTextView.setText("Start Time:");
		}else{
			timeTextView.setText("Finish Time:");
		}

		// A previously stored POD name is prefilled, upper-cased.
		if(StringUtil.isNotBlank(leg.getPod())){
			verifiedByEdit.setText(leg.getPod().toUpperCase());
		}
		signatureHelper.clearSignature();
	}

	void clearAll() {
		verifiedByEdit.setText("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.all_day_hire, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	ProgressDialog progress;
	/**
	 * The dialog is shown on the UI thread, sendPod runs on a worker thread, and dismissal is
	 * posted back through runOnUiThread; when sendPod returns false the screen stays open so the
	 * driver can retry.
	 */
	void sendPodWithProgress() {
		progress = ProgressDialog.show(this, "Preparing Signature",
				"Please wait while preparing signaure...", true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (sendPod()) {
					finish();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
					}
				});
			}
		});

		thread.start();

	}

	/**
	 * Seconds are appended before parsing, e.g. "14:30" becomes "14:30:00"; blank text or a parse
	 * failure yields null, which verifySignature reports as a missing time.
	 */
	Date getActionTime() {
		String str = timeEdit.getText().toString();
		if (StringUtil.isNotBlank(str)) {
			try {
				return DateTimeUtil.toTime(str + ":00");
			} catch (Exception ignored) {
				return null;
			}
		}
		return null;
	}

	protected boolean sendPod() {
		// With no points drawn nothing is saved and false is returned; after verifySignature
		// passes at least 20 points exist, so this branch is normally taken.
		boolean shouldSaveSign = signatureHelper.getPointDrew() > 0;
		if (shouldSaveSign) {
			File sigFP = getDriverConnect().signatureStorage.getSignatureFullPath(leg);
			File file = signatureHelper.saveSiganture(sigFP);
			if (file == null) {
				DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Error on saving signature.", DriverConnect.Toast.LENGTH_LONG);
				return false;
			}

			// Leg fields change only after the signature file is written; if saving fails the leg
			// is left as it was and a toast is shown.
			leg.setPod(verifiedByEdit.getText().toString());
			leg.setActionItems(leg.getItems());
			leg.setSignatureFile(file.getPath());
			actionLegActionTime(leg, getActionTime());
			return true;
		}
		return false;
	}

	/**
	 * Returns true when input is invalid, meaning the caller must stop; checks run in order time,
	 * name, signature size, and the first failure shows a toast anchored at its view.
	 */
	protected boolean verifySignature() {
		if (getActionTime() == null) {
			ViewHelper.showToast(getApplicationContext(), timeEdit, "Please enter your Time\n");
			return true;
		}
		if (StringUtil.isBlank(verifiedByEdit.getText().toString())) {
			ViewHelper.showToast(getApplicationContext(), verifiedByEdit, "Please enter your Name\n");
			return true;
		}
		if(signatureHelper.getPointDrew() < 20 ){
			ViewHelper.showToast(getApplicationContext(), signatureHelper.getSignaturePadView(), "Signature is too small\n");
			return true;
		}

		return false;
	}

	public void onCancelClick(View v) {
		this.finish();
	}

	public void onConfirmClick(View v) {
		if(verifySignature()){
			return;
		}
		// A system setting decides whether a confirmation dialog appears; answering No leaves the
		// form unchanged.
		if(getOMSystem().getSpecificSystemSettings().getBusinessLogic().isShowConfirmation()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Send POD?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							sendPodWithProgress();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.show();
		}else {
			sendPodWithProgress();
		}
	}

	/**
	 * Clears only the signature; the time and name stay.
	 */
	public void onClearClick(View v) {
		signatureHelper.clearSignature();
	}
}
