/*
 * Handles the response to the request made by ProfileFragment.loadProfile. On success it stores
 * the parsed user on the fragment, redraws the header on the UI thread and then calls loadStream
 * with the same refresh flag, so on another user's profile the profile always loads before the
 * first stream page. On failure it clears the loading flag, stops the refresh spinner and blocks
 * scroll paging.
 */
package me.frankly.view.fragment;

import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.SingleUniversalUserContainer;
import me.frankly.util.JsonUtils;

class ProfileCallback implements RequestCallback {
    final ProfileFragment profile;
    final boolean refresh;

    ProfileCallback(ProfileFragment profile, boolean refresh) {
        this.profile = profile;
        this.refresh = refresh;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errorCode, String errorResponse) {
        // endReached stops ProfileScrollListener from asking for more pages, and clearing loading
        // lets the next loadProfile or loadStream go through.
        profile.endReached = true;
        profile.loading = false;
        profile.activity.runOnUiThread(new ResetRefreshRunnable(this));
        if (profile.isAdded()) {
            FranklyApi.showErrorCode(profile.activity, errorCode, errorResponse);
            // A 404 closes the whole screen; any other code puts the adapter into an error load
            // state through handleRequestError.
            if (errorCode == 404)
                profile.activity.finish();
            else
                profile.handleRequestError(errorCode);
        }
    }

    @Override
    public void onSuccess(Object response) {
        if (profile.isAdded()) {
            SingleUniversalUserContainer container = JsonUtils.fromJson((String) response,
                    SingleUniversalUserContainer.class);
            // A body that does not parse, or one without a user, goes through onError with code
            // 1022, which takes the non-404 path.
            if (container == null || container.getUser() == null) {
                onError(1022, null);
            } else {
                profile.endReached = false;
                // Marks the profile as loaded, so reloadProfile afterwards fetches the stream
                // instead of the profile.
                profile.useStreamRefresh = true;
                profile.loading = false;
                profile.user = container.getUser();
                profile.userId = profile.user.getId();
                profile.userName = profile.user.getUsername();
                profile.activity.runOnUiThread(new UpdateHeaderRunnable(this));
                // loading was cleared just above, so loadStream's in-progress guard does not
                // reject this call.
                profile.loadStream(refresh);
            }
        }
    }
}
