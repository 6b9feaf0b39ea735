/*
 * Finishes a follow request started from a friend search row. On error it sets the user at the
 * saved position back to not following and redraws that row, unless the activity is finishing. On
 * success it clears the user's cached data and sends a local follow-user broadcast with the user
 * id and is_following set to true.
 */
package me.frankly.adapter;

import android.content.Intent;

import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;

class FollowCallback implements RequestCallback
{
final FollowClickListener followClickListener;

/**
 * The list position captured when the follow tap happened, used to find the item again on error.
 */
final int position;

final UniversalUser user;

FollowCallback(FollowClickListener followClickListener, int position, UniversalUser user)
  {
    this.followClickListener = followClickListener;
    this.position = position;
    this.user = user;
  }

@Override
public void onError(int errorCode, String message)
  {
    if (!this.followClickListener.holder.parent.activity.isFinishing())
    {
      DiscoverableObjectsContainer container = this.followClickListener.holder.parent.friends.get(this.position);
      container.getUser().setIs_following(false);
      this.followClickListener.holder.parent.notifyItemChanged( this.position);
    }
  }

@Override
public void onStart() {}

@Override
public void onSuccess(Object response)
  {
    FranklyApi.invalidateUserCaches(this.user.getId(), this.user.getUsername());
    Intent intent = new Intent();
    intent.setAction("follow-user");
    intent.putExtra("userId", this.user.getId());
    intent.putExtra("is_following", true);
    android.support.v4.content.LocalBroadcastManager.getInstance(this.followClickListener.holder.parent.activity).sendBroadcast(intent);
  }
}
