package com.dormevan.cisdriver3.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevan.cisdriver3.lib.view.InputFilterIntegerInRange;

import org.apache.commons.lang3.StringUtils;

public class UIViewHelper {

	/**
	 * postDelayed runs the hide on the view's thread after the given delay.
	 */
	public static void hideKeyboard(final View view, int delayInMilisecond) {
		view.postDelayed(new Runnable() {
            @Override
            public void run() {
            	hideKeyboard(view);
            }
        }, delayInMilisecond);
	}
	
	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public static void hideKeyboard(Activity activity) {
		// With no focused view there is no window token, so nothing is hidden.
		View view = activity.getCurrentFocus();
		if (view != null) { 
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * set the editText as integer range
	 * 
	 * @param editText
	 * @param minimum
	 * @param maximum
	 */
	public static void setIntegerRange(EditText editText, int minimum, int maximum) {
		// Replaces every existing filter on the field, including any length limit.
		editText.setFilters(new InputFilter[]{ 
				new InputFilterIntegerInRange(minimum, maximum)});
	}
	
	/**
	 * to validate the spinner seems be impossible if using commons ViewValidation
	 * use trick to set the error as selected item text of text view (do not use setEnable for requirement text)
	 * 
	 * 
	 * @param spinner
	 * @param error
	 */
	public static void setSpinnerError(Spinner spinner, String error) {
		View selectedView = spinner.getSelectedView();
		// Only a TextView selection is changed. With no selected view, nothing happens.
		if (selectedView != null && selectedView instanceof TextView) {
			if (StringUtils.isNotBlank(error)) {				
				TextView selectedTextView = (TextView) selectedView;
				selectedTextView.setError(error);
				selectedTextView.setTextColor(Color.RED); //just to highlight that this is an error
				// Overwrites the shown item text. The clearing branch restores only the error and
				// the color, not the text.
				selectedTextView.setText(error); // show the error message as the selected text
			}
			else {
				TextView selectedTextView = (TextView) selectedView;
				
				//to clear the error
				selectedTextView.setError(null);
				// Assumes black is the normal text color.
				selectedTextView.setTextColor(Color.BLACK); //restore the normal text color
			}
		}
	}
	
	/**
	 * the best helper to adjust the overall height of the list view for all items iterated&rendered in the list view
	 * 
	 * @param myListView
	 */
	public static void adjustListViewHeightBasedOnAllContentItems(ListView myListView) {
		adjustListViewHeightBasedOnAllContentItems(myListView, 0);
	}

	/**
	 * the best helper to adjust the overall height of the list view for all items iterated&rendered in the list view
	 * 
	 * @param myListView
	 * @param grossExtraHeightInPx gross fix extra height in pixel from controller, so that easy to fix size and adjust to fix ui
	 */
	public static void adjustListViewHeightBasedOnAllContentItems(ListView myListView, int grossExtraHeightInPx) {
		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter == null) {
			// nothing to measure
			return;                    
		}
		// measure every item in a loop for getting final size
		int totalHeight = myListView.getPaddingTop() + myListView.getPaddingBottom(); 
		for (int size = 0; size < myListAdapter.getCount(); size++) {
			// A null convertView inflates each item fresh, so the cost grows with the item count.
			View listItem = myListAdapter.getView(size, null, myListView);
			if (listItem instanceof ViewGroup) {
				// measure() needs layout params, so ViewGroup items get wrap_content.
				listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// measure(0, 0) is UNSPECIFIED on both axes, so the width is unconstrained while
			// measuring.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// apply the total height including dividers
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		// Example: 3 items of 100 px with a 2 px divider give 300 + 4 + padding + extra. An empty
		// adapter subtracts one divider height.
		params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1)) + grossExtraHeightInPx;
		myListView.setLayoutParams(params);
	}
}
