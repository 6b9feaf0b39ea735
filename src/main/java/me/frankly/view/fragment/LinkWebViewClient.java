/*
 * Watches navigation in WebViewFragment's WebView. Page start and page finish show and hide the
 * fragment's progress bar, and a login link followed while no access token is held goes to
 * LoginActivity instead of the WebView.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.frankly.config.FranklyApi;
import me.frankly.view.activity.LoginActivity;

class LinkWebViewClient extends WebViewClient {
    final WebViewFragment fragment;

    LinkWebViewClient(WebViewFragment webViewFragment) {
        this.fragment = webViewFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any URL containing "auth/login" while there is no token starts LoginActivity with
        // viewmode 0 and finishes the host activity; returning true keeps the WebView from loading
        // that URL.
        if (url.contains("auth/login") && !FranklyApi.hasAccessToken()) {
            Intent intent = new Intent(this.fragment.activity, LoginActivity.class);
            intent.putExtra("viewmode", 0);
            this.fragment.startActivity(intent);
            this.fragment.activity.finish();
            return true;
        }
        // The default result is returned for all other links.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.progressBar.setVisibility(View.GONE);
    }


}
