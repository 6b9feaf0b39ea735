/*
 * Exercises the comment screen's rules. A blank comment is refused with a toast, an edit that
 * differs only in letter case is refused, an empty edit turns into a confirmed delete, and another
 * user's comment offers only reporting. open() seeds a post with one comment by its owner and one
 * by the signed-in user, then launches the screen. longPress and edit reach each row's menu
 * spinner and the edit dialog, whose input is found by a recursive search. list reads the server's
 * comments for the post, with or without a token.
 */
package me.frankly.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import me.frankly.R;
import me.frankly.model.newmodel.PostObject;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comment screen's rules: what is not sent, what an edit turns into, what another's comment offers. */
@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {

    /**
     * JUnit creates a new test object for each test method, so each test starts with a fresh rule.
     */
    @Rule
    public final TestBackend backend = new TestBackend();

    /**
     * open() sets it and list() reads it, so list must only run after open.
     */
    private String postId;

    @Test
    public void blankCommentUnchangedEditAndEmptyEdit() throws Exception {
        Activity comments = open();
        ((EditText) comments.findViewById(R.id.et_write_comment)).setText("   ");
        // The text is only spaces, and the toast is what shows it counted as blank.
        comments.findViewById(R.id.iv_post_arrow).performClick();
        Screen.await(() -> "Enter a comment to post!".equals(ShadowToast.getTextOfLatestToast()));

        // the same words in other letters are no change: nothing is sent
        edit(comments, "Nice", "NICE");
        Screen.await(() -> "This is your current Comment. Please select a new one."
                .equals(ShadowToast.getTextOfLatestToast()));
        // an empty edit asks to delete the comment instead
        edit(comments, "Nice", "");
        Screen.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete runs after the dialog is confirmed, so waitFor polls the server; the next
        // line checks that the other comment survived it.
        TestBackend.waitFor(() -> !list(AppPreferences.getAccessToken()).contains("Nice"));
        assertTrue(list(AppPreferences.getAccessToken()).contains("first!"));
    }

    @Test
    public void anothersCommentIsOnlyReported() throws Exception {
        Activity comments = open();
        Spinner menu = longPress(comments, "first!");
        // A count of exactly one shows that Edit and Delete are absent from someone else's
        // comment.
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals("Report Abuse", menu.getAdapter().getItem(0));
        menu.setSelection(0);
        // After the report the comment is gone from the reporter's listing, while the listing
        // fetched with no token is still not empty.
        TestBackend.waitFor(() -> !list(AppPreferences.getAccessToken()).contains("first!"));
        assertFalse(list(null).isEmpty());
    }

    /** Bob's video with his comment and one of Alice's; Alice, signed in, opens its comments. */
    private Activity open() throws Exception {
        String[] bob = backend.user("bob_singer");
        // The post id comes from the "id" field of postVideo's response and is kept in postId for
        // list().
        postId = backend.postVideo(bob[1], "my song").get("id").getAsString();
        backend.post(bob[1], "posts/" + postId + "/comments", "{\"body\":\"first!\"}");
        HomeActivity home = TestBackend.signUp("alice_1");
        // The comment uses the token that signUp has just saved, which makes it Alice's own.
        backend.post(AppPreferences.getAccessToken(), "posts/" + postId + "/comments", "{\"body\":\"Nice\"}");
        // openComments takes the model object rather than an id, so the post is fetched back and
        // mapped to PostObject.
        PostObject post = JsonUtils.fromJson(backend.get(null, "posts/" + postId)
                .getAsJsonObject("post").toString(), PostObject.class);
        home.openComments(null, post, "profile");
        Activity comments = Screen.next();
        // Both comments must be bound before returning, so no test long-presses a row that is not
        // there yet.
        Screen.await(() -> Screen.text(comments, "Nice") != null
                && Screen.text(comments, "first!") != null);
        return comments;
    }

    private String list(String token) throws Exception {
        return backend.get(token, "posts/" + postId + "/comments").getAsJsonArray("comments").toString();
    }

    private static Spinner longPress(Activity comments, String body) {
        // The row is the parent of the text view that shows the body, and its spinner lives in
        // that same row.
        View row = (View) Screen.text(comments, body).getParent();
        row.performLongClick();
        return (Spinner) row.findViewById(R.id.single_comment_item_menu_spinner_list_item);
    }

    /** Edit from the comment's menu (Edit is first on one's own), then Update with the new text. */
    private static void edit(Activity comments, String body, String text) throws Exception {
        // The previous dialog is remembered so that the wait below takes only the dialog this edit
        // opens, not one left from an earlier step.
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(comments, body).setSelection(0);
        // A new dialog may not hold its input yet, so the wait needs both a different dialog and
        // an EditText inside it.
        Screen.await(() -> ShadowDialog.getLatestDialog() != before
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView()).setText(text);
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A depth-first search that walks children in index order and returns the first EditText
     * found, or null when the tree has none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
