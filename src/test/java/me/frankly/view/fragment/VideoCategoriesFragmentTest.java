package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import me.frankly.R;
import me.frankly.config.AppConfigManager;
import me.frankly.server.FranklyServer;
import me.frankly.testing.OtherUser;
import me.frankly.testing.ScreenText;
import me.frankly.testing.TestBackend;
import me.frankly.util.FileUtils;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.VideoCategoryPlayerActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With a "rev_dubsmash" app config, Home's camera tab lists the reverse-dub categories, then their scenes; a scene opens in the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoCategoriesFragmentTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
        // the app's config is kept in memory for the next tests: back to the bundled one
        FileUtils.deleteAppPrivateFile(RuntimeEnvironment.getApplication(), "json_app_config");
        AppConfigManager.clearCachedConfig(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeTabListsScenesAndOpensThePlayer() throws Exception {
        server = TestBackend.start();
        me.frankly.device.DeviceHardware.install();
        OtherUser.signInApp("finn_1");
        // the config as the config fetch stores it
        FileUtils.writeAppPrivateFile(RuntimeEnvironment.getApplication(), "json_app_config", "{\"onboarding_type\":\"rev_dubsmash\"}");
        AppConfigManager.clearCachedConfig(RuntimeEnvironment.getApplication());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        View root = home.getWindow().getDecorView();
        TestBackend.waitFor(() -> ScreenText.find(root, "Rooftop scene") != null && ScreenText.find(root, "Scenes") != null);
        ScreenText.inRow(root, "Rooftop scene", R.id.fragment_reverse_dub_item_main_relLyt).performClick();
        TestBackend.waitFor(() -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(VideoCategoryPlayerActivity.class.getName());
        });
        assertEquals(3, shadowOf(home).getNextStartedActivity().getIntExtra("record_mode", 0));
    }
}
