/*
 * Static helpers for Android views used across screens. They cover measuring a WebView in its own
 * scaled units, hiding the soft keyboard when a field loses focus, opening a URL in a Custom Tab
 * and placing a toast beside a view. They also show a field error that clears itself, make a field
 * read-only and move numbers in and out of text fields, with zero shown as blank. They also
 * disable a view for a set time. The timed helpers post to a new Handler, so they need a thread
 * with a Looper, normally the UI thread.
 */
package com.dormevan.cisdriver3.logic;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dormevan.cisdriver3.util.StringUtil;

/***   View Helper class
 */
public class ViewHelper {


    public static int getWebViewWidth(WebView webView) {

        int width = webView.getRight() - webView.getLeft();
        System.err.println("width: " + width);
        // Converts the pixel width into scaled WebView units; for example, 1080 px at a scale of
        // 2.0 gives 540.
        return (int) (width / webView.getScale());
    }

    public static void setOutOfFocusToHideKeyboard(final Context context, EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden only when focus is lost, using the window token of the
                // view that lost it.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
        });
    }


        public static void launchUrl(Context context, String url) {

        Uri uri = Uri.parse(url);

        // A builder with no options gives a Custom Tab with default styling.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(context, uri);

    }

    public static void showToast(Context context, View parentComponent, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

        int[] location = new int[2];
        parentComponent.getLocationOnScreen(location);
        // The x offset is the view's right edge relative to its own parent, while the y offset is
        // its top position on screen.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, parentComponent.getRight(), location[1]);
        toast.show();
    }

    public static void showError(final EditText editText, String message) {
        editText.setError(message);
        // After 5000 ms the error is cleared unconditionally, which also removes any newer error
        // set on the same field in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    editText.setError(null);
                }
                catch (Exception e) {
                    // Just in case this causes any null object errors.
                }
            }
        }, 5000);
    }

    public static void setEditTextReadonly(EditText editText) {
        // TYPE_NULL stops the soft keyboard from opening, and the null key listener blocks
        // hardware key edits. Text stays selectable so it can still be copied.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setTextIsSelectable(true);
        editText.setKeyListener(null);

    }

    public static void setDoubleValue(EditText editText, double value) {
        // Zero is written as an empty field; other values use Java's double formatting, so 3.0
        // appears as "3.0" and 2.5 as "2.5".
        if (value == 0)
            editText.setText("");
        else
            editText.setText("" + value);
    }
    public static void setIntegerValue(EditText editText, int value) {
        // Zero is written as an empty field; any other value appears as plain digits, for example
        // 7 as "7".
        if (value == 0)
            editText.setText("");
        else
            editText.setText("" + value);
    }

    public static double getDoubleVal(EditText editText) {
        // Parsing, including how empty text is handled, is left to StringUtil.
        return StringUtil.parseDouble(editText.getText().toString());
    }

    public static int getIntegerVal(EditText editText) {
        return StringUtil.parseInteger(editText.getText().toString());
    }

    /**
     * The view is turned off immediately and turned back on after delay milliseconds; for example,
     * 1000 keeps it unclickable for about one second.
     */
    public static void disableView(final View view, int delay) {
        view.setEnabled(false);
        view.setClickable(false);
        Handler taskDelayHandler = new Handler();
        taskDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
                view.setClickable(true);
            }
        }, delay);

    }

}
