/*
 * Base for screens that work on one job: onCreate loads the job named by the "jobId" intent extra
 * and finishes at once if none exists, and onStart fills the job summary views.
 */
package com.dormevan.cisdriver3.activity.base;

import android.os.Bundle;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.logic.DriverConnect;

public class JobUpdateBaseActivity extends ChildActivity
{
// ------------------------------ FIELDS ------------------------------

    protected OMJob job = null;

// ------------------------ CANONICAL METHODS ------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing extra yields 0, which is passed to the job store like any other id.
        int jobId = getIntent().getIntExtra("jobId", 0);

        job = DriverConnect.getInstance(getApplicationContext()).getJobStore().getJob(jobId);

        if (job == null)
        {
            // finish does not return early from callers, so job stays null in subclasses that
            // continue after super.onCreate.
            finish();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        loadJobDetailsSummary();
    }

    protected void loadJobDetailsSummary()
    {
        if (job != null)
        {
            try
            {
                TextView txt = (TextView) findViewById(R.id.textView_jobNo);
                txt.setText(String.valueOf(job.getJobNo()));

                txt = (TextView) findViewById(R.id.textView_serviceCode);
                txt.setText(job.getServiceCode());

                txt = (TextView) findViewById(R.id.textView_fromLoc);
                txt.setText(job.getFromLocation());

                txt = (TextView) findViewById(R.id.textView_toLoc);
                txt.setText(job.getToLocation());
            } catch (Exception ex)
            {
                ex.printStackTrace();
                System.err.println("ex: " + ex);
            }
        }
    }
}
