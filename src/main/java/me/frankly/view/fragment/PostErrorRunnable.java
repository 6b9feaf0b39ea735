/*
 * After a failed comment post, stops the loader and re-attaches the post button's click handler on
 * the UI thread, if the fragment is still shown.
 */
package me.frankly.view.fragment;

class PostErrorRunnable implements Runnable {
    final CommentPostCallback callback;

    PostErrorRunnable(CommentPostCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.fragment.activity.isFinishing() && callback.fragment.isAdded()) {
            callback.fragment.setLoading(false);
            callback.fragment.postArrow.setOnClickListener(callback.fragment);
        }
    }
}
