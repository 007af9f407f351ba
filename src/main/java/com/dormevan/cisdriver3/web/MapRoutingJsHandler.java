/*
 * Connects a routing web page to the hosting activity. The page calls the @JavascriptInterface
 * methods to show a JSON dialog, start a reload countdown or hand back a computed job order, and
 * javaFnCall sends a message back by loading a javascript: URL. JavaScript interface calls arrive
 * off the UI thread, so view work is posted with runOnUiThread. The timer field is shared by the
 * start and stop countdown methods. The status TextView is looked up once in the constructor, so
 * the activity's layout must already be set when this object is built.
 */
package com.dormevan.cisdriver3.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.RoutingWebBrowserActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.routing.JobSortingHelper;

import org.json.JSONObject;

public class MapRoutingJsHandler {

    RoutingWebBrowserActivity activity;
    WebView  webView;
    TextView statusMessageTextView;
    String TAG = "JsHandler";


    OMSystem omsystem = null;

    CountDownTimer timer=null;

    public MapRoutingJsHandler(RoutingWebBrowserActivity activity, WebView  webView) {
        this.activity = activity;
        // findViewById runs only here; if the layout is not yet inflated, this stores null and
        // later status updates fail.
        statusMessageTextView=((TextView) activity.findViewById(R.id.textView_statusMessage));
        this.webView = webView;
        omsystem=OMSystem.getInstance(this.activity);
    }


    /**
     * Cancels any running countdown first so at most one reload timer exists, then ticks once a
     * second; when time runs out the activity reloads the page. Returns the started timer.
     */
    public CountDownTimer startCountDownReloadWebPage(long milisInFuture){
        if(timer!=null){
            timer.cancel();
        }

            timer= new CountDownTimer(milisInFuture, 1000) {

                @Override
                public void onTick(long l) {
                    // Integer division truncates: 29,500 ms left shows as 29 secs.
                    activity.setStatusMessage("Auto reload routing in " + l / 1000 + " secs");
                }

                @Override
                public void onFinish() {
                    activity.setStatusMessage("Reload routing page...");
                    activity.reloadWeb();
                }
            }.start();

            return timer;
    }

    /**
     * Returns true whenever a timer was ever created, even one already finished or cancelled,
     * because timer is never reset to null.
     */
    public boolean stopCountDownReloadWebPage(){
        if(timer!=null){
            timer.cancel();
            return true;
        }
        return false;
    }


    @JavascriptInterface
    public void jsFnCall(final String message) {
        // The dialog must be built on the UI thread, hence the post.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog("JSon data", message);
            }
        });

    }

    @JavascriptInterface
    public void waitDelayCall(int sec){

        // sec*1000 is computed in int before widening to long, so 30 gives a 30,000 ms countdown.
        startCountDownReloadWebPage(sec*1000);
    }

    @JavascriptInterface
    public void saveJobOrderInfo(String data) {

        try {

            JobSortingHelper helper = JobSortingHelper.getInstance(this.activity);
            // Any exception from applying the order lands in the catch below, which reports it
            // through a toast, the error log and the status text.
            helper.applyRoutingOrder(data);

            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Routing calculation is completed and job routing order is now saved.", Toast.LENGTH_LONG);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setRoutingCompleted();
                }
            });


              setStatusMessage("Routing calculation is completed and job routing order is now saved.");

        } catch (Exception ex) {
            String msg = "Error on sorting job order: " + ex.getMessage();
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, msg, Toast.LENGTH_LONG);
            DriverConnect.Loggers.getError().Write(msg, ex);
            setStatusMessage(msg);
        }
    }

    /**
     * Writes straight to the TextView found in the constructor, posted to the UI thread so
     * JavaScript interface threads can call it.
     */
    void setStatusMessage(final String message){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusMessageTextView.setText(message);
            }
        });
    }

    /**
     * Calls the page's diplayJavaMsg function with param1; for example hello becomes
     * javascript:diplayJavaMsg("hello").
     */
    public void javaFnCall(String param1) {
        // pass the message as an escaped JS string literal
        String loadUrl = "javascript:diplayJavaMsg(" + JSONObject.quote(param1) + ")";
        final String webUrl = loadUrl;

        // Skips the call once the activity is finishing, so no script is loaded into a page being
        // torn down.
        if(!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(webUrl);
                }
            });
        }
    }

    public void showDialog(String title,String message){
        showDialog(title,message,true);
    }
    /**
     * Both buttons only dismiss the dialog; showCancel false leaves just OK. Must run on the UI
     * thread.
     */
    public void showDialog(String title, String message, boolean showCancel) {

        AlertDialog alert = new AlertDialog.Builder(activity).create();

        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new OkOnClickListener());
        if (showCancel) {
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new AlertDialog.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            return;
                        }
                    });
        }

        alert.show();

    }

    private class OkOnClickListener implements
            DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
