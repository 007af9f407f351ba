/*
 * Builds and drives a job list inside a supplied view. The constructor copies active legs from the
 * job store into m_parts, wraps them in a JobLegAdapter, binds that to the list, and wires
 * pull-to-refresh, tap and long-press handlers. Loading and adapter creation must come before
 * setAdapter, and because subclasses override those hooks, their versions already run inside this
 * constructor. A tap on a non-warehouse leg toggles that row's action bar, with the adapter's
 * lastSelectedLeg as the one shared selection. refreshJobList reloads the list on the view's
 * thread.
 */
package com.dormevan.cisdriver3.activity.entensions;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.data.JobLegAdapter;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;

import java.util.ArrayList;

public class JobListActivity extends ActivityBase {

	protected JobLegAdapter m_adapter;
	protected ArrayList<OMLeg> m_parts = new ArrayList<OMLeg>();
	ListView lview;

	public JobListActivity(View view, Context context) {
		super(view, context);
		loadJobsList();
		initListAdapter();
        lview = (ListView) this.view.findViewById(R.id.listJobs);
        lview.setAdapter(m_adapter);
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.view.findViewById(R.id.swiperefresh_listJobs);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If startNetListenerTask returns true, the spinner stays up for a fixed 2000 ms
                // rather than until any work ends; otherwise it stops at once.
                if (driverConnect.startNetListenerTask(1000)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 2000);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        initListItemClickListener(lview);
        initListItemLongClickListener(lview);
	}
	
	protected void initListItemClickListener(final ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> a, View view, int position, long id) {
				
				OMLeg leg = (OMLeg) a.getItemAtPosition(position);

                // for warehouse jobs, just start the leg action activity
                if (leg != null && leg.job.isWarehouseHire()) {
                    getFormController().startLegActionActivity(leg);
                    return;
                }

                // for non warehouse jobs, for a single click, toggle the actionbar
                // first, un-select previous selection
				OMLeg lastSel = m_adapter.lastSelectedLeg;
                if(lastSel != null) {
                    final int previousLegPosition = m_adapter.getPosition(lastSel);
                    if (previousLegPosition != -1) {
                        View v = getViewByPosition(previousLegPosition, listView);
                        if(v != null)
                            toggleActionBar(false, v);
                    }
                }
                // now, toggle on current selection
                if(m_adapter.lastSelectedLeg == leg) {
                    m_adapter.lastSelectedLeg = null;
                    toggleActionBar(false, view);
                } else {
                    m_adapter.lastSelectedLeg = leg;
                    toggleActionBar(true, view);
                }
			}
		});
	}

    /**
     * ListView keeps child views only for visible rows, so an adapter position is mapped to a
     * child index. Example: first visible 10 with 5 children covers 10 to 14; position 12 gives
     * child 2, position 15 gives null.
     */
    private View getViewByPosition(int position, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition ) {
            return null;
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Rows with no CompleteListViewHolder tag are skipped. Callers pass false to deselect and true
     * to select; the second argument is always true here.
     */
    public void toggleActionBar(boolean doToggle, View v) {
        final JobLegAdapter.CompleteListViewHolder holder;
        if((holder = (JobLegAdapter.CompleteListViewHolder) v.getTag()) != null) {
            holder.toggleActionBarPanel(doToggle, true);
        }
    }
	
	protected void initListItemLongClickListener(ListView listView) {
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
				
				OMLeg leg = (OMLeg) a.getItemAtPosition(position);
				if(leg != null) {
					getFormController().startJobDetailActivity(leg.job);
				} else {
					DriverConnect.Toast.showToastAlways("Error: Leg is null", 10);
				}

				// Returning true consumes the long press, so the tap handler does not also fire
				// for it.
				return true;
			}
		});
		
	}
	
	


	protected void initListAdapter() {

		// m_parts must already be filled, which the constructor does first; this layout carries
		// the action bar, and sort numbers are shown only in this list, not in the subclass.
		m_adapter = JobLegAdapter.createNewInstance(view.getContext(),
				R.layout.list_jobs_with_actionbar, m_parts);
		m_adapter.setShowSortNumber(true);

	}
	
	void loadJobsList() {
        // Clearing first makes each reload replace the list instead of appending duplicates.
        m_parts.clear();
        for (OMLeg p : driverConnect.getJobStore().getActiveLegs())
            m_parts.add(p);
	}
	
	public void refreshJobList() {
		// Posting to the view runs the reload and notify on the UI thread, so callers on other
		// threads can use this; the adapter is told only after m_parts is refilled.
		view.post(new Runnable() {
			
			@Override
			public void run() {
				loadJobsList();
				m_adapter.notifyDataSetChanged();
			}
		});
	}
}
