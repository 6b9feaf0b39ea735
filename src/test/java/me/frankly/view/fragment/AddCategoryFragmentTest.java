/*
 * Submits category names in MyUploadsActivity, opened with record_mode 2 and create_cat set,
 * through a helper that types the name and taps the next/done button. A short padded name is
 * refused locally with a toast. A name the server already has fails with the API-failure toast and
 * keeps the screen open. A new name closes the screen and then appears in a freshly built
 * SongCategActivity list.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.SongCategActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new sound category (CreateCategoryTask): the name rules, a name the server already has, a new name. */
@RunWith(RobolectricTestRunner.class)
public class AddCategoryFragmentTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    private MyUploadsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.signUp("erin_1");
        activity = Robolectric.buildActivity(MyUploadsActivity.class,
                new Intent().putExtra("record_mode", 2).putExtra("create_cat", true)).setup().get();
    }

    private void submit(String name) {
        ((EditText) activity.findViewById(R.id.fragment_add_category_cat_name_editTxt)).setText(name);
        activity.findViewById(R.id.activity_upload_song_nextdone_imgVw).performClick();
    }

    @Test
    public void shortOrTakenNameIsRefused() throws Exception {
        // Even with its padding this name gets the short-title toast, so spaces do not help a name
        // pass the length rule.
        submit(" Pop ");
        TestBackend.waitFor(() -> activity.getString(R.string.lbl_short_category_title).equals(ShadowToast.getTextOfLatestToast()));

        submit("Movie lines");
        // The test server already has this name, so only the server refuses it and the generic
        // API-failure toast appears.
        TestBackend.waitFor(() -> activity.getString(R.string.error_api_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newCategoryIsCreatedAndTheScreenCloses() throws Exception {
        submit("Road trips");
        TestBackend.waitFor(activity::isFinishing);

        SongCategActivity categories = Robolectric.buildActivity(SongCategActivity.class,
                new Intent().putExtra("record_mode", 2)).setup().get();
        Screen.await(() -> Screen.text(categories, "Road trips") != null);
    }
}
