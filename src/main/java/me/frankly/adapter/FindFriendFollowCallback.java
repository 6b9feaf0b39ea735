/*
 * Receives the events of a follow request for a user row. It passes each one to the activity's UI
 * thread as a small Runnable that updates the holder's invite button.
 */
package me.frankly.adapter;

import me.frankly.callback.RequestCallback;
import me.frankly.model.response.DiscoverableObjectsContainer;

class FindFriendFollowCallback implements RequestCallback
{
final FindFriendHolder holder;
final DiscoverableObjectsContainer container;

FindFriendFollowCallback(FindFriendHolder holder, DiscoverableObjectsContainer container)
  {
    this.holder = holder;
    this.container = container;
  }

@Override
public void onError(int errorCode, String message)
  {
      // FollowErrorUiUpdater restores the follow label and colour and shows an error message.
      holder.parentAdapter.activity.runOnUiThread(new FollowErrorUiUpdater(this));
  }

@Override
public void onStart()
  {
      holder.parentAdapter.activity.runOnUiThread(new FollowingUiUpdater(this));
  }

@Override
public void onSuccess(Object response)
  {
      holder.parentAdapter.activity.runOnUiThread(new FollowButtonUpdater(this));
  }

}
