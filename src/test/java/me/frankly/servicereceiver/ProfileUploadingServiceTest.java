package me.frankly.servicereceiver;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import java.io.File;
import java.nio.file.Files;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.EditableProfileObject;
import me.frankly.model.response.LoginResponse;
import me.frankly.server.FranklyServer;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileUploadingServiceTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aCompressedProfileVideoGoesToTheUploadUrlAndBecomesTheProfileVideo() throws Exception {
        server = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        final String[] body = new String[1];
        me.frankly.d.RequestCallback keep = new me.frankly.d.RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                body[0] = (String) data;
            }
        };
        FranklyApi.phoneSignUp(context, "919000000011", "intro_maker", null);
        TestBackend.waitFor(() -> server.lastOtp("919000000011") != null);
        FranklyApi.phoneLogin(context, "919000000011", server.lastOtp("919000000011"), "intro_maker", keep);
        TestBackend.waitFor(() -> body[0] != null);
        LoginResponse login = JsonUtils.fromJson(body[0], LoginResponse.class);
        FranklyApi.saveLoginResponse(null, login, null, "phone");

        // the edit-profile screen leaves a compressed video and its cover for the service
        File video = File.createTempFile("intro", ".mp4");
        Files.write(video.toPath(), new byte[150 * 1024]);
        File cover = File.createTempFile("cover", ".jpg");
        Files.write(cover.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        EditableProfileObject profile = new EditableProfileObject();
        profile.setId(login.getId());
        profile.setProfileVideoPath(video.getPath());
        profile.setCompressedVideoPath(video.getPath());
        profile.setCompressionValid(true);
        profile.setCoverPicturePath(cover.getPath());
        AppPreferences.saveEditProfileObject(profile);

        Robolectric.buildService(ProfileUploadingService.class, new Intent(context, ProfileUploadingService.class))
                .create().startCommand(0, 1);
        TestBackend.waitFor(() -> AppPreferences.getEditProfileObject() == null);
        body[0] = null;
        FranklyApi.fetchUserPosts(context, login.getId(), keep);
        TestBackend.waitFor(() -> body[0] != null);
        assertTrue(body[0], body[0].contains("\"profile_videos\":{") && body[0].contains(server.url() + "media/"));
        assertNull(AppPreferences.getEditProfileObject());
    }
}
