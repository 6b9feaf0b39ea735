/*
 * On any broadcast it receives, retries the username check pending in SignUpUsernameFragment. It
 * acts only when that fragment is in the container, is added, and the device reports a network
 * connection.
 */
package me.frankly.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.view.fragment.SignUpUsernameFragment;

class LoginFragmentReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    LoginFragmentReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the fragment currently in the container is checked; fragments on the back stack are
        // ignored.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        if (fragment instanceof SignUpUsernameFragment && fragment.isAdded()
                && FranklyApi.isNetworkConnected(context)) {
            ((SignUpUsernameFragment) fragment).retryPendingCheck();
        }
    }
}
