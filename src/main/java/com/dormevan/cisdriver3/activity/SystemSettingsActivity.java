/*
 * Edits the driver and system settings held in the OMSystem singleton. onCreate fills the branch
 * spinner from the system's branches, sets which checkboxes may be changed, and fills every field
 * through loadSystemInfo. Save trims the driver number and system type, maps the selected branch
 * with validateBranch, and runs LoginDialog.LoginValidatorTask on them. Only when that task ends
 * with no exception does it write the checkbox values to OMSystem, reset the net listener message
 * index, reload the fields, refresh the main menu, disconnect all forms and finish. The Back
 * button leaves only when a driver number is already stored; system back is ignored.
 */
package com.dormevan.cisdriver3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.dialog.LoginDialog;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SystemSettingsActivity extends ChildActivity {

	Spinner branchSpinner;
	EditText driverNoEditText;
	EditText systemTypeEditText;
	CheckBox gcmCheckbox;
	CheckBox gpsCheckbox;
	CheckBox showToastCheckbox;
	CheckBox vibrateCheckbox;
	TextView driverNoMessageTextView;
	CheckBox enableRoutingCheckbox;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_settings);

		LoginDialog loginDialog= new LoginDialog(this, LoginDialog.Modes.ChangeSettings);

		branchSpinner = (Spinner) findViewById(R.id.spinner_branch);
		driverNoEditText = (EditText) findViewById(R.id.editText_driverNo);
		systemTypeEditText = (EditText) findViewById(R.id.editText_systemType);
		gcmCheckbox = (CheckBox) findViewById(R.id.checkBox_gcm);
		gpsCheckbox = (CheckBox) findViewById(R.id.checkBox_gps);
		showToastCheckbox=(CheckBox) findViewById(R.id.checkBox_showToast);
		vibrateCheckbox=(CheckBox) findViewById(R.id.checkBox_vibrate);
		driverNoMessageTextView=(TextView) findViewById(R.id.textView_driverNoMessage);
		enableRoutingCheckbox=(CheckBox) findViewById(R.id.checkBox_enableRouting);
		// The routing checkbox is never enabled in this screen; isSupportRouting only decides
		// whether it is visible, and its checked state comes from the stored setting.
		enableRoutingCheckbox.setEnabled(false);

		OMSystem systemSettings=OMSystem.getInstance(getApplicationContext());

		if(systemSettings.getSpecificSystemSettings().isSupportRouting())
			enableRoutingCheckbox.setVisibility(View.VISIBLE);
		else
			enableRoutingCheckbox.setVisibility(View.INVISIBLE);
		// When the system does not send GPS, the checkbox still shows the stored value but cannot
		// be changed.
		if(systemSettings.getSpecificSystemSettings().isSendGps()){
			gpsCheckbox.setEnabled(true);
		}
		else{
			gpsCheckbox.setEnabled(false);
		}

		// Entries are the Branch toString() values. loadSystemInfo finds the selection by
		// getBranchCode(), and save turns the chosen text back into a Branch with validateBranch.
		List<String> list = new ArrayList<String>();
		for(OMSystem.Branch b:systemSettings.getSpecificSystemSettings().getBranches()){
			list.add(b.toString());
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		branchSpinner.setAdapter(dataAdapter);


		Button saveButton = (Button) findViewById(R.id.button_save);
		saveButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				OMSystem om = OMSystem.getInstance(getApplicationContext());
				try{
					String driverNo = StringUtils.trim(driverNoEditText.getText().toString());
					String systemType = StringUtils.trim(systemTypeEditText.getText().toString());
					// Anything thrown while building or starting the validator task is caught
					// below and shown as a long toast.
					OMSystem.Branch branch=om.validateBranch((String)branchSpinner.getSelectedItem());
                    LoginDialog.LoginSettings loginSettings=new LoginDialog.LoginSettings(driverNo, systemType, branch);
					new LoginDialog.LoginValidatorTask(SystemSettingsActivity.this, LoginDialog.Modes.ChangeSettings, loginSettings){

						@Override
						protected void onPostExecute(Exception run) {
							super.onPostExecute(run);
							// A null result means validation passed; otherwise the exception's
							// message is shown and nothing is stored.
							if (run == null) {
								om.setGcmOn(gcmCheckbox.isChecked());
								om.setEnableRouting(enableRoutingCheckbox.isChecked());
								om.setGpsOn(gpsCheckbox.isChecked());
								om.setShowToast(showToastCheckbox.isChecked());
								om.setVibrate(vibrateCheckbox.isChecked());

								SystemSettingsActivity.this.getDriverConnect().resetNetListenerMsgIndex();

								// Reloads the fields from OMSystem so they show the stored values.
								SystemSettingsActivity.this.loadSystemInfo();

								DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow,
										"Configuration Saved.", DriverConnect.Toast.LENGTH_SHORT);
								MainActivity.refreshMenuOptions();
								// Forms are disconnected before the screen finishes.
								SystemSettingsActivity.this.getFormController().disconnectAll();
								SystemSettingsActivity.this.finish();
							} else {
								DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow,
										run.getMessage(), DriverConnect.Toast.LENGTH_LONG);
							}
						}
						}.execute();
				}
				catch (Exception e) {
					DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, e.getMessage(), DriverConnect.Toast.LENGTH_LONG);
				}
			}
		});

		Button backButton = (Button) findViewById(R.id.button_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// verifyInputs checks the stored driver number, not the text field, so a number
				// typed but not saved does not let the user leave.
				if(verifyInputs())
					finish();
			}
		});
		loadSystemInfo();

		ClickGuard.guard(saveButton);
		ClickGuard.guard(backButton);
	}

	boolean verifyInputs(){
		boolean result=true;
		OMSystem systemSettings=OMSystem.getInstance(getApplicationContext());
		String error=null;
		if(StringUtil.isBlank(systemSettings.getDriverNo())){
			error="Driver No is required.";
			result=false;
		}

		if(!result)
			DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, error, DriverConnect.Toast.LENGTH_LONG);

		return result;
	}

	/**
	 * Uses getOMSystem() from the base class. The driver number hint is shown only while no driver
	 * number is stored.
	 */
	void loadSystemInfo(){
		OMSystem systemSettings=getOMSystem();
		if(StringUtil.isBlank(systemSettings.getDriverNo())){
			driverNoMessageTextView.setVisibility(View.VISIBLE);
		}
		else{
			driverNoMessageTextView.setVisibility(View.INVISIBLE);
		}
		String systemCode= LoginDialog.getActualSystemCode(systemSettings);
		systemTypeEditText.setText(systemCode);
		gcmCheckbox.setChecked(systemSettings.isGcmOn());
		enableRoutingCheckbox.setChecked(systemSettings.isEnableRouting());
		driverNoEditText.setText(systemSettings.getDriverNo());
		gpsCheckbox.setChecked(systemSettings.isGpsOn());
		showToastCheckbox.setChecked(systemSettings.isShowToast());
		vibrateCheckbox.setChecked(systemSettings.isVibrate());

		// The cast holds because onCreate sets an ArrayAdapter<String> before it calls this
		// method.
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) branchSpinner.getAdapter();
		int position = adapter.getPosition(systemSettings.getBranchCode());
		branchSpinner.setSelection(position);

		// A predefined system type locks the field; nothing here unlocks it again.
		if(systemSettings.isPredefinedSystemType()){
			systemTypeEditText.setEnabled(false);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_system_settings, menu);
		return true;
	}

	/**
	 * Opens the device's system date settings screen.
	 */
	public void onChangeDateTimeClick(View view) {
		startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
	}

	@Override
	public void onBackPressed() {
		// back navigation is disabled
	}
}
