/*
 * Hosts a WebView that loads the URL from the "weblink" argument, with JavaScript and zoom
 * enabled. LinkWebViewClient shows a progress bar while pages load and sends login links to
 * LoginActivity when no access token is held.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import me.frankly.R;

public class WebViewFragment extends BaseFragment {


    private static final String TAG = WebViewFragment.class.getSimpleName();
    private String webLinkKey;

    /**
     * Package-private so that LinkWebViewClient can show and hide it from its page callbacks.
     */
    ProgressBar progressBar;

    public WebViewFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, both weblink and webLinkKey stay null.
        String weblink = null;
        if (getArguments() != null) {
            weblink = getArguments().getString("weblink");
            webLinkKey = getArguments().getString("key");
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        WebView wvLink = (WebView) view.findViewById(R.id.wv_link);
        // The progress bar is assigned before the client is set and the URL loaded, since
        // LinkWebViewClient's callbacks use it.
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_web_view_progressBar);

        wvLink.setWebViewClient(new LinkWebViewClient(this));
        WebSettings settings = wvLink.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        wvLink.loadUrl(weblink);

        return view;
    }
}
