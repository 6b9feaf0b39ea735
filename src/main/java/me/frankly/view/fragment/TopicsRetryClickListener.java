/*
 * Click handler that, when FranklyApi reports a network connection, makes MusicTopicsFragment load
 * its next page through loadMore; with no connection the click does nothing here.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class TopicsRetryClickListener implements View.OnClickListener {
    final MusicTopicsFragment fragment;

    TopicsRetryClickListener(MusicTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (FranklyApi.checkNetworkConnected(fragment.activity)) {
            fragment.loadMore();
        }
    }
}
