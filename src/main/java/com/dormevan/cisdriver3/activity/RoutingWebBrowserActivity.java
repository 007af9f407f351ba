/*
 * Hosts a WebView that loads the routing page and exposes a MapRoutingJsHandler to its scripts
 * under the name JsHandler. loadRoutingPage builds the URL from the saved routing options on a
 * background thread. When ROUTING_VERSION is 2 it also builds a form body and posts it; otherwise
 * it loads the URL with GET. setStatusMessage, reloadWeb and setRoutingCompleted let other code
 * update the status line, rebuild the request or report completion. A static flag reports whether
 * an instance is open, from the start of onCreate until finish.
 */
package com.dormevan.cisdriver3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ManagedActivity;
import com.dormevan.cisdriver3.activity.base.RoutingBaseActivity;
import com.dormevan.cisdriver3.domain.RoutingOptions;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.routing.DriverTrack.RoutingHelper;
import com.dormevan.cisdriver3.web.MapRoutingJsHandler;

public class RoutingWebBrowserActivity extends RoutingBaseActivity {
    /**
     * Key for a ResultReceiver read only when auto routing, to report completion to the caller.
     */
    public static final String EXTRA_RESULT_RECEIVER = "RESULT_RECEIVER";
    /**
     * Boolean extra, false by default; when false, completion only sets the activity result and
     * the screen stays open.
     */
    public static final String EXTRA_AUTO_ROUTING = "AUTO_ROUTING";
    public static final int INTENT_REQUEST_CODE = 11335;
    public static final boolean CACHE_JAVASCRIPT = true;
    /**
     * Mutable and static, so every instance shares it. A value of 2 selects a POST with a built
     * body; any other value loads the URL with GET.
     */
    public static int ROUTING_VERSION = 2;
    /**
     * Static so isActive works without an instance. It is set before super.onCreate and cleared
     * only after super.finish.
     */
    private static boolean isLoading = false;
    private MapRoutingJsHandler _jsHandler;
    private WebView webView;
    private TextView statusMsgTextView = null;
    private boolean autoRouting = false;
    private String routingUrl = "";
    private String routingPostData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so isActive already reports true while the base class
        // initialises.
        isLoading = true;

        super.onCreate(savedInstanceState);

