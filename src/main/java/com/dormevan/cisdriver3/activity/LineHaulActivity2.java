/*
 * Opens the same driver-home page in a WebView with only JavaScript enabled, and shows a short
 * toast for each load error. Unlike the other line-haul screen, its close button shows a snackbar
 * and does not close the activity.
 */
package com.dormevan.cisdriver3.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.direct.cisdriver3.R;
import com.google.android.material.snackbar.Snackbar;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.util.HttpHelper;
import com.dormevan.cisdriver3universal.databinding.ActivityLineHaulBinding;

public class LineHaulActivity2 extends AppCompatActivity {


    private ActivityLineHaulBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityLineHaulBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        OMSystem system = OMSystem.getInstance(getApplicationContext());
        String url = HttpHelper.Utils.appendSegmentToUrl(system.getSpecificSystemSettings().getFullServerUrl(),"/form/driver-home.htm");

        WebView webView = binding.webView;
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView errorView, int errorCode,
                                        String description, String failingUrl) {

                Toast.makeText(LineHaulActivity2.this, description, Toast.LENGTH_SHORT).show();
            }

            // forward to the legacy error callback
            @Override
            public void onReceivedError(final WebView errorView,final WebResourceRequest req,final WebResourceError rerr) {
                // The request-based callback also fires for failed subresources such as images, so
                // one page can produce several toasts.
                onReceivedError(errorView,rerr.getErrorCode(),rerr.getDescription().toString(),req.getUrl().toString());
            }
        };

        webView.setWebViewClient(webViewClient);
        System.err.println(url);
        webView.loadUrl(url);
        // This click only shows a snackbar anchored to button1 with no action handler, and the
        // activity stays open.
        binding.buttonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAnchorView(R.id.button1)
                        .setAction("Action", null).show();
            }
        });


    }
}
