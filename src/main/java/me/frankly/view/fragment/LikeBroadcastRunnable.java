/*
 * Sends an in-app local broadcast that the fragment's current post is now not liked, carrying the
 * post id and is_like=false.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class LikeBroadcastRunnable implements Runnable {
    final LikeCallback callback;

    LikeBroadcastRunnable(LikeCallback likeCallback) {
        this.callback = likeCallback;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction("like-video");
        intent.putExtra("post_id", this.callback.fragment.post.getId());
        intent.putExtra("is_like", false);
        // The fragment's activity is the context; LikeCallback posts this runnable to the UI
        // thread.
        LocalBroadcastManager.getInstance(this.callback.fragment.activity).sendBroadcast(intent);
    }
}
