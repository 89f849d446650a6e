package com.app.lt.scores2.lt_Activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.lt.scores2.R;

/**
 * In-app browser for the "url" extra; every link followed stays inside this WebView.
 */
public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Throws if the theme provides no action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webView2);

        progressBar = findViewById(R.id.progressBar);

        // getStringExtra returns null rather than throwing when the extra is missing; the null
        // check before loading handles that case.
        try {
            url = getIntent().getStringExtra("url");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(WebViewActivity.this, "Error, intenta nuevamente.", Toast.LENGTH_LONG).show();
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        WebViewClient client;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            client = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The bar is only ever hidden, so later page loads show no progress.
                    progressBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Every link is loaded here with no host filtering, and returning true keeps
                    // other apps from opening it.
                    webView.loadUrl(request.getUrl().toString());
                    return true;
                }
            };
        } else {
            client = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    webView.loadUrl(url);
                    return true;
                }
            };
        }

        webView.setWebViewClient(client);

        // Without a URL the view stays blank and only the toast appears.
        if (url != null)
            webView.loadUrl(url);
        else
            Toast.makeText(WebViewActivity.this, "Error, intenta nuevamente.", Toast.LENGTH_LONG).show();
    }
}
