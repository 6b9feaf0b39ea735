package me.frankly.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.server.FranklyServer;
import me.frankly.testing.Accounts;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** On a person's ask screen one's own question is shared, not requested, and its menu deletes it. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionRulesTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void ownQuestionIsSharedAndDeletedNotRequested() throws Exception {
        server = TestBackend.start();
        String[] bob = Accounts.other(server, "bob_singer");
        Accounts.signUpInApp("alice_1");
        Accounts.call(server, AppPreferences.getAccessToken(), "POST", "questions",
                "{\"question_to\":\"" + bob[0] + "\",\"body\":\"Do you play guitar?\"}");
        me.frankly.device.DeviceHardware.install();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.handleDeepLink(Uri.parse("http://videoapp.example/bob_singer/ask"), true);
        Activity ask = Accounts.next(home);
        Accounts.passTime(() -> Accounts.shownText(ask, "Do you play guitar?") != null);

        assertEquals("SHARE QUESTION", ((TextView) Accounts.shown(ask, R.id.list_item_celeb_upvote)).getText().toString());
        Accounts.shown(ask, R.id.image_list_menu).performClick();
        Spinner menu = (Spinner) ask.findViewById(R.id.answer_question_menu_spinner_list_item);
        assertEquals("Delete", menu.getAdapter().getItem(1));
        menu.setSelection(1);
        Accounts.passTime(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> !Accounts.call(server, bob[1], "GET", "users/" + bob[0] + "/questions", null)
                .toString().contains("guitar"));
        Accounts.passTime(() -> Accounts.shownText(ask, "Do you play guitar?") == null);
        assertFalse(Accounts.call(server, bob[1], "GET", "me/questions", null).toString().contains("guitar"));
    }
}
