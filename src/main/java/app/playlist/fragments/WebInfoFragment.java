/*
 * Displays a web page in a WebView, taking the url and an optional title from the fragment
 * arguments. onCreateView reads the arguments, and onViewCreated sets the title, with a fixed
 * fallback when none was passed, enables JavaScript, installs a WebViewClient and loads the url.
 * The client loads each link navigation into the same WebView and hides the progress bar when a
 * page finishes; a missing url shows a toast instead.
 */
package app.playlist.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.lt.scores2.R;

public class WebInfoFragment extends Fragment {
    WebView webView;
    String url;
    String title;
    ProgressBar progressBar;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            url = this.getArguments().getString ("url");
            title = this.getArguments().getString ("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate (R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);
        if (title == null) {
            getActivity().setTitle ("Información");
        } else {
            getActivity().setTitle (title);
        }
        webView = view.findViewById (R.id.webv);
        progressBar = view.findViewById (R.id.progress);
        webView.getSettings().setJavaScriptEnabled (true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically (true);
        WebViewClient webViewClient;
        // Both branches behave the same; the first overrides the WebResourceRequest form of
        // shouldOverrideUrlLoading and the second the String form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewClient = new WebViewClient () {
                @Override
                public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
                    System.out.println("---" + request.getUrl().toString());
                    // Returning true tells the WebView this navigation is handled here; the url is
                    // then loaded into this same view.
                    webView.loadUrl (request.getUrl().toString());
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Nothing sets the progress bar back to visible, so it stays hidden for every
                    // later page.
                    progressBar.setVisibility (View.GONE);
                    super.onPageFinished(view, url);
                }
            };
        } else {
            webViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading (WebView view, String url) {
                    webView.loadUrl (url);
                    return true;
                }

                @Override
                public void onPageFinished (WebView view, String url) {
                    progressBar.setVisibility (View.GONE);
                    super.onPageFinished(view, url);
                }
            };
        }
        webView.setWebViewClient (webViewClient);
        System.out.println ("url a cargar: " + url);
        // A null url, for example after missing arguments caused the caught exception in
        // onCreateView, shows the toast and loads nothing.
        if (url != null) {
            webView.loadUrl (url);
        } else {
            Toast.makeText (this.getContext(), "Error, intenta nuevamente.", Toast.LENGTH_LONG).show();
        }
    }
}
