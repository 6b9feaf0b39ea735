/*
 * Click handler that does nothing when FranklyApi reports no network connection, and otherwise
 * calls showUpcomingFeature on MusicMergeMediaActivity.
 */
package me.frankly.view.activity;

import android.view.View;

import me.frankly.config.FranklyApi;

class PlayClickListener implements View.OnClickListener {

    final MusicMergeMediaActivity activity;

    PlayClickListener(MusicMergeMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!FranklyApi.checkNetworkConnected(activity)) return;
        activity.showUpcomingFeature();
    }
}
