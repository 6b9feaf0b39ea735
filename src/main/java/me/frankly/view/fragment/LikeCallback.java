/*
 * Request callback for a like change on the video fragment's post; only success acts, by posting
 * LikeBroadcastRunnable to the UI thread to announce the change.
 */
package me.frankly.view.fragment;

import me.frankly.listener.RequestCallback;

class LikeCallback implements RequestCallback {
    final VideoAnswerFragment fragment;

    LikeCallback(VideoAnswerFragment videoAnswerFragment) {
        this.fragment = videoAnswerFragment;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onError(int i, String str) {
    }

    @Override
    public void onSuccess(Object obj) {
        this.fragment.getActivity().runOnUiThread(new LikeBroadcastRunnable(this));
    }

}