        setTitle("Calculate Routing...");
        // Resolved once per instance; the avoid-road query parameters are added on every load.
        routingUrl = drivertrackRoutingHelper.getUrl(RoutingHelper.UrlPaths.RoutingRequest);

        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_routing_web_browser);


        allowScreenRotation(false);

        autoRouting = getIntent().getBooleanExtra(EXTRA_AUTO_ROUTING, false);
        statusMsgTextView = findViewById(R.id.textView_statusMessage);

        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
        webView.getSettings().setAllowFileAccess(true);
        getCacheDir();
        webView.getSettings().setAllowFileAccess(true);

        //Use the WebView cache to reduce network use
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        _jsHandler = new MapRoutingJsHandler(this, webView);

        // Page scripts reach the handler's JavaScript-interface methods as window.JsHandler.
        webView.addJavascriptInterface(_jsHandler, "JsHandler");

        webView.getSettings().setUseWideViewPort(false);


        //attach a client to the web view
        webView.setWebChromeClient(new WebChromeClient());

        // Load and HTTP errors are only printed to standard error; the page is left as the WebView
        // rendered it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // WebResourceError's code and description getters exist only from API 23, so older
                // versions fall back to toString.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int errorCode = error.getErrorCode();
                    CharSequence desc = error.getDescription();

                    System.err.println("Error: " + errorCode + ", " + desc);
                } else {
                    String errorCode = error.toString();
                    System.err.println("Error: " + errorCode);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int errorCode = errorResponse.getStatusCode();

                    System.err.println("Error: " + errorCode);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError
                    error) {
                //Reject pages with SSL certificate errors
                handler.cancel();
            }

        });

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.requestFocus(View.FOCUS_DOWN);

        loadRoutingPage();
    }

    /**
     * Each call, including each reloadWeb, starts a new AsyncTask. Any exception while building
     * the request is kept and shown as a toast in onPostExecute, and the activity then finishes
     * without loading anything.
     */
    private void loadRoutingPage() {
        new AsyncTask<Void, Void, String>() {
            String url = "";
            Exception error = null;

            @Override
            protected String doInBackground(Void... voids) {
                String postData = "";

                try {
                    RoutingOptions routingOptions = omsystem.routeSettings.loadRoutingOptions();

                    boolean avoidMotorways = routingOptions.isAvoidMotorways();
                    boolean avoidTollRoads = routingOptions.isAvoidTollRoads();

                    // Adds the avoid-motorways and avoid-toll-roads flags to the base routing URL.
                    url = drivertrackRoutingHelper.urlHelper.appendUrlParams(routingUrl, avoidMotorways, avoidTollRoads);

                    System.err.println("url: " + url);
                    DriverConnect.Loggers.getRouting().Write(url);

                    // For version 2 the body comes from paramHelper.toUrlParamsString; otherwise
                    // postData stays empty and is unused.
                    if (ROUTING_VERSION == 2) {
                        boolean includeCasualReturns = omsystem.routeSettings.loadRoutingOptions().isIncludeCasualReturns();

                        getDriverConnect().getJobStore().getActiveLegsInUnsortedOrder(includeCasualReturns);

                        RoutingHelper help = new RoutingHelper(getApplicationContext());

                        postData = drivertrackRoutingHelper.urlHelper.paramHelper.toUrlParamsString();
                    }
                } catch (Exception ex) {
                    error = ex;
                }

                return postData;
            }

            @Override
            protected void onPostExecute(String data) {
                if (error != null) {
                    DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, error.getMessage(), DriverConnect.Toast.LENGTH_LONG);
                    finish();
                    return;
                }

                if (ROUTING_VERSION == 2) {
                    // postUrl sends the bytes as a form-encoded POST; getBytes uses the platform
                    // default charset.
                    webView.postUrl(url, data.getBytes());
                } else {
                    webView.loadUrl(url);
                }
            }
        }.execute();
    }

    /**
     * Blanks the WebView before closing and clears isLoading only after super.finish.
     */
    @Override
    public void finish() {
        disposeWebview();

        super.finish();

        isLoading = false;
    }

    /**
     * Stops any load, navigates to about:blank and drops history; failures are only printed.
     */
    protected void disposeWebview() {
        if(webView != null) {
            try {
                webView.stopLoading();
                webView.loadUrl("about:blank");
                webView.clearHistory();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onCloseClick(View v) {
        finish();
    }

    /**
     * Sends a fixed test string through the handler's javaFnCall.
     */
    public void onJSCallClick(View v) {
        _jsHandler.javaFnCall("call from JAVA to JS.");
    }

    /**
     * Always sets RESULT_OK with a routingCompleted extra. In auto mode it also sends the same
     * flag through the caller's ResultReceiver and closes the screen.
     */
    public void setRoutingCompleted() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("routingCompleted", true);
        setResult(Activity.RESULT_OK, returnIntent);

        if (this.autoRouting) {
            ResultReceiver rr = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);

            Bundle bnd = new Bundle();
            bnd.putBoolean("routingCompleted", true);

            rr.send(Activity.RESULT_OK, bnd);

            finish();
        }
    }

    public static boolean isVisible() {
        // Asks the shared ActivityStatusManager whether this activity class is currently visible.
        return ManagedActivity.ActivityStatusManager.instance.isVisible(RoutingWebBrowserActivity.class);
    }

    public static boolean isActive() {
        return isLoading;
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; nothing happens before the view
     * lookup.
     */
    public void setStatusMessage(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (statusMsgTextView != null) {
                    statusMsgTextView.setText(msg);
                }
            }
        });
    }

    /**
     * Re-runs the whole request build via the UI thread, from the background task through to the
     * new load.
     */
    public void reloadWeb() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRoutingPage();
            }
        });
    }
}
