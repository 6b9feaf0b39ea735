package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.device.DeviceHardware;
import me.frankly.device.DeviceShadows;
import me.frankly.servicereceiver.ProfileUploadingService;
import me.frankly.testing.RecordingSteps;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J13: the own profile's edit button opens the editor, a saved bio reaches the server and the
 * card; an intro recorded from the card's empty intro is uploaded over tus and becomes the
 * profile video.
 */
@RunWith(RobolectricTestRunner.class)
// the preview's cover frame; the upload's progress handled on the main thread while the upload runs, as on a phone
@Config(shadows = {DeviceShadows.MetadataReader.class, DeviceShadows.LocalBroadcasts.class})
public class J13EditProfileTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void bioIsSavedAndTheIntroIsUploaded() throws Exception {
        HomeActivity home = TestBackend.signUp("alice_1");
        Screen.pass(100);
        home.findViewById(R.id.img_edit_button).performClick();
        Intent editIntent = shadowOf(home).getNextStartedActivity();
        MultiPurposeActivity edit = Screen.open(editIntent);
        ((EditText) edit.findViewById(R.id.edt_user_name)).setText("alice_1");
        ((EditText) edit.findViewById(R.id.edt_user_bio)).setText("I sing in the rain");
        edit.findViewById(R.id.text_save_profile).performClick();
        TestBackend.waitFor(() -> me().has("bio") && "I sing in the rain".equals(me().get("bio").getAsString()));
        Screen.pass(100);
        assertEquals("I sing in the rain", ((TextView) home.findViewById(R.id.txt_bio)).getText().toString());

        DeviceHardware.installDisplay();   // the preview's texture gets its surface
        home.findViewById(R.id.img_profile).performClick();
        Screen.shown(home, R.id.img_thumb).performClick();   // no intro yet: record one
        RecordingSteps.record(shadowOf(home).getNextStartedActivityForResult().intent, null);
        Robolectric.buildService(ProfileUploadingService.class,
                Screen.startedService(ProfileUploadingService.class)).create().startCommand(0, 1);
        TestBackend.waitFor(() -> me().has("profile_videos") && !me().get("profile_videos").isJsonNull());
        TestBackend.waitFor(() -> AppPreferences.getEditProfileObject() == null);
        Screen.pass(100);
        assertFalse(AppPreferences.getCurrentUser().getProfile_videos().isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.layout_progress_upload).getVisibility());
    }

    private JsonObject me() throws Exception {
        return backend.get(AppPreferences.getAccessToken(), "users/" + AppPreferences.getUserId())
                .getAsJsonObject("user");
    }
}
