/*
 * Takes a phone number for the current job and sends it through the driver connection, then
 * closes. Input with six or fewer characters is not sent, and an error is shown on the field
 * instead.
 */
package com.dormevan.cisdriver3.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.JobUpdateBaseActivity;
import com.dormevan.cisdriver3.logic.ViewHelper;

public class JobUpdateMobileCallsActivity extends JobUpdateBaseActivity {

	EditText phoneNoEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_update_mobile_calls);
		
		phoneNoEditText = (EditText) findViewById(R.id.editText_phoneNo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.job_update_mobile_calls, menu);
		return true;
	}

	public void onCloseClick(View v){
		finish();
	}
	
	
	public void onUpdateClick(View v){
		
		// Counts characters, not digits: "1234567" is sent, "123456" is rejected, and spaces or
		// dashes count toward the length.
		if(phoneNoEditText.getText().length() > 6)
		{
			getDriverConnect().actionSendJobPhoneNo(job, String.valueOf(phoneNoEditText.getText().toString()));
			finish();
		}
		else
		{
			ViewHelper.showError(phoneNoEditText, "Phone number should be more than 6 chracters");
		}
	}

}
