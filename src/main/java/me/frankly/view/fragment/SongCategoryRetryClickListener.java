/*
 * Retry button handler for the category empty state. When a network connection is reported, it
 * asks the fragment for the next page; that call still does nothing while a load runs or when no
 * pages remain.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class SongCategoryRetryClickListener implements View.OnClickListener {

    final SongCategoryFragment fragment;

    SongCategoryRetryClickListener(SongCategoryFragment songCategoryFragment) {
        this.fragment = songCategoryFragment;
    }

    @Override
    public void onClick(View view) {
        if (FranklyApi.checkNetworkConnected(fragment.activity)) {
            fragment.loadNextPage();
        }
    }
}
