/*
 * Signs up a user who then asks another user a question, follows a deep link to that user's ask
 * screen, and checks the question's own row: its button offers sharing, its menu's second entry
 * deletes it, and after the dialog is confirmed the question leaves both the server and the
 * screen.
 */
package me.frankly.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** On a person's ask screen one's own question is shared, not requested, and its menu deletes it. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionRulesTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets a fresh TestBackend
     * rule.
     */
    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void ownQuestionIsSharedAndDeletedNotRequested() throws Exception {
        // bob[0] serves as the user id in request bodies and paths, and bob[1] as the token passed
        // to get.
        String[] bob = backend.user("bob_singer");
        HomeActivity home = TestBackend.signUp("alice_1");
        // The question is posted with the token that signUp has just saved, so on the ask screen
        // it counts as Alice's own question.
        backend.post(AppPreferences.getAccessToken(), "questions", "{\"question_to\":\"" + bob[0] + "\",\"body\":\"Do you play guitar?\"}");
        home.handleDeepLink(Uri.parse("http://videoapp.example/bob_singer/ask"), true);
        Activity ask = Screen.next();
        Screen.await(() -> Screen.text(ask, "Do you play guitar?") != null);

        assertEquals("SHARE QUESTION", ((TextView) Screen.shown(ask, R.id.list_item_celeb_upvote)).getText().toString());
        Screen.shown(ask, R.id.image_list_menu).performClick();
        Spinner menu = (Spinner) ask.findViewById(R.id.answer_question_menu_spinner_list_item);
        // Index 1 is asserted to be Delete before it is selected, so the test fails if the menu
        // order changes.
        assertEquals("Delete", menu.getAdapter().getItem(1));
        menu.setSelection(1);
        Screen.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion reaches the server only after the dialog's positive button, so the test polls
        // the asked user's list rather than checking it once.
        TestBackend.waitFor(() -> !backend.get(bob[1], "users/" + bob[0] + "/questions")
                .toString().contains("guitar"));
        Screen.await(() -> Screen.text(ask, "Do you play guitar?") == null);
        // The asked user's own view of his questions must lose it too.
        assertFalse(backend.get(bob[1], "me/questions").toString().contains("guitar"));
    }
}
