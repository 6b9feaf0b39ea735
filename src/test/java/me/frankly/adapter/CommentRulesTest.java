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
import me.frankly.server.FranklyServer;
import me.frankly.testing.Accounts;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comment screen's rules: what is not sent, what an edit turns into, what another's comment offers. */
@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {

    private FranklyServer server;
    private String postId;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void blankCommentUnchangedEditAndEmptyEdit() throws Exception {
        Activity comments = open();
        ((EditText) comments.findViewById(R.id.et_write_comment)).setText("   ");
        comments.findViewById(R.id.iv_post_arrow).performClick();
        Accounts.passTime(() -> "Enter a comment to post!".equals(ShadowToast.getTextOfLatestToast()));

        // the same words in other letters are no change: nothing is sent
        edit(comments, "Nice", "NICE");
        Accounts.passTime(() -> "This is your current Comment. Please select a new one."
                .equals(ShadowToast.getTextOfLatestToast()));
        // an empty edit asks to delete the comment instead
        edit(comments, "Nice", "");
        Accounts.passTime(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> !list(AppPreferences.getAccessToken()).contains("Nice"));
        assertTrue(list(AppPreferences.getAccessToken()).contains("first!"));
    }

    @Test
    public void anothersCommentIsOnlyReported() throws Exception {
        Activity comments = open();
        Spinner menu = longPress(comments, "first!");
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals("Report Abuse", menu.getAdapter().getItem(0));
        menu.setSelection(0);
        TestBackend.waitFor(() -> !list(AppPreferences.getAccessToken()).contains("first!"));
        assertFalse(list(null).isEmpty());
    }

    /** Bob's video with his comment and one of Alice's; Alice, signed in, opens its comments. */
    private Activity open() throws Exception {
        server = TestBackend.start();
        String[] bob = Accounts.other(server, "bob_singer");
        postId = Accounts.postVideo(server, bob[1], "my song");
        Accounts.call(server, bob[1], "POST", "posts/" + postId + "/comments", "{\"body\":\"first!\"}");
        Accounts.signUpInApp("alice_1");
        Accounts.call(server, AppPreferences.getAccessToken(), "POST", "posts/" + postId + "/comments", "{\"body\":\"Nice\"}");
        me.frankly.device.DeviceHardware.install();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PostObject post = JsonUtils.fromJson(Accounts.call(server, null, "GET", "posts/" + postId, null)
                .getAsJsonObject("post").toString(), PostObject.class);
        home.openComments(null, post, "profile");
        Activity comments = Accounts.next(home);
        Accounts.passTime(() -> Accounts.shownText(comments, "Nice") != null
                && Accounts.shownText(comments, "first!") != null);
        return comments;
    }

    private String list(String token) throws Exception {
        return Accounts.call(server, token, "GET", "posts/" + postId + "/comments", null).getAsJsonArray("comments").toString();
    }

    private static Spinner longPress(Activity comments, String body) {
        View row = (View) Accounts.shownText(comments, body).getParent();
        row.performLongClick();
        return (Spinner) row.findViewById(R.id.single_comment_item_menu_spinner_list_item);
    }

    /** Edit from the comment's menu (Edit is first on one's own), then Update with the new text. */
    private static void edit(Activity comments, String body, String text) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(comments, body).setSelection(0);
        Accounts.passTime(() -> ShadowDialog.getLatestDialog() != before
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView()).setText(text);
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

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
