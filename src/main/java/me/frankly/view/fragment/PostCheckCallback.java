/*
 * Receives the deleteAnswer result started by checkPostStatus. On success it passes itself, and
 * with it the fragment and the checked post, to PostCheckRunnable on the UI thread, because that
 * runnable touches the activity.
 */
package me.frankly.view.fragment;

import me.frankly.model.newmodel.PostObject;

class PostCheckCallback implements me.frankly.listener.RequestCallback {

    final VideoAnswerFragment fragment;
    final PostObject post;

    PostCheckCallback(VideoAnswerFragment fragment, PostObject post){
        this.fragment = fragment;
        this.post = post;
    }

    @Override
    public void onStart() {}

    @Override
    public void onError(int error, String message) {}

    @Override
    public void onSuccess(Object result) {
        fragment.postsActivity.runOnUiThread(new PostCheckRunnable(this));
    }

}
