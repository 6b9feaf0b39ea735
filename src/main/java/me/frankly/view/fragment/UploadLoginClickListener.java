/*
 * Retry handler for the error empty state: when FranklyApi reports a network connection, it asks
 * MyUploadsFragment to fetch the next page again.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class UploadLoginClickListener implements View.OnClickListener {
    final MyUploadsFragment fragment;

    UploadLoginClickListener(MyUploadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (FranklyApi.checkNetworkConnected(this.fragment.activity)) {
            this.fragment.loadNextPage();
        }

    }
}
