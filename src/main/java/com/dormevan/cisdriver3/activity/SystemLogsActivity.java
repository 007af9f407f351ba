/*
 * Lists system log entries in a ListView. The adapter is built over m_parts and filled from
 * omsystem.systemLogs by loadSystemLogs, once in onCreate and again on each refresh click, and the
 * back handler finishes the screen.
 */
package com.dormevan.cisdriver3.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.data.SystemLogAdapter;
import com.dormevan.cisdriver3.domain.SystemLog;

import java.util.ArrayList;

public class SystemLogsActivity extends ChildActivity {
	

	private SystemLogAdapter m_adapter = null;
	
	protected ArrayList<SystemLog> m_parts = new ArrayList<>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_system_logs);		
		
		m_adapter = new SystemLogAdapter(this.getApplicationContext(), R.layout.list_system_logs, m_parts);
		
		loadSystemLogs(); //refresh data
		
		ListView listView = (ListView)this.findViewById(R.id.listView_logs);
		
		listView.setAdapter(m_adapter);
	}

	/**
	 * Clearing before adding makes each reload replace the list rather than append to it, so
	 * repeated refreshes never duplicate entries.
	 */
	void loadSystemLogs(){
		
		m_adapter.clear();
		
		m_adapter.addAll(omsystem.systemLogs.getLogs());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.system_logs, menu);		
		return true;
	}
		
	public void onBackClick(View v){
		
		this.finish();
	}
	
	/**
	 * Reloads the log list and then notifies the adapter so the ListView redraws with the new
	 * entries.
	 */
	public void onRefreshClick(View v){
				
		loadSystemLogs();
		
		m_adapter.notifyDataSetChanged();
	}
}
