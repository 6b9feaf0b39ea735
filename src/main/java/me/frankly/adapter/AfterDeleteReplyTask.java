/*
 * Runs on the UI thread after a reply delete succeeds. It clears the answered mark for the post
 * through the trending adapter's callback, then invalidates three cached API responses so that the
 * next load fetches them again.
 */
package me.frankly.adapter;

import me.frankly.config.ApiEndpoints;
import me.frankly.config.FranklyApi;
import me.frankly.util.AppPreferences;

/**
 * Invalidates feed cache on successful reply delete
 */
class AfterDeleteReplyTask implements Runnable {

    private final DeleteReplyCallback callback;

    AfterDeleteReplyTask(DeleteReplyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.holder.feedAdapter.callback.resetAnswered(callback.post.getId());

        // Invalidate cache of feed to reflect changes the next time
        StringBuilder urlBuilder = new StringBuilder(ApiEndpoints.getPath(118));
        // The first key is the path for id 118 with 'feed' appended.
        urlBuilder.append("feed");
        FranklyApi.invalidateCacheMatching(urlBuilder.toString());

        // Invalidate the question's cache too
        urlBuilder = new StringBuilder(ApiEndpoints.getPath(140));
        // Builds '<path 140>?question_id=<id>' from the question of the deleted reply.
        urlBuilder.append('?').append("question_id").append('=').append(callback.post.getQuestion().getId());

        FranklyApi.invalidateCacheMatching(urlBuilder.toString());
        // The third key is the current user's 'multitype' path under path 10, so AppPreferences
        // must hold a current user at this point.
        FranklyApi.invalidateCacheMatching(ApiEndpoints.getPath(10) + "/" +
                AppPreferences.getCurrentUser().getId() + "/multitype");
    }
}
