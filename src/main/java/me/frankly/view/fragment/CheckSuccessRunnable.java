/*
 * Handles a successful availability reply on the UI thread. It stops the spinner, parses the JSON
 * reply and marks the current username as taken or free. The result is cached in the fragment's
 * lists, so UsernameTextWatcher can answer when the same name is typed again without a new
 * request.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.R;
import me.frankly.model.CheckCredAvailabilityRequest;
import me.frankly.util.JsonUtils;

class CheckSuccessRunnable implements Runnable {
    final UsernameCheckCallback callback;
    final Object response;

    CheckSuccessRunnable(UsernameCheckCallback callback, Object response) {
        this.callback = callback;
        this.response = response;
    }


    @Override
    public void run() {
        callback.task.fragment.progressWheel.stopSpinning();
        callback.task.fragment.progressWheel.setVisibility(View.INVISIBLE);
        // Cleared before parsing, so the next button can start a new check even when this reply
        // turns out unusable or stale.
        callback.task.fragment.checkInProgress = false;

        CheckCredAvailabilityRequest request = JsonUtils.fromJson((String) this.response, CheckCredAvailabilityRequest.class);

        if (request == null) {
            // A reply that does not parse goes through onError, which posts a
            // CheckFailureRunnable.
            callback.onError(1022, null);
            return;
        }

        // A reply for a name the user has since edited away is dropped, so only the name now in
        // the field gets marked.
        if (!request.getUsername().equals(callback.task.fragment.username)) {
            return;
        }


        if (request.isExists()) {
            callback.task.fragment.takenUsernames.add(callback.task.fragment.username);
            callback.task.fragment.setValidationIcon(true, false);
            callback.task.fragment.eventProperties.userNameFailsCount++;
            callback.task.fragment.showError(callback.task.fragment.getString(R.string.user_name_exists), true);
        } else {
            callback.task.fragment.usernameAvailable = true;
            callback.task.fragment.eventProperties.userNameSuccessCount++;
            callback.task.fragment.availableUsernames.add(callback.task.fragment.username);
            callback.task.fragment.showError(callback.task.fragment.getString(R.string.user_name_available), false);
            callback.task.fragment.setValidationIcon(true, true);
        }
    }
}
