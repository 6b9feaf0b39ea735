/*
 * Handles the result of an intro-video request made by DiscoverUserListAdapter.requestIntroVideo,
 * ignoring both outcomes once the activity is finishing. A success whose body fails
 * AppHelper.isSuccessResponse is rerouted to onError with code 1022 and null data. A real success
 * invalidates cache entry 176, shows a confirmation and tracks the request. An error restores the
 * request placeholder and clears the user's requested flag, which the adapter set before the reply
 * arrived.
 */
package me.frankly.adapter;

import android.widget.ImageView;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppHelper;

class IntroVideoCallback implements RequestCallback {

  final UniversalUser user;

  final ImageView view;

  final DiscoverUserListAdapter adapter;

  IntroVideoCallback(DiscoverUserListAdapter adapter, UniversalUser user, ImageView view) {
    this.adapter = adapter;
    this.user = user;
    this.view = view;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onSuccess(Object obj) {
    if (!adapter.activity.isFinishing()) {
      // The body is cast to String, so success payloads must be strings.
      if (!AppHelper.isSuccessResponse((String) obj)) {
        onError(1022, null);
      } else {
        FranklyApi.invalidateCacheByResId(176);
        FranklyApi.showError(adapter.activity, R.string.success_intro_video_requested);
        adapter.buildEventProperties(user);
        adapter.activity.trackEvent("Intro video requested", adapter.eventProperties);
      }
    }
  }

  @Override
  public void onError(int code, String data) {
    if (!adapter.activity.isFinishing()) {
      view.setImageResource(R.drawable.placeholder_intro_req);
      FranklyApi.showErrorCode(adapter.activity, code, data);
      user.setProfile_video_requested(false);
      DiscoverableObjectsContainer item = new DiscoverableObjectsContainer();
      item.setUser(user);
    }
  }
}
