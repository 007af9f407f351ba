/*
 * Shows today's active, completed and total job counts. The constructor only wires the close
 * button; the counts are read from the database in show(), so each showing reflects current data
 * rather than the values at construction.
 */
package com.dormevan.cisdriver3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.database.DatabaseHandler;
import com.dormevan.cisdriver3.logic.DriverConnect;

public class TodayJobStatsDialog extends Dialog {

    public TodayJobStatsDialog(Context context) {
        super(context);
        this.setContentView(R.layout.dialog_today_job_stats);
        this.setTitle("Job Stats");

        Button button = findViewById(R.id.button_close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TodayJobStatsDialog.this.dismiss();
            }
        });
    }

    /**
     * Views are filled before super.show(), so the dialog never appears with stale or empty
     * counts.
     */
    @Override
    public void show() {

        TextView textView = findViewById(R.id.textView_activeJobsValue);
        TextView textView2 = findViewById(R.id.textView_completedJobsValue);
        TextView textView3 = findViewById(R.id.textView_totalJobsValue);

        DriverConnect dc = DriverConnect.getInstance(getContext());
        DatabaseHandler.Data.TodayJobsInfo todayJobsInfo = dc.getDbHandler().countTodayJobInfo();

        // Appending "" turns the count into text; passing the int directly would select TextView's
        // setText overload that treats it as a string resource id.
        textView.setText(todayJobsInfo.getActiveJobs() + "");
        textView2.setText(todayJobsInfo.getCompletedJobs() + "");
        textView3.setText(todayJobsInfo.getTotalJobs() + "");

        super.show();
    }

}
