/*
 * Finishes an unfollow request from a friend search row. On error it sets the user at the saved
 * position back to following and redraws that row, unless the activity is finishing. On success it
 * clears the user's caches and sends a local follow-user broadcast with is_following set to false.
 */
package me.frankly.adapter;

import android.content.Intent;

import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;

class FriendSearchUnfollowCallback implements RequestCallback
{
final int position;
final UniversalUser user;

final FollowClickListener followClickListener;

FriendSearchUnfollowCallback(FollowClickListener folloclickListener, int position, UniversalUser user)
  {
      this.followClickListener = folloclickListener;
    this.position = position;
    this.user = user;
  }

@Override
public void onError(int errorCode, String message)
  {
    if (!this.followClickListener.holder.parent.activity.isFinishing())
    {
      DiscoverableObjectsContainer container = this.followClickListener.holder.parent.friends.get(this.position);
      // Restores the state the user had before the tap, because FollowClickListener cleared the
      // flag before sending.
      container.getUser().setIs_following(true);
      this.followClickListener.holder.parent.notifyItemChanged(this.position);
    }
  }

@Override
public void onStart() {}

@Override
public void onSuccess(Object response)
  {
    FranklyApi.invalidateUserCaches(this.user.getId(),
        this.user.getUsername());
    Intent intent = new Intent();
    intent.setAction("follow-user");
    intent.putExtra("userId", this.user.getId());
    intent.putExtra("is_following", false);
    android.support.v4.content.LocalBroadcastManager.getInstance(this.followClickListener.holder.parent.activity).sendBroadcast(intent);
  }
}
