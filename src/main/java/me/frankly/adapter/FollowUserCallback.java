/*
 * Callback for a follow request started by SearchResultsAdapter. Start and error are ignored. On
 * success it drops cached data for the followed user and sends a local "follow-user" broadcast
 * carrying the user id.
 */
package me.frankly.adapter;

import android.content.Intent;

import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;

class FollowUserCallback implements RequestCallback {

    final SearchResultsAdapter owner;
    final UniversalUser user;

    FollowUserCallback(SearchResultsAdapter owner, UniversalUser user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errorCode, String message) {
    }

    @Override
    public void onSuccess(Object result) {
        // Id and username are both passed, so cached entries keyed by either are invalidated.
        FranklyApi.invalidateUserCaches(user.getId(), user.getUsername());

        Intent intent = new Intent();
        intent.setAction("follow-user");
        intent.putExtra("userId", user.getId());
        // The broadcast stays inside the app process. Receivers must listen for the "follow-user"
        // action.
        android.support.v4.content.LocalBroadcastManager.getInstance(owner.activity).sendBroadcast(intent);
    }
}
