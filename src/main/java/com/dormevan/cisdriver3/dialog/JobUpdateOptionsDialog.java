/*
 * Offers three buttons for one job: open mobile-call updates, open the wait-time screen, or close.
 * Each launch button puts the job's id in the "jobId" extra, starts its activity through the
 * context passed to the constructor, and then dismisses the dialog. The close button only
 * dismisses.
 */
package com.dormevan.cisdriver3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.JobUpdateMobileCallsActivity;
import com.dormevan.cisdriver3.activity.JobUpdateWaitTimeActivity;
import com.dormevan.cisdriver3.domain.OMJob;

public class JobUpdateOptionsDialog extends Dialog {
    /**
     * Held so the click handlers can read the job id when a button is pressed.
     */
    final OMJob m_job;

    public JobUpdateOptionsDialog(final Context context, final OMJob job) {
        super(context);
        m_job = job;

        setContentView(R.layout.dialog_job_update_options);
        setTitle("Job Update Options");

        findViewById(R.id.button_updateMobileCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built with the application context, but startActivity is called on
                // the constructor's context.
                Intent intent = new Intent(getContext().getApplicationContext(), JobUpdateMobileCallsActivity.class);
                intent.putExtra("jobId", m_job.getJobId());
                context.startActivity(intent);
                dismiss();
            }
        });

        findViewById(R.id.button_updateWaitTimeDimens).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getApplicationContext(), JobUpdateWaitTimeActivity.class);
                intent.putExtra("jobId", m_job.getJobId());
                context.startActivity(intent);
                dismiss();
            }
        });

        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
