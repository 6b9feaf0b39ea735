/*
 * Handles one page of the profile stream requested by ProfileFragment.loadStream. A parsed page
 * saves next_index as the fragment's paging offset, drops invalid rows through
 * AppHelper.removeInvalidContainers, and passes the page to onStreamLoaded with the refresh flag
 * captured at request time. A failure sets endReached to stop scroll paging and puts the adapter
 * into an error state.
 */
package me.frankly.view.fragment;

import android.util.Log;

import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;

class StreamCallback implements RequestCallback {
    final ProfileFragment profile;
    final boolean refresh;

    StreamCallback(ProfileFragment profile, boolean refresh) {
        this.profile = profile;
        this.refresh = refresh;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errorCode, String errorResponse) {
        Log.e(ProfileFragment.TAG, "userPostListener onRequestError " + errorCode + " " + errorResponse);
        // These flags change before the isAdded check, so they are reset whether or not the
        // fragment is attached.
        profile.endReached = true;
        profile.loading = false;
        if (profile.isAdded()) {
            profile.activity.runOnUiThread(new StopRefreshRunnable(this));
            profile.handleRequestError(errorCode);
        }

    }

    @Override
    public void onSuccess(Object response) {
        if (profile.isAdded()) {
            StreamHolder<DiscoverableObjectsContainer> content =
                    (StreamHolder<DiscoverableObjectsContainer>) JsonUtils.fromJson((String) response,
                            StreamHolder.TYPE_DISCOVERABLE_OBJECT_CONTAINER);
            // A body that does not parse becomes error 1022.
            if (content == null) {
                onError(1022, null);
            } else {
                profile.endReached = false;
                // Saved before the page is applied, so the next loadStream(false) continues from
                // this offset.
                profile.nextIndex = content.next_index;
                AppHelper.removeInvalidContainers(content.stream);
                profile.onStreamLoaded(content, refresh);
                // Cleared last; until then loadStream rejects new requests.
                profile.loading = false;

            }
        }
    }
}
