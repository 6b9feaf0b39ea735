/*
 * Empty-state retry action: it loads the next page again only when FranklyApi reports a network
 * connection; otherwise the click does nothing.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class MediaListRetryClickListener implements View.OnClickListener {
    final MediaListFragment fragment;

    MediaListRetryClickListener(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (FranklyApi.checkNetworkConnected(fragment.activity))
            fragment.loadNextPage();
    }
}
