/*
 * Leaves LoginActivity for a prepared intent. It hides progress and the keyboard, starts the
 * intent, then finishes so the login screen is removed from the back stack.
 */
package me.frankly.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import me.frankly.util.AppHelper;

class OpenIntentTask implements Runnable {

    final LoginActivity activity;
    final Intent intent;

    OpenIntentTask(LoginActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.showProgress(false, null, false);
        AppHelper.hideKeyboard((View)null, (Activity)activity);
        activity.startActivity(intent);
        activity.finish();
    }
}
