/*
 * Handles the server reply to a comment delete, but only while the activity is not finishing. Both
 * outcomes clear the adapter's requestInProgress flag. A body that parses as a CommentID removes
 * the row on the UI thread and shows a confirmation; an unparseable one shows a generic API
 * failure.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.CommentID;
import me.frankly.util.JsonUtils;

class DeleteCommentCallback implements RequestCallback {

    final CommentAdapter adapter;
    final int position;

    DeleteCommentCallback(CommentAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onStart() {
        // Shows a deleting message when the request starts.
        FranklyApi.showError(adapter.activity,
                R.string.progress_deleting_comment);
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        if (!adapter.activity.isFinishing()) {
            adapter.requestInProgress = false;
            FranklyApi.showErrorCode(adapter.activity, errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(Object object) {
        if (!adapter.activity.isFinishing()) {
            adapter.requestInProgress = false;
            // The success payload is the raw response string.
            final String response = (String) object;
            CommentID commentID = JsonUtils.fromJson(response,
                    CommentID.class);
            if (commentID == null) {
                FranklyApi.showError(adapter.activity,
                        R.string.error_api_failure);
            } else {
                // RemoveCommentTask reads the position kept here.
                adapter.activity.runOnUiThread(new RemoveCommentTask(this));
                FranklyApi.showError(adapter.activity,
                        R.string.success_comment_deleted);
            }
        }
    }

}
