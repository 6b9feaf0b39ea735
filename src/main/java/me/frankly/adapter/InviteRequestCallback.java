/*
 * Callback for an invite request. On success it removes the invited person from the adapter's list
 * and refreshes the list on the UI thread. Errors are only logged.
 */
package me.frankly.adapter;

import android.util.Log;

import me.frankly.callback.RequestCallback;
import me.frankly.model.newmodel.SearchContainer;
import me.frankly.model.response.InvitableUser;

class InviteRequestCallback implements RequestCallback {

    final SearchResultsAdapter owner;
    final InvitableUser invitable;

    InviteRequestCallback(SearchResultsAdapter owner, InvitableUser invitable) {
        this.owner = owner;
        this.invitable = invitable;
    }
    
    @Override
    public void onStart() {

    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(SearchResultsAdapter.TAG, "error in the Invitable Request.errorCode " + errorCode + "message" +
                "" + message);
    }

    @Override
    public void onSuccess(Object result) {
        // Reads owner.items at the time of success, so it sees whatever list setItems last
        // installed.
        for (int i = 0; i < owner.items.size(); ++i) {
            InvitableUser current = owner.items.get(i).getInvitable();
            // the list may also hold channels, groups and users, which have no invitable
            if (current != null && current.getId().equals(invitable.getId())) {
                // Only the first match is removed. The break stops the loop before the shifted
                // indices matter.
                owner.items.remove(i);
                // notifyDataSetChanged must run on the UI thread, and this callback may not be on
                // it.
                owner.activity.runOnUiThread(new RefreshRunnable(this));
                break;
            }
        }
    }
}
