/*
 * Handles the reply to an intro video request made from a friend search thumbnail. A failure, or a
 * reply that AppHelper does not accept as a success, puts back the request placeholder, shows the
 * error and clears the requested flag so the user can ask again. A success clears a cache, shows a
 * confirmation and tracks an event.
 */
package me.frankly.adapter;

import android.widget.ImageView;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppHelper;

class IntroRequestCallback implements RequestCallback
{
final FriendSearchHolder holder;
final UniversalUser user;
final ImageView view;

IntroRequestCallback(FriendSearchHolder holder,UniversalUser user, ImageView view)
  {
      this.holder = holder;
    this.user = user;
    this.view = view;
  }

@Override
public void onError(int errorCode, String message)
  {
    if (!this.holder.parent.activity.isFinishing())
    {
        this.view.setImageResource(R.drawable.placeholder_intro_req);
        FranklyApi.showErrorCode(this.holder.parent.activity, errorCode, message);
        // Clearing the flag lets ProfilePicClickListener send a new request on the next tap.
        this.user.setProfile_video_requested(false);
        new DiscoverableObjectsContainer().setUser(this.user);
    }
  }

@Override
public void onStart() {}

@Override
public void onSuccess(Object response)
  {
    if (!this.holder.parent.activity.isFinishing())
    {
      String str = (String)response;
      // an unsuccessful response is handled as an error
      if (!AppHelper.isSuccessResponse(str))
        onError(1022, null);
      else
      {
        FranklyApi.invalidateCacheByResId(163);
        FranklyApi.showError(this.holder.parent.activity, R.string.success_intro_video_requested);
        // fillEventProperties must run first, because trackEvent reads the eventProperties it
        // stores.
        this.holder.parent.fillEventProperties(this.user);
        this.holder.parent.activity.trackEvent("Intro video requested"
            ,holder.parent.eventProperties);
      }
    }
  }
}
