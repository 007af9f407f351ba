/*
 * Lets the driver pick a location from a per-branch list and sends the choice through
 * DriverConnect. onCreate wires the search box and then calls loadLocations, which fills a static
 * list shared by all instances and binds both the dropdown and the scrolling list to it. Picking a
 * suggestion scrolls the list to that entry, and tapping a list row copies it into the search box.
 * onLocateClick accepts only text that matches a loaded entry.
 */
package com.dormevan.cisdriver3.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocateActivity extends ChildActivity {

	List<String> filteredLocations = new ArrayList<String>();
	/**
	 * Static cache of trimmed, upper-cased location names, kept across activity instances and
	 * rebuilt only when it is null or the branch code changes.
	 */
	static List<String> locations;
	/**
	 * Branch code the cached list was read for, compared case-insensitively with the current one.
	 */
	static String locationBranch = "";
	AutoCompleteTextView searchTextView;
	ListView locationsListView;
	ArrayAdapter<String> adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locate);

		locationsListView = (ListView) findViewById(R.id.listView_locations);
		locationsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		searchTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_location);
		searchTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String s = (String) parent.getItemAtPosition(position);
				// Finds the first case-insensitive match in the full list; setSelection then
				// scrolls the list view to that row, since both adapters are built on the same
				// list in the same order.
				for (int index = 0; index < locations.size(); index++) {
					if (s.equalsIgnoreCase(locations.get(index))) {
						locationsListView.setSelection(index);
						break;
					}
				}
			}
		});

		loadLocations();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.locate, menu);
		return true;
	}

	@SuppressWarnings("unchecked")
	void loadLocations() {
		if (locations == null || !StringUtil.equalsIgnoreCase(locationBranch, omsystem.getBranchCode())) {
			// Recorded before the read, so whatever the read yields, even an empty list, stays
			// cached for this branch until the branch code changes.
			locationBranch = omsystem.getBranchCode();
			locations = new ArrayList<String>();

			AssetManager amana = getAssets();
			InputStream is = null;
			try {
				String[] files = amana.list("");
				// Asset names are matched case-insensitively against this lower-cased name, e.g.
				// branch "ABC" gives "locations_abc.txt".
				String filename = StringUtil.toLowerCase("locations_" + omsystem.getBranchCode() + ".txt");
				if (files != null && files.length > 0) {
					for (String file : files) {
						if (StringUtil.equalsIgnoreCase(file, filename)) {
							is = amana.open(file);
							break;
						}
					}
					// no branch-specific list found: use the default one
					if (is == null)
						is = amana.open("locations_syd.txt");
				}

				if (is != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					String line;
					// Blank lines are skipped and the rest are trimmed and upper-cased, so " dock
					// 1 " becomes "DOCK 1".
					while ((line = reader.readLine()) != null) {
						if (StringUtil.isNotBlank(line)) {
							locations.add(line.trim().toUpperCase());
						}
					}
					reader.close();

				}

			} catch (FileNotFoundException e) {
				// Opening an asset that does not exist throws this, which closes the screen.
				finish();
			} catch (Exception e) {
				DriverConnect.Loggers.getError().Write("err", e);
			}

			System.err.println("locations: " + locations);

		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, locations);
		searchTextView.setThreshold(1);
		searchTextView.setAdapter(adapter);

		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, locations);
		locationsListView.setAdapter(adapter);
		locationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item = (String) locationsListView.getItemAtPosition(position);
				// The cursor is moved to the end of the copied text so further typing appends to
				// it.
				searchTextView.setText(item);
				int sel = searchTextView.getText().length();
				searchTextView.setSelection(sel, sel);
			}
		});
	}

	public void onCloseClick(View view) {
		finish();
	}

	public void onLocateClick(View view) {
		String location = searchTextView.getText().toString();
		if (StringUtil.isNotBlank(location)) {
			// Only a case-insensitive match is sent, normalised to upper case and trimmed;
			// anything else falls through to the toast.
			for (String loc : locations) {
				if (location.equalsIgnoreCase(loc)) {
					DriverConnect.getInstance(getApplicationContext()).actionSendLocate(location.toUpperCase().trim());
					finish();
					return;
				}
			}

		}

		DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Invalid location.", Toast.LENGTH_LONG);

	}

}
