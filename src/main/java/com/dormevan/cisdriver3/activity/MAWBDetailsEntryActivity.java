/*
 * Collects account, service, weight and item count for each MAWB in a request passed in the
 * launching intent, then sends the edited request back through the driver connection. onCreate
 * finishes at once when the request is missing or has no entries. Otherwise loadMawbDetailsEntries
 * inflates one row per entry and wraps it in a MawbDetailsEntryHolder that copies model values
 * into the widgets. On save, each holder writes its widgets back into the shared MAWBDetails
 * objects and flags its own errors. Only when every holder is valid does a confirmation dialog
 * send the request and close the screen.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.domain.MAWBDetailsRequest;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.ViewHelper;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.UIViewHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MAWBDetailsEntryActivity extends ChildActivity {

	public static final String INTENT_DATA_MAWB_DETAILS_REQUEST = "mawbDetailsRequest";
	MAWBDetailsRequest request = null;
	LinearLayout listview;
	Button closeButton, saveButton;
	/**
	 * Holders keyed by their row index in the request's list; validation reaches every row through
	 * this map.
	 */
	Map<Integer, MawbDetailsEntryHolder> holders = new HashMap<Integer, MawbDetailsEntryHolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableScreenOrientation();
		setContentView(R.layout.activity_mawb_details_entry);

		Serializable temp = getIntent().getSerializableExtra(INTENT_DATA_MAWB_DETAILS_REQUEST);
		request = temp == null ? null : (MAWBDetailsRequest) temp;
		// Returning right after finish keeps the rest of onCreate from inflating rows or binding
		// buttons for an empty request.
		if (request == null || request.getMawbDetailsList().size() == 0) {
			finish();
			return;
		}
		loadMawbDetailsEntries();

		closeButton = (Button) findViewById(R.id.button_close);
		saveButton = (Button) findViewById(R.id.button_save);

		ClickGuard.guard(closeButton);
		ClickGuard.guard(saveButton);
	}

	void loadMawbDetailsEntries() {
		if (request != null) {
			listview = (LinearLayout) findViewById(R.id.linearLayout_listview);
			LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each holder keeps a reference to the request's own MAWBDetails, so saving a holder
			// edits the object later sent by actionSendMAWBDetails.
			for (int index = 0; index < request.getMawbDetailsList().size(); index++) {
				MAWBDetailsRequest.MAWBDetails m = request.getMawbDetailsList().get(index);
				View view = li.inflate(R.layout.part_mawb_entry, null);
				MawbDetailsEntryHolder h = new MawbDetailsEntryHolder(view, m);
				h.load();
				holders.put(index, h);
				listview.addView(view);
			}
		}
	}

	public void onCloseButtonClick(View view) {
		// Closing discards edits after confirmation; "No" only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("Close MAWB Details Entry Screen?")
				.setMessage("Are you sure you want to close MAWB Details entry screen?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	public void onSaveButtonClick(View view) {
		// Validation runs first so that the model holds the latest widget values before the count
		// is shown and the request is sent.
		if (validateEntries()) {
			new AlertDialog.Builder(this)
					.setTitle("Send MAWB Details")
					.setMessage("Are you sure you want to send " + request.getMawbDetailsList().size() + " MAWB Details?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Sends the same request object whose entries validateEntries just
							// updated.
							getDriverConnect().actionSendMAWBDetails(request);
							finish();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		} else {
			DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Invalid mawb entries found.", Toast.LENGTH_LONG);
		}
	}

	boolean validateEntries() {
		boolean ok = true;
		// Every holder is saved and checked without stopping at the first failure, so all invalid
		// rows get their error markers in one pass.
		for (MawbDetailsEntryHolder holder : holders.values()) {
			holder.save();
			System.err.println("   " + holder.mabwDetails.toString());
			if (!holder.isValid()) {
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Binds one row's widgets to one MAWBDetails; load copies model values to widgets and save
	 * copies widget values back to the model.
	 */
	public static class MawbDetailsEntryHolder {
		final MAWBDetailsRequest.MAWBDetails mabwDetails;
		final TextView mawb;
		final Spinner account, service;
		final EditText weight, items;

		public MawbDetailsEntryHolder(View view, MAWBDetailsRequest.MAWBDetails mabwDetails) {
			super();
			this.mabwDetails = mabwDetails;

			mawb = (TextView) view.findViewById(R.id.textView_Mawb);
			account = (Spinner) view.findViewById(R.id.spinner_account);
			service = (Spinner) view.findViewById(R.id.spinner_service);
			weight = (EditText) view.findViewById(R.id.editText_weight);
			items = (EditText) view.findViewById(R.id.editText_items);
			view.setTag(this);

			// Both numeric fields are given the range 0 to 99999 through UIViewHelper.
			UIViewHelper.setIntegerRange(items, 0, 99999);
			UIViewHelper.setIntegerRange(weight, 0, 99999);

			ArrayAdapter a = new ArrayAdapter(view.getContext(), android.R.layout.simple_spinner_item, mabwDetails.getAccountOptions());
			a.setDropDownViewResource(R.layout.simple_spinner_long_text_item);
			account.setAdapter(a);
			account.setSelection(0);
			account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					// view can be null when the spinner has no selected row view yet, so the text
					// colour is only set once one exists.
					if (view != null)
						((TextView) view).setTextColor(Color.BLACK);
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});

			a = new ArrayAdapter(view.getContext(), android.R.layout.simple_spinner_item, mabwDetails.getServiceOptions());
			a.setDropDownViewResource(R.layout.simple_spinner_long_text_item);
			service.setAdapter(a);
			service.setSelection(0);
			service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					if (view != null)
						((TextView) view).setTextColor(Color.BLACK);
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});
			// Clears any error marker on both spinners before the row is first shown.
			UIViewHelper.setSpinnerError(account, null);
			UIViewHelper.setSpinnerError(service, null);
		}

		private void initSpinner(Spinner spinner){
			spinner.setFocusable(true);
			spinner.setFocusableInTouchMode(true);

			spinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
						if (!view.hasFocus())
							view.performClick();
					}
					return false;
				}
			});
		}

		public void load() {
			mawb.setText(mabwDetails.getMawb());
			// Falls back to the first option when the model's account matches none; e.g. options
			// [X, Y, Z] with account Y selects index 1, and an account missing from the list
			// selects index 0.
			int index = 0;
			for (int i = 0; i < mabwDetails.getAccountOptions().size(); i++) {
				String a = mabwDetails.getAccountOptions().get(i);
				if (StringUtils.equals(a, mabwDetails.getAccount())) {
					index = i;
					break;
				}
			}
			account.setSelection(index);

			index = 0;
			for (int i = 0; i < mabwDetails.getServiceOptions().size(); i++) {
				String a = mabwDetails.getServiceOptions().get(i);
				if (StringUtils.equals(a, mabwDetails.getService())) {
					index = i;
					break;
				}
			}
			service.setSelection(index);

			// Weight is shown as an integer, so a stored 12.7 appears as 12, while save reads it
			// back as a double.
			ViewHelper.setIntegerValue(weight, (int) mabwDetails.getWeight());
			ViewHelper.setIntegerValue(items, mabwDetails.getItems());
		}

		public void save() {
			// Positions index the same option lists the adapters were built from, so the selected
			// position maps straight back to its string.
			mabwDetails.setAccount(mabwDetails.getAccountOptions().get(account.getSelectedItemPosition()));
			mabwDetails.setService(mabwDetails.getServiceOptions().get(service.getSelectedItemPosition()));
			mabwDetails.setWeight(ViewHelper.getDoubleVal(weight));
			mabwDetails.setItems(ViewHelper.getIntegerVal(items));

		}

		public void highlightError() {
			String errMsg = "is required.";
			// Each check either sets or clears its marker, so a corrected field loses an earlier
			// error.
			if (mabwDetails.getItems() <= 0) {
				items.setError(errMsg);
			} else {
				items.setError(null);
			}

			if (mabwDetails.getWeight() <= 0) {
				weight.setError(errMsg);
			} else {
				weight.setError(null);
			}
			if (StringUtils.isBlank(mabwDetails.getAccount())) {
				UIViewHelper.setSpinnerError(account, errMsg);
			} else {
				UIViewHelper.setSpinnerError(account, null);
			}
			if (StringUtils.isBlank(mabwDetails.getService())) {
				UIViewHelper.setSpinnerError(service, errMsg);
			} else {
				UIViewHelper.setSpinnerError(service, null);
			}
		}

		public boolean isValid() {
			// The result comes from the model's own check, and highlightError runs either way so
			// the row's markers reflect the values just saved.
			boolean ok = mabwDetails.isValid();
			highlightError();
			return ok;
		}
	}

}
