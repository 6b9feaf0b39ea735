/*
 * Opens the profile editor as MultiPurposeActivity in screen_mode 102 for a newly signed-up user
 * and checks the 56-character bio limit. A blank bio and a 57-character bio are refused with a
 * toast, the counter reads -1 for the overlong one, and the server's bio stays empty. A bio of
 * exactly 56 characters is saved and reaches the stored current user.
 */
package me.frankly.view.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.MultiPurposeActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The bio rules of the profile editor: blank or over 56 characters is refused before any request. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    private MultiPurposeActivity edit;

    @Before
    public void setUp() throws Exception {
        TestBackend.signUp("alice_1");
        // The name field is set to the account's own name so the form starts with no pending
        // change.
        edit = Screen.open(new Intent(RuntimeEnvironment.getApplication(), MultiPurposeActivity.class).putExtra("screen_mode", 102));
        ((EditText) edit.findViewById(R.id.edt_user_name)).setText("alice_1");
    }

    @Test
    public void blankAndOverlongBiosAreRefusedWithAMessage() throws Exception {
        ((EditText) edit.findViewById(R.id.edt_user_name)).setText("alice_2"); // a change, so save validates
        EditText bio = edit.findViewById(R.id.edt_user_bio);
        bio.setText("   ");
        edit.findViewById(R.id.text_save_profile).performClick();
        assertEquals(edit.getString(R.string.empty_bio_text), ShadowToast.getTextOfLatestToast());

        bio.setText("x".repeat(57));
        TextView remaining = edit.findViewById(R.id.txv_remaining_count);
        assertEquals(View.VISIBLE, remaining.getVisibility());
        // 57 characters against the limit of 56 leave -1 in the counter, which is then visible.
        assertEquals("-1", remaining.getText().toString());
        edit.findViewById(R.id.text_save_profile).performClick();
        assertEquals(edit.getString(R.string.error_bio_max_length, 56), ShadowToast.getTextOfLatestToast());

        // Gives any request the refused saves might have sent 100 ms to land, then reads the bio
        // back from the server, where it must still be empty.
        Screen.pass(100);
        assertEquals("", backend.get(AppPreferences.getAccessToken(), "users/" + AppPreferences.getUserId())
                .getAsJsonObject("user").get("bio").getAsString());
    }

    @Test
    public void aBioOfExactly56CharactersIsSaved() throws Exception {
        String bio = "y".repeat(56);
        ((EditText) edit.findViewById(R.id.edt_user_bio)).setText(bio);
        edit.findViewById(R.id.text_save_profile).performClick();
        TestBackend.waitFor(() -> bio.equals(AppPreferences.getCurrentUser().getBio()));
    }
}
