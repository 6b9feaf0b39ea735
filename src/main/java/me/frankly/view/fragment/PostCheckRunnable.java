/*
 * Applies a successful post check on the UI thread. A reposted post is announced as reposted, and
 * the viewer's own post is broadcast as deleted. In both cases, and when neither applies, the
 * fragment's page is removed from the activity at its position.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.frankly.config.ApiEndpoints;
import me.frankly.config.FranklyApi;

class PostCheckRunnable implements Runnable {

    private final PostCheckCallback callback;

    PostCheckRunnable(PostCheckCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        // Tests the post handed to the callback, while the branches below use the fragment's own
        // post for ids and authors.
        if (callback.post.is_reposted()) {
            callback.fragment.postsActivity.broadcastRepost(callback.fragment.post.getId(), true,
                    callback
                    .fragment.parentScreen);
        } else if (callback.fragment.isCurrentUser(callback.fragment.post.getAnswer_author().getId())) {
            Intent intent = new Intent("delete_post");
            intent.putExtra("post_id", callback.fragment.post.getId());
            LocalBroadcastManager.getInstance(callback.fragment.postsActivity).sendBroadcast(intent);
        }
        callback.fragment.postsActivity.deletePostAt(callback.fragment.position);
        // For open questions, cached responses whose path matches the feed endpoint are dropped,
        // so later feed requests are not answered from the cache.
        if (callback.fragment.post.getQuestion().getOpen_question()) {
            FranklyApi.invalidateCacheMatching(ApiEndpoints.getPath(118) + "feed");
        }
    }
}
