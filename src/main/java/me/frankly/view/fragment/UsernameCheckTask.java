/*
 * Delayed request step that validateUsername posts. It acts only if the field still holds the name
 * it was made for. It then counts a trial, shows the spinner, marks a check in progress and sends
 * the name through FranklyApi.resetPassword with a UsernameCheckCallback.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class UsernameCheckTask implements Runnable {
    final SignUpUsernameFragment fragment;
    final String checkedName;

    UsernameCheckTask(SignUpUsernameFragment fragment, String checkedName) {
        this.fragment = fragment;
        this.checkedName = checkedName;
    }

    @Override
    public void run() {
        if (fragment.username.equals(checkedName)) {
            fragment.eventProperties.userNameTrials++;
            fragment.progressWheel.startSpinning();
            fragment.progressWheel.setVisibility(View.VISIBLE);
            fragment.checkInProgress = true;
            FranklyApi.resetPassword(fragment.activity, checkedName, new UsernameCheckCallback(this));
        }
    }
}
