/*
 * Shows and edits the pickup and delivery wait minutes and reasons on the job's update, then opens
 * the dimensions screen for the same job. Values are written into the job's wait-time objects in
 * place, and no save call is made here.
 */
package com.dormevan.cisdriver3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.JobUpdateBaseActivity;
import com.dormevan.cisdriver3.logic.DriverConnect;

public class JobUpdateWaitTimeActivity extends JobUpdateBaseActivity {

    EditText editTextPickupWaitTime;
    EditText editTextPickupReason;
    EditText editTextDeliveryWaitTime;
    EditText editTextDeliveryReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_update_wait_time);

        editTextPickupWaitTime = (EditText) findViewById(R.id.editText_pickupWaitTime);
        editTextPickupReason = (EditText) findViewById(R.id.editText_picupReason);
        editTextDeliveryWaitTime = (EditText) findViewById(R.id.editText_deliveryWaitTime);
        editTextDeliveryReason = (EditText) findViewById(R.id.editText_deliveryReason);

        // Zero or negative minutes are shown as an empty field rather than as a number.
        int pickupMins = job.getJobUpdate().getPickupWaitTime().getMinutes();
        if (pickupMins > 0) {
            editTextPickupWaitTime.setText(String.valueOf(pickupMins));
        } else {
            editTextPickupWaitTime.setText("");
        }
        editTextPickupReason.setText(job.getJobUpdate().getPickupWaitTime().getReason());

        int deliveryMins = job.getJobUpdate().getDeliveryWaitTime().getMinutes();
        if (deliveryMins > 0) {
            editTextDeliveryWaitTime.setText(String.valueOf(deliveryMins));
        } else {
            editTextDeliveryWaitTime.setText("");
        }
        editTextDeliveryReason.setText(job.getJobUpdate().getDeliveryWaitTime().getReason());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.job_update_wait_time, menu);
        return true;
    }

    public void onCloseClick(View v) {
        finish();
    }

    public void onContinueClick(View v) {

        try {
            // Minutes that cannot be read as a whole number are stored as 0 through getInt.
            job.getJobUpdate().getPickupWaitTime().setMinutes(getInt(editTextPickupWaitTime));
            job.getJobUpdate().getPickupWaitTime().setReason(editTextPickupReason.getText().toString());

            job.getJobUpdate().getDeliveryWaitTime().setMinutes(getInt(editTextDeliveryWaitTime));
            job.getJobUpdate().getDeliveryWaitTime().setReason(editTextDeliveryReason.getText().toString());

            // Passes the job id on and finishes this screen, so Back from the dimensions screen
            // does not return here.
            Intent i = new Intent(getApplicationContext(), JobUpdateDimensActivity.class);
            i.putExtra("jobId", job.getJobId());
            startActivity(i);
            finish();
        } catch (Exception e) {
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Error on updating wait time: " + e.getMessage(), Toast.LENGTH_LONG);
            DriverConnect.Loggers.getError().Write("Error on updating wait time", e);
        }

    }

    /**
     * Any text that is not a plain integer becomes 0: "15" gives 15, while "" and "1.5" both give
     * 0.
     */
    int getInt(EditText edittext) {

        String val = edittext.getText().toString();
        int intval = 0;
        try {
            intval = Integer.parseInt(val);
        } catch (Exception e) {
            return 0;
        }

        return intval;

    }

}
