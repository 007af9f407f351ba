/*
 * Lists completed jobs whose dates fall between two date fields; tapping a job opens its details.
 * Tapping a date field shows a DatePickerFragment, which writes the chosen date back and reloads
 * the list. The range is kept in static fields, so it survives from one opening of the screen to
 * the next within the same process. It starts as the 7 days up to class load, and loadJobsList
 * copies any parsed field dates back into it. m_parts is the same list the adapter shows:
 * loadJobsList clears and refills it in place, and refreshJobList then notifies the adapter.
 */
package com.dormevan.cisdriver3.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.data.JobAdapter;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Job history listing...
 */
public class JobHistListActivity extends AppCompatActivity
{
    // region fields: base
    private JobAdapter m_adapter;
    /**
     * The adapter holds this same object, so it must be changed in place rather than replaced for
     * the list view to see new jobs.
     */
    private ArrayList<OMJob> m_parts = new ArrayList<OMJob>();
    // endregion fields: base

    static final String DATE_FORMAT = "dd/MM/yyyy";
    static final int DAYS = 7;
    /**
     * Static, so "now" is taken once when the class loads, not each time the screen opens.
     */
    static Date _toDate = DateTimeUtil.now();
    /**
     * Seven days back from the to-date: a to-date of the 10th gives a from-date of the 3rd.
     */
    static Date _fromDate = DateTimeUtil.addDays(_toDate, -DAYS);

    TextView fromDateText;
    TextView toDateText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_hist_list);

        // show a back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // init from / to date controls
        fromDateText = (TextView) findViewById(R.id.editTextFromDate);
        toDateText = (TextView) findViewById(R.id.editTextToDate);

        // The fields start from the static dates, so reopening the screen keeps the range chosen
        // last time.
        setDate(_fromDate, fromDateText);
        setDate(_toDate, toDateText);

        // init job list view
        m_adapter = new JobAdapter(getApplicationContext(), m_parts);
        ListView listJobs = (ListView) findViewById(R.id.listJobs);
        listJobs.setAdapter(m_adapter);
        listJobs.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index, long id)
            {
                // The item is the OMJob the adapter holds at that position.
                OMJob job = (OMJob) parent.getItemAtPosition(index);
                DriverConnect.getInstance(JobHistListActivity.this.getApplicationContext()).getFormController().startJobDetailActivity(job);
            }
        });

        // initial load...
        loadJobsList();
    }

    /**
     * Handle menu item is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                finish();
                return true;
            default:
                // Returning false leaves other menu items to other handlers.
                return false;
        }
    }

    static void setDate(Date date, TextView view)
    {
        view.setText(DateTimeUtil.toString(date, DATE_FORMAT));
    }

    static Date getDate(TextView view)
    {
        // Callers treat a null result as "no usable date".
        return DateTimeUtil.toDate(view.getText().toString(), DATE_FORMAT);
    }

    /**
     * The tapped view is cast to TextView and becomes the field the picker writes to.
     */
    public void onDatePickerDialogClick(View v)
    {
        DialogFragment newDateFragment = new DatePickerFragment();
        ((DatePickerFragment) newDateFragment).init(this, (TextView) v);
        newDateFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        JobHistListActivity activity;
        TextView text;

        public void init(JobHistListActivity activity, TextView text)
        {
            this.text = text;
            this.activity = activity;
            // kept for the fragment that the system re-creates, without init, after a rotation
            Bundle args = new Bundle();
            args.putInt("textId", text.getId());
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // A null text means the fragment was re-created without init. The field is found again
            // through the hosting activity and the saved "textId" argument.
            if (text == null)
            {
                activity = (JobHistListActivity) getActivity();
                text = (TextView) activity.findViewById(getArguments().getInt("textId"));
            }
            Date d = getDate(text);
            // If the field doesn't parse, the picker opens on today.
            if (d == null) d = new Date(); // now
            // Use the date from the text, or today, as the default date in the picker
            final Calendar c = Calendar.getInstance();
            c.setTime(d);
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, as is DatePickerDialog's month argument, so it is
            // passed unchanged.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // getInstance keeps the current time of day. setDate then formats only day, month and
            // year, so that time is dropped from the field.
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            // set date on text
            setDate(c.getTime(), text);
            // Reloads the list with the new range.
            activity.refreshJobList();
        }
    }

    protected void refreshJobList()
    {
        loadJobsList();
        // The adapter is notified only after the list has been refilled.
        m_adapter.notifyDataSetChanged();
    }

    void loadJobsList()
    {
        m_parts.clear();

        // get date min & date max from control...
        Date fromDate = getDate(fromDateText);
        Date toDate = getDate(toDateText);
        // Only dates that parse overwrite the remembered range.
        if (fromDate != null) _fromDate = fromDate;
        if (toDate != null) _toDate = toDate;

        // If either field doesn't parse, the list stays empty after the clear above.
        if (fromDate != null && toDate != null)
        {
            for (OMJob job : DriverConnect.getInstance(getApplicationContext()).getJobStore().getCompletedJobs(fromDate, toDate))
            {
                m_parts.add(job);
            }
        }
    }


    public void onCloseClick(View view)
    {
        finish();
    }

}
