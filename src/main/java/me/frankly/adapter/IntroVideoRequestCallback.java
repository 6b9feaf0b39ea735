/*
 * Finishes an intro-video request sent from a comment row's thumbnail, skipping all work once the
 * activity is finishing. A failure, or a response AppHelper rejects, restores the request
 * placeholder, shows the error and clears the author's requested flag, so the user can ask again.
 * A real success shows a confirmation, tracks an event, invalidates cached data for the author and
 * broadcasts intro_video_requested locally with the author's id.
 */
package me.frankly.adapter;

import android.content.Intent;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.CommentObject;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.AppHelper;

class IntroVideoRequestCallback implements RequestCallback {

    final CommentViewHolder holder;
    final CommentObject comment;

    IntroVideoRequestCallback(CommentViewHolder holder, CommentObject comment){
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        if (!holder.adapter.activity.isFinishing()) {
            holder.introVideoImage.setImageResource(R.drawable.placeholder_intro_req);
            FranklyApi.showErrorCode(holder.adapter.activity, errCode, errMsg);
            comment.getComment_author().setProfile_video_requested(false);
        }
    }

    @Override
    public void onSuccess(Object object) {
        if (!holder.adapter.activity.isFinishing()) {
            String response = (String) object;
            if (!AppHelper.isSuccessResponse(response)) {
                // Routing into onFailure, with code 1022 and a null message, reuses its undo
                // steps.
                onFailure(1022, null);
            } else {
                FranklyApi.showError(holder.adapter.activity, R.string.success_intro_video_requested);

                EventProperties properties = new EventProperties();
                properties.entity_username = comment
                        .getComment_author().getUsername();
                properties.entity_id = comment.getComment_author().getId();

                properties.screen_name = "comment";
                properties.screen_type = "comment";

                holder.adapter.activity.trackEvent(
                        "Intro video requested", properties);

                FranklyApi.invalidateUserCaches(comment
                        .getComment_author().getId(), comment
                        .getComment_author().getUsername());

                // Sent only within the app through LocalBroadcastManager. Receivers match it by
                // the action string and read "userId".
                Intent intent = new Intent();
                intent.setAction("intro_video_requested");
                intent.putExtra("userId", comment
                        .getComment_author().getId());

                android.support.v4.content.LocalBroadcastManager.getInstance(holder.adapter.activity).sendBroadcast(intent);
            }
        }
    }
}
