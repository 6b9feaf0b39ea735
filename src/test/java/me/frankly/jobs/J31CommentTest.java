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
import me.frankly.server.FranklyServer;
import me.frankly.testing.Accounts;
import me.frankly.testing.TestBackend;
import me.frankly.view.MentionsEditText;
import me.frankly.view.activity.CommentActivity;
import me.frankly.view.activity.HomeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J31: a link to a video's comments opens them; the person comments, edits and deletes the comment. */
@RunWith(RobolectricTestRunner.class)
public class J31CommentTest {

    private FranklyServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void commentPostEditDelete() throws Exception {
        server = TestBackend.start();
        String[] bob = Accounts.other(server, "bob_singer");
        String postId = Accounts.postVideo(server, bob[1], "my song");
        Accounts.call(server, bob[1], "POST", "posts/" + postId + "/comments", "{\"body\":\"first!\"}");
        Accounts.signUpInApp("alice_1");

        me.frankly.device.DeviceHardware.install();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://videoapp.example/p/" + postId + "/comments"));
        Activity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity player = Accounts.next(home);
        Accounts.passTime(() -> shadowOf(player).peekNextStartedActivity() != null);
        Activity comments = Accounts.next(player);
        assertTrue(comments instanceof CommentActivity);
        Accounts.passTime(() -> Accounts.shownText(comments, "first!") != null);

        MentionsEditText input = (MentionsEditText) comments.findViewById(R.id.et_write_comment);
        input.requestFocus();
        for (char c : "nice @bo".toCharArray()) {
            input.getText().insert(input.getSelectionEnd(), String.valueOf(c));
        }
        Accounts.passTime(() -> input.isPopupShowing() && input.getAdapter().getCount() > 0);
        input.getAdapter().getView(0, null, (ViewGroup) input.getParent()).performClick();
        assertEquals("nice @bob_singer ", input.getText().toString());
        comments.findViewById(R.id.iv_post_arrow).performClick();
        TestBackend.waitFor(() -> bodies(postId).size() == 2);
        Accounts.passTime(() -> input.length() == 0 && Accounts.shownText(comments, "nice @bob_singer ") != null);

        Dialog before = ShadowDialog.getLatestDialog();
        pick(comments, "nice @bob_singer ", "Edit");
        Accounts.passTime(() -> ShadowDialog.getLatestDialog() != before
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class) != null);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) find(edit.getWindow().getDecorView(), EditText.class)).setText("nice song");
        ((android.support.v7.app.AlertDialog) edit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> bodies(postId).toString().contains("nice song"));
        Accounts.passTime(() -> Accounts.shownText(comments, "nice song") != null);

        pick(comments, "nice song", "Delete");
        Accounts.passTime(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> bodies(postId).size() == 1);
        Accounts.passTime(() -> Accounts.shownText(comments, "nice song") == null);
        assertEquals("first!", bodies(postId).get(0).getAsJsonObject().get("body").getAsString());
    }

    private JsonArray bodies(String postId) throws Exception {
        return Accounts.call(server, null, "GET", "posts/" + postId + "/comments", null).getAsJsonArray("comments");
    }

    /** Long-presses the comment and picks the item from its menu. */
    private static void pick(Activity comments, String body, String item) {
        View row = (View) Accounts.shownText(comments, body).getParent();
        row.performLongClick();
        Spinner menu = (Spinner) row.findViewById(R.id.single_comment_item_menu_spinner_list_item);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            items.append(menu.getAdapter().getItem(i)).append(',');
            if (item.equals(menu.getAdapter().getItem(i))) {
                menu.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + item + " in " + items);
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
