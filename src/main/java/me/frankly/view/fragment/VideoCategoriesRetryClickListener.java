/*
 * Retry handler for the video categories screen: a tap asks the fragment to load its next page,
 * but only after a connectivity check made through the fragment's activity.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class VideoCategoriesRetryClickListener implements View.OnClickListener {
    final VideoCategoriesFragment fragment;

    VideoCategoriesRetryClickListener(VideoCategoriesFragment videoCategoriesFragment) {
        this.fragment = videoCategoriesFragment;
    }

    public void onClick(View view) {
        // Without a network connection the tap does nothing.
        if (FranklyApi.checkNetworkConnected(this.fragment.activity)) {
            this.fragment.loadNextPage();
        }
    }
}
