/*
 * Opens the server's driver-home form page in a WebView with JavaScript, DOM storage, database and
 * geolocation turned on. Links followed through the legacy URL callback load in the same WebView,
 * and client certificate or HTTP login requests are cancelled. A chrome client handles the page's
 * file uploads, and chooser results come back through onActivityResult; the close button finishes
 * the activity.
 */
package com.dormevan.cisdriver3.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.entensions.UploadHandleChromeClient;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.util.HttpHelper;
import com.dormevan.cisdriver3universal.databinding.ActivityLineHaulBinding;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.ArrayDeque;

public class LineHaulActivity extends AppCompatActivity {

    private WebView webView;
    private ActivityLineHaulBinding binding;
    private UploadHandleChromeClient chromeClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityLineHaulBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        OMSystem system = OMSystem.getInstance(getApplicationContext());
        // The page address is the configured full server URL with the form path appended.
        String url = HttpHelper.Utils.appendSegmentToUrl(system.getSpecificSystemSettings().getFullServerUrl(),"/form/driver-home.htm");

        webView = binding.webView;
        // The safe browsing allowlist call needs API 27 or later; the callback only prints whether
        // the list was accepted.
        if (Build.VERSION.SDK_INT >= 27) {
            String defaultUrl = system.getSpecificSystemSettings().getServerUrl();
            List<String> urlsCollection = new ArrayDeque<>();
            urlsCollection.add(defaultUrl);
            urlsCollection.add("courier.example");
            WebView.setSafeBrowsingWhitelist(urlsCollection, new ValueCallback<Boolean>() {
                @Override public void onReceiveValue(Boolean value) {
                    System.err.println(value);
                }
            });
        }
        webView.getSettings().setJavaScriptEnabled(true);

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Loads the link inside this WebView and returns true, so the platform does not pass
            // it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                System.err.println("check");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);


            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                System.err.println("check");
            }

            // Cancelled so the page does not wait for a certificate that this screen never
            // supplies.
            @Override
            public void onReceivedClientCertRequest (WebView view, ClientCertRequest request){
                System.err.println("check");
                request.cancel();
            }

            // Cancelled, so pages that need an HTTP login fail instead of prompting for one.
            @Override
            public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler,
                                                                String host, String realm){
                System.err.println("check");
                handler.cancel();
            }

        };
        webView.setWebViewClient(webViewClient);
        // Kept in a field so that onActivityResult can pass chooser results back to it.
        webView.setWebChromeClient(chromeClient = new UploadHandleChromeClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true);
        System.err.println(url);
        Map<String, String> noCacheHeaders = new HashMap<String, String>();
// Add X-Requested-With with a null value
        noCacheHeaders.put("X-Requested-With", null);
        webView.loadUrl(url, noCacheHeaders);

        binding.buttonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the page's upload field waits for what its file chooser gives
        chromeClient.onActivityResult(requestCode, resultCode, data);
    }
}
