/*
 * Follows a user from a VideoUserViewHolder row. onStart shows the followed icon and blocks
 * further taps, and onError shows the error and restores the icon; both are skipped once the
 * activity is finishing. onSuccess sets the user's is_following flag and then redraws the row at
 * the container's current position in the adapter's items.
 */
package me.frankly.adapter;

import android.view.View;
import android.widget.ImageView;

import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;

class FollowRequestCallback implements RequestCallback {
    final VideoUserViewHolder holder;
    final UniversalUser user;
    final ImageView followIcon;
    /**
     * This is the tapped follow icon, not the row's root view. Its tag holds the row's
     * DiscoverableObjectsContainer at the time onSuccess checks it.
     */
    final View itemView;
    final DiscoverableObjectsContainer container;

    FollowRequestCallback(VideoUserViewHolder holder, ImageView followIcon, UniversalUser u, View view, DiscoverableObjectsContainer x) {
        this.holder = holder;
        this.followIcon = followIcon;
        this.user = u;
        itemView = view;
        container = x;
    }

    @Override
    public void onStart() {
        if (!holder.controller.activity.isFinishing()) {
            holder.controller.activity.runOnUiThread(new FollowStartedTask(this));
        }
    }

    @Override
    public void onError(int errorcode, String errormessage) {
        if (!holder.controller.activity.isFinishing()) {
            holder.controller.activity.runOnUiThread(new FollowFailedMessageTask(this, errormessage));
        }
    }

    @Override
    public void onSuccess(Object response) {
        // Only update if the view is still bound to the same user
        if (user.getId() == ((DiscoverableObjectsContainer) itemView.getTag()).getUser().getId()) {
            user.setIs_following(true);
            // The position is looked up again because entries may have been added or removed since
            // the tap. indexOf returns -1 once the container has left the list, so no redraw is
            // posted.
            int pos = holder.controller.items.indexOf(container);
            if (pos >= 0) {
                holder.controller.activity.runOnUiThread(new NotifyItemTask(this, pos));
            }
        }
    }
}
