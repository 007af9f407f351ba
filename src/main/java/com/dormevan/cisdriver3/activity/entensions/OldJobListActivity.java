/*
 * Reuses the job list for completed legs by replacing the hooks the parent constructor calls: legs
 * come from getCompletedLegs, the adapter uses the plain list_jobs layout without sort numbers,
 * and a tap navigates instead of toggling a selection.
 */
package com.dormevan.cisdriver3.activity.entensions;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.data.JobLegAdapter;
import com.dormevan.cisdriver3.domain.OMLeg;

public class OldJobListActivity extends JobListActivity {

	public OldJobListActivity(View contextualView, Context context) {
		super(contextualView, context);
	}

	@Override
	protected void initListItemClickListener(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> a, View view, int position, long id) {

				OMLeg leg = (OMLeg) a.getItemAtPosition(position);

				// A leg still open goes to the leg action screen; a completed one goes to its job
				// details. Long press is still the parent's job detail handler.
				if (!leg.isCompleted()) {
					getFormController().startLegActionActivity(leg);
				} else {
					getFormController().startJobDetailActivity(leg.job);
				}
			}
		});
	}

	@Override
	void loadJobsList() {
		m_parts.clear();

		for (OMLeg p : driverConnect.getJobStore().getCompletedLegs()) {
			m_parts.add(p);
		}
	}

	@Override
	protected void initListAdapter() {
		m_adapter = JobLegAdapter.createNewInstance(view.getContext(), R.layout.list_jobs, m_parts);
	}
}
