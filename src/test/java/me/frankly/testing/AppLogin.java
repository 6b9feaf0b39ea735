package me.frankly.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import me.frankly.R;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Logs a person in through the app's own login screen and opens the Home the app then starts. */
public final class AppLogin {

    private AppLogin() {
    }

    public static HomeActivity logInAndOpenHome(String username, String password) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("viewmode", 0);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, start).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.edit_text_username)).setText(username);
        activity.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText(password);
        activity.findViewById(R.id.fragment_sign_in_login_btn).performClick();
        final Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        if (!HomeActivity.class.getName().equals(next[0].getComponent().getClassName()))
            throw new AssertionError("login opened " + next[0]);
        me.frankly.device.DeviceHardware.install();   // Home opens on the camera tab
        return Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
    }
}
