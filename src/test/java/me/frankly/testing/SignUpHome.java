package me.frankly.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.util.concurrent.Callable;
import me.frankly.R;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.LoginActivity;
import org.robolectric.Robolectric;

/**
 * Signs a new person up through the app's own sign-up screen (username, phone skipped), as the
 * onboarding button opens it, and opens the Home the app then starts; plus finding views by text.
 */
public final class SignUpHome {

    private SignUpHome() {
    }

    public static HomeActivity signUpAndOpenHome(String username) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_username)).setText(username);
        // next moves on to the phone step once the name is known to be free (the terms line goes)
        View terms = login.findViewById(R.id.txv_i_agree);
        waitFor(() -> {
            login.findViewById(R.id.iv_next).performClick();
            return terms.getVisibility() != View.VISIBLE;
        });
        login.findViewById(R.id.tv_skip).performClick();
        final Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        if (!HomeActivity.class.getName().equals(next[0].getComponent().getClassName()))
            throw new AssertionError("sign-up opened " + next[0]);
        me.frankly.device.DeviceHardware.install();   // Home opens on the camera tab
        return Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
    }

    /**
     * As TestBackend.waitFor, letting the app's clock run too (its delayed tasks, animations and
     * frames), as time passes for a person.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * Waits for a shown view with the text, scrolling the shown lists down meanwhile as a person
     * looks down a feed; returns it.
     */
    public static View scrollToText(Activity activity, String text) throws Exception {
        final View[] found = new View[1];
        waitFor(() -> {
            if ((found[0] = viewWithText(activity, text)) == null)
                scrollLists(activity.getWindow().getDecorView());
            return found[0] != null;
        });
        return found[0];
    }

    private static void scrollLists(View view) {
        if (view instanceof RecyclerView && view.isShown() && view.canScrollVertically(1))
            view.scrollBy(0, view.getHeight() / 2);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                scrollLists(((ViewGroup) view).getChildAt(i));
    }

    /** The shown view with exactly this text, or null. */
    public static View viewWithText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static View viewWithText(Activity activity, String text) {
        return viewWithText(activity.getWindow().getDecorView(), text);
    }
}
