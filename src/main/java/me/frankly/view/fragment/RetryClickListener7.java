package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class RetryClickListener7 implements View.OnClickListener {
    final VideoCategoriesFragment fragment;

    RetryClickListener7(VideoCategoriesFragment videoCategoriesFragment) {
        this.fragment = videoCategoriesFragment;
    }

    public void onClick(View view) {
        // Without a network connection the tap does nothing.
        if (FranklyApi.checkNetworkConnected(this.fragment.activity)) {
            this.fragment.loadNextPage();
        }
    }
}
