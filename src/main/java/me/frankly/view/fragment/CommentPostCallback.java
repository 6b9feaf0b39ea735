/*
 * Handles the result of posting one comment and passes it to the UI thread. A parsed id goes to
 * PostSuccessRunnable; a failure goes to PostErrorRunnable after the request error is shown. Both
 * paths are skipped once the activity is finishing or the fragment is detached.
 */
package me.frankly.view.fragment;

import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.IdOnlyResponse;
import me.frankly.util.JsonUtils;

class CommentPostCallback implements RequestCallback {
    final CommentsFragment fragment;
    final String commentBody;
    /**
     * The body sent is kept so the success path can add the comment locally without reading the
     * input box again.
     */
    CommentPostCallback(CommentsFragment fragment, String body) {
        this.fragment = fragment;
        commentBody = body;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onError(int eCode, String content) {
        if (!fragment.activity.isFinishing() && fragment.isAdded()) {
            FranklyApi.showRequestError(
                    fragment.activity, eCode,
                            content);
            fragment.activity.runOnUiThread(new PostErrorRunnable(this));
        }
    }

    @Override
    public void onSuccess(Object content) {
        if (!fragment.activity.isFinishing() && fragment.isAdded()) {
            IdOnlyResponse objectId = JsonUtils.fromJson(
                    (String) content, IdOnlyResponse.class);
            // A response that does not parse is routed through onError with the fixed code 1022
            // and no content, so the post button is still re-attached.
            if (objectId == null) {
                onError(1022, null);
                return;
            }
            fragment.activity.runOnUiThread(new PostSuccessRunnable(this,objectId));
        }
    }
}
