/*
 * Shows up to the 30 newest stored messages as HTML in a WebView. loadRecentMessages reads the
 * theme text colour and the messages off the UI thread, builds the page through
 * MessageActivity.appendMessage for each message, then loads the finished page back on the UI
 * thread.
 */
package com.dormevan.cisdriver3.activity.entensions;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.MessageActivity;
import com.dormevan.cisdriver3.domain.OMMesg;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.system.SystemThemeHelper;

import java.util.List;

public class MessageLogActivity extends ActivityBase {

	WebView webView;

	final String mimeType = "text/html";
	final String encoding = "utf-8";
    static final int NUMBER_RECENT_MSGS = 30;

	public MessageLogActivity(View contextualView, Context context) {
		super(contextualView, context);
		webView = (WebView) contextualView.findViewById(R.id.webView_msgLogs);
		// A fully transparent background lets the screen behind show through the page.
		webView.setBackgroundColor(0x00000000);
	}
	

	
	public void loadRecentMessages() {
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String currentThemeColour = "";
				// If reading the theme colour throws, the error is printed and the page is still
				// built without a colour.
				try {
					currentThemeColour = SystemThemeHelper.getInstance().getEditTextHexColour();
				} catch (Exception e) {
					System.err.println("e: " + e);
				}

				List<OMMesg> msgs = driverConnect.getDbHandler().selectMessages(NUMBER_RECENT_MSGS);
				StringBuilder html = new StringBuilder();
				html.append("<html>")
						.append("<head>")
						.append("<style type=\"text/css\">body{color: ")
						.append(currentThemeColour)
						.append(";}</style>")
                        .append("</head><body><p>");
				DriverConnect driverConnect = DriverConnect.getInstance(context);
                for(OMMesg m : msgs) {
                    // An opening bold tag is appended before each message is handed the builder.
                    MessageActivity.appendMessage(html.append("<b>"), m, driverConnect);
                }
                html.append("</p>").append("</body>").append("</html>");
				return html.toString();
			}

			@Override
			protected void onPostExecute(String result) {
				// onPostExecute runs on the UI thread, where the WebView must be touched; the last
				// argument is the history URL.
				webView.loadDataWithBaseURL("fake://not/needed", result, mimeType, encoding, "");
			}
		};
		asyncTask.execute();

	}



}
