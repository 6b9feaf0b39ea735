/*
 * Drives one person through a video's comments end to end: a comments link given to HomeActivity
 * leads, one started activity at a time, to CommentActivity. There the test types a comment with a
 * mention, picks the suggestion, posts it, edits it through a dialog and deletes it after a
 * confirmation. Each step is checked twice, once on screen and once on the server through bodies.
 * The pick helper opens a comment row's menu and selects an item by its label.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import com.google.gson.JsonArray;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.MentionsEditText;
import me.frankly.view.activity.CommentActivity;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J31: a link to a video's comments opens them; the person comments, edits and deletes the comment. */
@RunWith(RobolectricTestRunner.class)
public class J31CommentTest {

    /**
     * Gives the test its backend, and with it the users, videos and comments the steps below
     * create and read.
     */
    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void commentPostEditDelete() throws Exception {
        // The second element is what postVideo and post take to act as that user, so the video and
        // the seed comment "first!" belong to bob.
        String[] bob = backend.user("bob_singer");
        String postId = backend.postVideo(bob[1], "my song").get("id").getAsString();
        backend.post(bob[1], "posts/" + postId + "/comments", "{\"body\":\"first!\"}");
        // The device's user is alice, signed up after the seeding; the comment she adds is hers to
        // edit and delete.
        TestBackend.signUp("alice_1");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://videoapp.example/p/" + postId + "/comments"));
        // The link reaches the app as the launch intent; two started activities, the player and
        // then the comments, are followed before the list shows.
        Activity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity player = Screen.next();
        Screen.await(() -> shadowOf(player).peekNextStartedActivity() != null);
        Activity comments = Screen.next();
        assertTrue(comments instanceof CommentActivity);
        Screen.await(() -> Screen.text(comments, "first!") != null);

        // Characters go in one at a time at the cursor, as typing does, so the mention lookup sees
        // each change rather than a whole string set at once.
        MentionsEditText input = (MentionsEditText) comments.findViewById(R.id.et_write_comment);
        input.requestFocus();
        for (char c : "nice @bo".toCharArray()) {
            input.getText().insert(input.getSelectionEnd(), String.valueOf(c));
        }
        // The suggestion popup must be open with at least one entry before row 0 can be clicked.
        Screen.await(() -> input.isPopupShowing() && input.getAdapter().getCount() > 0);
        // Clicking the adapter's first row replaces "@bo" with the full handle plus a trailing
        // space, giving "nice @bob_singer ".
        input.getAdapter().getView(0, null, (ViewGroup) input.getParent()).performClick();
        assertEquals("nice @bob_singer ", input.getText().toString());
        comments.findViewById(R.id.iv_post_arrow).performClick();
        // Two comments on the server means "first!" plus the one just sent.
        TestBackend.waitFor(() -> bodies(postId).size() == 2);
        // Posting both empties the box and shows the new comment in the list.
        Screen.await(() -> input.length() == 0 && Screen.text(comments, "nice @bob_singer ") != null);
        // the same mention typed again in the next comment is suggested again
        for (char c : "@bo".toCharArray()) {
            input.getText().insert(input.getSelectionEnd(), String.valueOf(c));
        }
        Screen.await(() -> input.isPopupShowing() && input.getAdapter().getCount() > 0);
        // Clears the second, unsent mention so it is never posted.
        input.setText("");

        // The latest dialog is remembered so the wait below can tell when a new one has appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        pick(comments, "nice @bob_singer ", "Edit");
        // The edit dialog counts as ready once its window holds an EditText.
        Screen.await(() -> ShadowDialog.getLatestDialog() != before
                && Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), false, EditText.class::isInstance) != null);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) Screen.find(edit.getWindow().getDecorView(), false, EditText.class::isInstance)).setText("nice song");
        ((android.support.v7.app.AlertDialog) edit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edit is read back from the server before the list is checked.
        TestBackend.waitFor(() -> bodies(postId).toString().contains("nice song"));
        Screen.await(() -> Screen.text(comments, "nice song") != null);

        pick(comments, "nice song", "Delete");
        // The delete confirmation is a platform AlertDialog, unlike the support AlertDialog used
        // for editing.
        Screen.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One comment left on the server means only the new one went away.
        TestBackend.waitFor(() -> bodies(postId).size() == 1);
        Screen.await(() -> Screen.text(comments, "nice song") == null);
        // The one that stayed must be bob's seed comment.
        assertEquals("first!", bodies(postId).get(0).getAsJsonObject().get("body").getAsString());
    }

    /**
     * Lists the post's comments from the server's "comments" array, passing null where other calls
     * pass a user's credential.
     */
    private JsonArray bodies(String postId) throws Exception {
        return backend.get(null, "posts/" + postId + "/comments").getAsJsonArray("comments");
    }

    /** Long-presses the comment and picks the item from its menu. */
    private static void pick(Activity comments, String body, String item) {
        // Takes the row as the direct parent of the TextView that shows the body; the menu spinner
        // is looked up inside that row.
        View row = (View) Screen.text(comments, body).getParent();
        row.performLongClick();
        Spinner menu = (Spinner) row.findViewById(R.id.single_comment_item_menu_spinner_list_item);
        // Labels are gathered only for the failure message; if the adapter held just "Delete",
        // asking for "Edit" throws "no Edit in Delete,".
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            items.append(menu.getAdapter().getItem(i)).append(',');
            if (item.equals(menu.getAdapter().getItem(i))) {
                // Selecting the matching position is what runs the menu action, so the method
                // returns right after it.
                menu.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + item + " in " + items);
    }
}
