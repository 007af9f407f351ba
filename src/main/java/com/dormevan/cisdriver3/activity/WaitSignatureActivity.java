/*
 * Collects a wait signature for a leg on top of JobDeliveryActivity. initLayout builds this
 * screen's own layout, shows when the wait began and how many minutes it lasted, and wires the
 * Clear, Done and "no sign" controls. With "no sign" checked, Done stores the name field as the
 * wait name, records the leg action time and finishes with no signature file. Otherwise a
 * confirmation dialog leads to sendPodWithProgress. sendPod saves the drawn signature to the leg's
 * wait signature path and records the name and file on the leg.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.io.File;

public class WaitSignatureActivity extends JobDeliveryActivity {
	/**
	 * Assigned at the end of initLayout; the Done listener reads it only when clicked, by which
	 * time it is set.
	 */
	CheckBox checkboxNoSign;

	@Override
	protected boolean loadData(){
		// The wait fields are filled only when the parent's load succeeded, since they read from
		// leg.
		if(super.loadData()){
			TextView textView_waitFrom=(TextView) findViewById(R.id.textView_waitFrom);
			textView_waitFrom.setText(DateTimeUtil.toString(leg.getWaitTime(),"HH:mm"));
			TextView textView_waitTime=(TextView) findViewById(R.id.textView_waitTime);
			textView_waitTime.setText(leg.calculateWaitTimeInMinutes()+" mins");
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initLayout(){
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wait_signature);
		setScreenLayout();
		// Runs after setContentView because it looks up views in this layout.
		loadData();
		initSignatureView();
		podNameEditText=(EditText) findViewById(R.id.editTextPod);
		clearButt =(Button) findViewById(R.id.buttonClear);
		clearButt.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						WaitSignatureActivity.this.signatureHelper.clearSignature();
					}

				});

		deliveredButt =(Button) findViewById(R.id.button_done);

		deliveredButt.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// The name field holds "Refused to sign" here, set by the checkbox
						// listener, and no signature file is stored.
						if(checkboxNoSign.isChecked()){
							leg.setWaitName(podNameEditText.getText().toString());
							actionLegActionTime(leg);
							finish();
						}
						else if(!verifySignature()){
							AlertDialog.Builder builder = new AlertDialog.Builder(WaitSignatureActivity.this);
							builder.setMessage("Send Wait Signature?")
									.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											sendPodWithProgress();
										}
									})
									.setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// User cancelled the dialog
										}
									});
							AlertDialog dialog = builder.show();

						}
					}
				});

		checkboxNoSign = (CheckBox)findViewById(R.id.checkBox_noSign);
		// Either way the signature is cleared. Checking fills a fixed name and locks both the
		// field and the pad; unchecking empties the name and unlocks them.
		checkboxNoSign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
													  @Override
													  public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
													  {
														  if(isChecked){
															  podNameEditText.setText("Refused to sign");
															  podNameEditText.setEnabled(false);
															  signatureHelper.enabledSignature(false);
															  signatureHelper.clearSignature();
														  }
														  else{
															  podNameEditText.setText("");
															  podNameEditText.setEnabled(true);
															  signatureHelper.enabledSignature(true);
															  signatureHelper.clearSignature();
														  }
													  }
												  }
		);
	}
	@Override
	protected boolean sendPod() {
		// saveSiganture returns null when saving fails; the leg is then left unchanged, an error
		// toast is shown and false is returned.
		File signatureFile=getDriverConnect().signatureStorage.getWaitSignatureFullPath(leg);
		File savedSignatureFile=signatureHelper.saveSiganture(signatureFile);
		if(savedSignatureFile!=null){
            leg.setWaitName(podNameEditText.getText().toString());
            leg.setWaitSignatureFile(savedSignatureFile.getPath());
			actionLegActionTime(leg);
			return true;
		}
		else
			DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Error on saving signature.", DriverConnect.Toast.LENGTH_LONG);
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_wait_signature, menu);
		return true;
	}

	/**
	 * True only when the business logic enables wait signatures, the leg and its wait time are
	 * present, and the wait reaches the threshold. With a threshold of 15, waits of 15 or 20
	 * minutes give true and 10 gives false. A null leg or wait time stops the check before any
	 * minutes are computed.
	 */
	public static boolean isWaitSignatureRequired(OMLeg leg, Context context) {
		OMSystem omSystem= OMSystem.getInstance(context);
		boolean result=omSystem.getSpecificSystemSettings().getBusinessLogic().isShowWaitSignatureIfRequired()
											&& leg!=null &&  leg.getWaitTime()!=null
											&& leg.calculateWaitTimeInMinutes()>=omSystem.getSpecificSystemSettings().getBusinessLogic().getShowWaitSignatureIfWaitTimeIsMoreThanInMinutes();

		return result;
	}
}
