/*
 * Retry click for SongSearchFragment's empty screen: it calls requestSongs only when
 * FranklyApi.checkNetworkConnected reports a connection.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class SongSearchRetryClickListener implements View.OnClickListener {
    final SongSearchFragment fragment;
    SongSearchRetryClickListener(SongSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        if (FranklyApi.checkNetworkConnected(fragment.activity)) {
            fragment.requestSongs();
        }
    }
}
