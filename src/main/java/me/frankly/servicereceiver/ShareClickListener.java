/*
 * Handles a tap on the download snackbar's share action. It sets the static click flag, cancels
 * the matching notification and sends a local "dismiss_snackbar" broadcast. It then shares either
 * the user's own profile video or the post held in the container. Button type 13 is set on the
 * event properties for both branches.
 */
package me.frankly.servicereceiver;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import me.frankly.R;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AppPreferences;
import me.frankly.util.NotificationHelper;
import me.frankly.util.ShareUtils;

class ShareClickListener implements View.OnClickListener {
    final DownloadCompleteReceiver outer;
    final DiscoverableObjectsContainer container;

    ShareClickListener(DownloadCompleteReceiver outer, DiscoverableObjectsContainer container) {
        this.outer = outer;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        DownloadCompleteReceiver.shareClicked = true;
        // The notification id is the hash code of the container id.
        NotificationHelper.cancelNotification(outer.activity, container.getId().hashCode());
        Intent intent = new Intent("dismiss_snackbar");
        LocalBroadcastManager.getInstance(outer.activity).sendBroadcast(intent);
        EventProperties properties = new EventProperties();
        properties.setButtonType(13);
        // A container whose id equals the current user's id stands for the user's own profile. Its
        // message is the profile_share text followed by the user's web link, and the video file
        // comes from the activity's own path.
        if (container.getId().equals(AppPreferences.getUserId())) {
            String message = outer.activity.getString(R.string.profile_share) + AppPreferences.getCurrentUser().getWeb_link();
            properties.entity_id = container.getId();
            properties.screen_name = "profile";
            properties.entity_type = "profile";
            properties.entity_sub_type = "video";
            Analytics.sendEvent(outer.activity, "Share init", properties);
            ShareUtils.shareVideo(outer.activity, null, message, outer.activity.getMyVideoPath());
        } else {
            // Any other container is treated as a post; the post's id and screen name go into the
            // event before it is shared on its own platform.
            PostObject post = container.getPost();
            properties.entity_id = post.getId();
            properties.screen_name = post.getScreenName();
            ShareUtils.shareAnswer(outer.activity, properties, post, post.getSharePlatform());
        }
    }
}
