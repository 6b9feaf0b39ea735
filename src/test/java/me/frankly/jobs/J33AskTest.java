package me.frankly.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.Accounts;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.AskActivity;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J33: a person's ask link lists the questions waiting for them; request a reply, take it back, ask one. */
@RunWith(RobolectricTestRunner.class)
public class J33AskTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void requestReplyAndAsk() throws Exception {
        server = TestBackend.start();
        String[] bob = Accounts.other(server, "bob_singer");
        String[] carol = Accounts.other(server, "carol_1");
        String question = Accounts.call(server, carol[1], "POST", "questions",
                "{\"question_to\":\"" + bob[0] + "\",\"body\":\"What is your favourite song?\"}")
                .getAsJsonObject("question").get("id").getAsString();
        Accounts.signUpInApp("alice_1");
        me.frankly.device.DeviceHardware.install();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.handleDeepLink(Uri.parse("http://videoapp.example/bob_singer/ask"), true);
        Activity ask = Accounts.next(home);
        assertTrue(ask instanceof AskActivity);
        Accounts.passTime(() -> Accounts.shownText(ask, "What is your favourite song?") != null);

        View request = Accounts.shown(ask, R.id.list_item_celeb_upvote);
        request.performClick();
        TestBackend.waitFor(() -> asked(question).get("is_voted").getAsBoolean());
        request.performClick();
        TestBackend.waitFor(() -> !asked(question).get("is_voted").getAsBoolean());

        EditText input = (EditText) ask.findViewById(R.id.edt_question);
        input.setText("Will you sing for us?");
        ask.findViewById(R.id.btn_ask).performClick();
        TestBackend.waitFor(() -> Accounts.call(server, bob[1], "GET", "users/" + bob[0] + "/questions", null)
                .toString().contains("Will you sing for us?"));
        // the box empties and the question heads the list
        Accounts.passTime(() -> input.length() == 0 && Accounts.shownText(ask, "Will you sing for us?") != null);
    }

    /** The question as the person at the device sees it on the server. */
    private JsonObject asked(String id) throws Exception {
        return Accounts.call(server, AppPreferences.getAccessToken(), "GET", "questions/" + id, null)
                .getAsJsonObject("question");
    }
}
