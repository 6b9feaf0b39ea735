/*
 * Handles the reply to the username update sent by VerificationViewHolder. On success it marks the
 * holder's user as username-confirmed and saves that user as JSON in preferences; the start and
 * error callbacks do nothing.
 */
package me.frankly.view.holder;

import me.frankly.callback.RequestCallback;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;

class UsernameSaveCallback implements RequestCallback {
    final VerificationViewHolder holder;

    UsernameSaveCallback(VerificationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object obj) {
        // holder.user is whichever user the holder last read from preferences, normally at the
        // click that sent the request.
        holder.user.setUsername_confirmed(true);
        AppPreferences.saveCurrentUserJson(JsonUtils.toJson(holder.user));
    }

    @Override
    public void onError(int i, String str) {

    }

}
