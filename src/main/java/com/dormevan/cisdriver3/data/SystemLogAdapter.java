/*
 * System log entries are shown by this ArrayAdapter, each with its time formatted as dd/MM/yyyy
 * HH:mm:ss above its log text. A row is inflated from list_system_logs only when no recycled view
 * is given.
 */
package com.dormevan.cisdriver3.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.SystemLog;
import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.ArrayList;

public class SystemLogAdapter extends ArrayAdapter<SystemLog> {

	/**
	 * This is the same list passed to ArrayAdapter, kept so getView can read entries from it
	 * directly.
	 */
	private ArrayList<SystemLog> objects;

	public SystemLogAdapter(Context context, int textViewResourceId, ArrayList<SystemLog> objects) {

		super(context, textViewResourceId, objects);

		this.objects = objects;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_system_logs, null);
            }

            // A null entry leaves the row's views as they were, so a recycled row keeps its
            // earlier text.
            SystemLog o = objects.get(position);
            if (o != null) {
                    TextView datetimeTextView = (TextView) v.findViewById(R.id.textView_logDateTime);
                    TextView logTextView = (TextView) v.findViewById(R.id.textView_systemLog);

                    datetimeTextView.setText(DateTimeUtil.toString(o.getTime(), "dd/MM/yyyy HH:mm:ss"));
                    logTextView.setText(o.getLog());
            }

            return v;
    }
}
