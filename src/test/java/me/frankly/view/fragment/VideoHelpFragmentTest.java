/*
 * Starts its own FranklyServer from a changed copy of the seed, whose default config gains a
 * rev_dubsmash help entry. It points the app's API base and upload URL at that server, then signs
 * up through LoginActivity. Home's BackgroundService is run by hand so the config refresh picks
 * the help up. Two taps on the Reverse dub card must each open SurveyActivity with the help's
 * text, and a third must go straight to SongCategActivity. The server field is shared with stop(),
 * which shuts the server down after the test.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import me.frankly.R;
import me.frankly.config.ApiEndpoints;
import me.frankly.config.AppConfigManager;
import me.frankly.server.FranklyServer;
import me.frankly.servicereceiver.BackgroundService;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.LoginActivity;
import me.frankly.view.activity.SurveyActivity;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoHelpFragmentTest {

    @Rule
    public final TestBackend backend = new TestBackend();   // the device and a new process's state; the app goes to this test's own server

    /**
     * Started inside the test and stopped by stop() after it.
     */
    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theReverseDubHelpVideoShowsTwiceThenTheCardGoesStraightToTheSongs() throws Exception {
        // the server's config enables the reverse-dub help (the seed's config, plus one help entry)
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // JsonObject.add puts "helps" under config.default, replacing any helps member the seed
        // already had there.
        seed.getAsJsonObject("config").getAsJsonObject("default").add("helps", JsonParser.parseString(
                "{\"rev_dubsmash\":{\"id\":\"h1\",\"text\":\"Put your voice on a scene\",\"show\":true,"
                        + "\"media_url\":\"asset:///onboarding.mp4\",\"primary_button_text\":\"Got it\"}}"));
        // The changed seed is written to a temporary folder, and a symbolic link named media
        // points to stubs/server/media, so media paths in the seed resolve next to the new file.
        File seedDir = Files.createTempDirectory("seed").toFile();   // the seed's media stay beside it
        Files.createSymbolicLink(new File(seedDir, "media").toPath(), new File("stubs/server/media").getAbsoluteFile().toPath());
        File seedFile = new File(seedDir, "seed.json");
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take any free port; url() and uploadUrl() then give its real
        // addresses.
        server = FranklyServer.start(0, seedFile);
        // Both addresses are set before sign-up, so every request from the app, login included,
        // goes to this server.
        ApiEndpoints.setBasePath(server.url());
        AppPreferences.setUploadUrl(server.uploadUrl());

        HomeActivity home = TestBackend.signUp(Screen.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), "dub_learner");
        // Home refreshes the config through the service it starts
        Intent service;
        // Drains every queued service start. Only BackgroundService is created and given a start
        // command (flags 0, start id 1); the other starts are just dropped from the queue.
        while ((service = shadowOf(home).getNextStartedService()) != null)
            if (BackgroundService.class.getName().equals(service.getComponent().getClassName()))
                Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
        // getAppConfig is read again on each poll, until the refreshed config holds the
        // rev_dubsmash help with id h1.
        Screen.await(() -> AppConfigManager.getAppConfig(home).helps != null && AppConfigManager.getAppConfig(home).helps.containsKey("rev_dubsmash")
                && "h1".equals(AppConfigManager.getAppConfig(home).helps.get("rev_dubsmash").id));

        // Two rounds: each tap must open the help survey with its text, and its button must finish
        // the survey.
        for (int time = 0; time < 2; time++) {
            card(home, "Reverse dub").performClick();
            Intent help = shadowOf(home).getNextStartedActivity();
            assertEquals(SurveyActivity.class.getName(), help.getComponent().getClassName());
            ActivityController<SurveyActivity> controller = Robolectric.buildActivity(SurveyActivity.class, help).setup();
            SurveyActivity survey = controller.get();
            assertEquals("Put your voice on a scene", ((TextView) survey.findViewById(R.id.tv_description)).getText().toString());
            survey.findViewById(R.id.tv_button).performClick();
            assertTrue(survey.isFinishing());
            controller.pause().stop().destroy();   // closed before its video ends (an ended one counts as seen)
        }
        // After two showings, the same tap skips the help and starts the song categories directly.
        card(home, "Reverse dub").performClick();
        assertEquals("me.frankly.view.activity.SongCategActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Scrolls the title into view and climbs its parents to the enclosing root_card view, whose
     * click opens the card. The title is expected to sit inside such a view.
     */
    private static View card(HomeActivity home, String title) throws Exception {
        View view = Screen.scrollTo(home, title);
        while (view.getId() != R.id.root_card)
            view = (View) view.getParent();
        return view;
    }
}
