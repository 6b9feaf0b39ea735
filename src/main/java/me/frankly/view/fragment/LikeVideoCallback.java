/*
 * Reports a successful like to the rest of the app by sending a local "like-video" broadcast that
 * carries the post id and is_like true. The start and error hooks take no action.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class LikeVideoCallback implements me.frankly.listener.RequestCallback {

    private final VideoAnswerFragment fragment;

    LikeVideoCallback(VideoAnswerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int error, String message) {

    }

    @Override
    public void onSuccess(Object result) {
        Intent intent = new Intent();
        intent.setAction("like-video");
        // Reads the fragment's current post when the callback fires, not when the request was
        // sent.
        intent.putExtra("post_id", fragment.post.getId());
        intent.putExtra("is_like", true);
        LocalBroadcastManager.getInstance(fragment.postsActivity).sendBroadcast(intent);
    }
}
