/*
 * Gets a token for accountName using a fixed scope string that begins with "oauth2:". The token
 * and authTag are then passed to LoginActivity.onGoogleLoggedIn.
 */
package me.frankly.view.activity;

import java.io.IOException;

class GoogleTokenTask implements Runnable {

    final LoginActivity activity;
    final String accountName;
    final String authTag;

    GoogleTokenTask(LoginActivity activity, String accountName, String authTag) {
        this.activity = activity;
        this.accountName = accountName;
        this.authTag = authTag;
    }

    @Override
    public void run() {
        // Of the three caught exception types, only a_2 also hides the progress indicator. The
        // other two only print their stack trace, and onGoogleLoggedIn is not called.
        try {
            String token = com.google.android.gms.auth.b_2.a(activity, accountName,
                    "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/plus.profile.emails.read");
            activity.onGoogleLoggedIn(authTag, token);
        } catch (com.google.android.gms.auth.f exception) {
            exception.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (com.google.android.gms.auth.a_2 exception) {
            exception.printStackTrace();
            activity.showProgress(false, null, true);
        }
    }
}
