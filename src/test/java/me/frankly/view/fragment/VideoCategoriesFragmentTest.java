/*
 * Writes an app config with onboarding_type rev_dubsmash straight into the app's private config
 * file and drops the cached copy. It then launches Home and expects its tab to list the
 * reverse-dub scenes under "Scenes". Tapping a scene row must start VideoCategoryPlayerActivity
 * with a record_mode extra of 3.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import me.frankly.R;
import me.frankly.config.AppConfigManager;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.FileUtils;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.VideoCategoryPlayerActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With a "rev_dubsmash" app config, Home's camera tab lists the reverse-dub categories, then their scenes; a scene opens in the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoCategoriesFragmentTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void homeTabListsScenesAndOpensThePlayer() throws Exception {
        TestBackend.signUp("finn_1");
        // the config as the config fetch stores it
        FileUtils.writeAppPrivateFile(RuntimeEnvironment.getApplication(), "json_app_config", "{\"onboarding_type\":\"rev_dubsmash\"}");
        // Without clearing the cache, AppConfigManager could keep a config loaded earlier instead
        // of rereading the file just written.
        AppConfigManager.clearCachedConfig(RuntimeEnvironment.getApplication());

        // The session left by signUp lets Home open directly with an empty intent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        View root = home.getWindow().getDecorView();
        Screen.await(() -> Screen.text(root, "Rooftop scene") != null && Screen.text(root, "Scenes") != null);
        // The tap goes to the row's main layout that holds the title, not to the text view itself.
        Screen.inRow(root, "Rooftop scene", R.id.fragment_reverse_dub_item_main_relLyt).performClick();
        // Only a start of the player ends the wait; peeking keeps that intent queued for the
        // assertion below.
        TestBackend.waitFor(() -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(VideoCategoryPlayerActivity.class.getName());
        });
        // With a default of 0, a missing record_mode extra fails the check instead of passing it.
        assertEquals(3, shadowOf(home).getNextStartedActivity().getIntExtra("record_mode", 0));
    }
}
