/*
 * Shows a web search for a product name in a WebView, with a progress bar and an indefinite
 * snackbar while the page loads.
 */
package com.fenrario.expiry.Tabs;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrario.expiry.MainActivity;
import com.fenrario.expiry.R;

public class Tab1 extends Fragment {

    /**
     * Static so that Tab0 can call load without holding an instance of this fragment.
     */
    static WebView mWebView;
    static Snackbar snackbar;
    static View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.tab1, container, false);

        mWebView = view.findViewById(R.id.webview);
        view.findViewById(R.id.progressBar1).setVisibility(View.GONE);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is enabled so that the loaded search page can run its scripts.
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            // Hides the progress bar, reveals the page and removes the snackbar that load showed.
            @Override
            public void onPageFinished(WebView view, String url) {
                Tab1.view.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                snackbar.dismiss();
            }
        });

        return view;
    }

    /**
     * Needs onCreateView to have run first, since view and mWebView are set there. The name is
     * encoded into the address. The snackbar stays until the page finishes.
     */
    public static void load(String key_word) {
        view.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        // Hides this tab's placeholder layout once a search starts.
        view.findViewById(R.id.rl_if).setVisibility(View.GONE);
        mWebView.loadUrl("http://www.giallozafferano.it/ricerca-ricette/" + Uri.encode(key_word));
        snackbar = Snackbar.make(view, MainActivity.a.getString(R.string.tx_searchdin), Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }

}
