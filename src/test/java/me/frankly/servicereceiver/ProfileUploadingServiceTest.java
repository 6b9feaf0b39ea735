/*
 * Exercises ProfileUploadingService on an intro saved in AppPreferences. setUp logs in a backend
 * user and writes a 1024-byte video and a 1-byte cover to the files directory. It then saves an
 * EditableProfileObject that points at both files. On success the saved object is cleared, and the
 * user's posts show profile_videos under the test server's media path. A deleted video also clears
 * the saved object. With the server stopped, the state reaches 4 and the video path is kept.
 * upload() builds the service and sends it one start command with no extras, so the service works
 * from what is saved.
 */
package me.frankly.servicereceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.io.File;
import java.nio.file.Files;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.EditableProfileObject;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The intro upload: a compressed video goes to the upload URL and becomes the profile video; a vanished
 * video is given up, a failed transfer is kept for a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileUploadingServiceTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    private File video;

    @Before
    public void setUp() throws Exception {
        // The account is logged in before the intro is saved, so getUserId returns its id.
        backend.user("alice_1", "secret1");
        TestBackend.logIn("alice_1", "secret1");   // signed in, the home not opened
        video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "intro.mp4");
        // The vanished-video test deletes this same file before the service runs.
        Files.write(video.toPath(), new byte[1024]);
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "intro.jpg");
        Files.write(cover.toPath(), new byte[]{1});
        EditableProfileObject intro = new EditableProfileObject();
        intro.setId(AppPreferences.getUserId());
        intro.setProfileVideoPath(video.getPath());
        intro.setCoverPicturePath(cover.getPath());
        AppPreferences.saveEditProfileObject(intro);
    }

    @Test
    public void aCompressedProfileVideoGoesToTheUploadUrlAndBecomesTheProfileVideo() throws Exception {
        // The object is read back, changed and saved again, because the service gets no extras and
        // reads the intro from preferences.
        EditableProfileObject intro = AppPreferences.getEditProfileObject();
        intro.setCompressedVideoPath(video.getPath());
        intro.setCompressionValid(true);
        AppPreferences.saveEditProfileObject(intro);
        upload();
        // A null saved object marks the upload as finished.
        TestBackend.waitFor(() -> AppPreferences.getEditProfileObject() == null);
        // The one-element array lets the anonymous callback store the response body.
        final String[] body = new String[1];
        FranklyApi.fetchUserPosts(RuntimeEnvironment.getApplication(), AppPreferences.getUserId(),
                new me.frankly.d.RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        body[0] = (String) data;
                    }
                });
        TestBackend.waitFor(() -> body[0] != null);
        // The body is the failure message, and the check needs both the profile_videos object and
        // a URL under the test server's media path.
        assertTrue(body[0], body[0].contains("\"profile_videos\":{") && body[0].contains(backend.server.url() + "media/"));
    }

    @Test
    public void aVanishedVideoClearsThePendingUpload() throws Exception {
        video.delete();
        upload();
        TestBackend.waitFor(() -> AppPreferences.getEditProfileObject() == null);
    }

    @Test
    public void aFailedTransferKeepsTheUploadInTheFailedState() throws Exception {
        // Stopping the server makes the transfer fail.
        backend.server.stop();
        upload();
        // This waits for the saved state to reach 4, not for the object to clear.
        TestBackend.waitFor(() -> AppPreferences.getEditProfileObject().getCurrentState() == 4);
        // The saved video path is left untouched after the failure.
        assertEquals(video.getPath(), AppPreferences.getEditProfileObject().getProfileVideoPath());
    }

    private static void upload() {
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(ProfileUploadingService.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileUploadingService.class)).create().startCommand(0, 1);
    }
}
