package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class RetryClickListener5 implements View.OnClickListener {

    final SongCategoryFragment fragment;

    RetryClickListener5(SongCategoryFragment songCategoryFragment) {
        this.fragment = songCategoryFragment;
    }

    /**
     * Without a network connection the tap does nothing, and the empty state stays.
     */
    @Override
    public void onClick(View view) {
        if (FranklyApi.checkNetworkConnected(fragment.activity)) {
            fragment.loadNextPage();
        }
    }
}
