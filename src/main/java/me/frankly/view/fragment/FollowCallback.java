/*
 * Handles the result of a request about following the video answer's author. On failure it passes
 * the author's id and true to onFollowStateChanged. On success it marks the author as not
 * followed, clears the cached user data and tells the rest of the app through a local broadcast.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;

class FollowCallback implements RequestCallback {
    final VideoAnswerFragment fragment;

    FollowCallback(VideoAnswerFragment videoAnswerFragment) {
        this.fragment = videoAnswerFragment;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onError(int i, String str) {
        // Passes true, the opposite of the false recorded on success.
        this.fragment.onFollowStateChanged(this.fragment.post.getAnswer_author().getId(), true);
    }

    public void onSuccess(Object obj) {
        VideoAnswerFragment videoAnswerFragment = this.fragment;
        // Menu slot 4 is relabelled "Ask" once the author is no longer followed.
        videoAnswerFragment.menuItems.set(4, "Ask");
        FranklyApi.invalidateUserCaches(this.fragment.post.getAnswer_author().getId(), this.fragment.post.getAnswer_author().getUsername());
        this.fragment.post.getAnswer_author().setIs_following(false);
        Intent intent = new Intent();
        intent.setAction("follow-user");
        // The broadcast carries the author id and is_following=false so local receivers of
        // "follow-user" can update their views.
        intent.putExtra("userId", this.fragment.post.getAnswer_author().getId());
        intent.putExtra("is_following", false);
        LocalBroadcastManager.getInstance(this.fragment.activity).sendBroadcast(intent);
    }
}
