/*
 * Exercises contact upload and friend finding. One user verifies a phone number through the OTP
 * endpoints, a fake contacts provider with two numbers is registered under the contacts authority,
 * and a new user signs up. The started services are drained, and the contact upload service is run
 * by hand until the sent index reads 0; then find friends is opened. The list must show the
 * verified user by name with a follow button and the other number for invitation. Tapping both
 * must add a follower on the server and mark a suggestion as invited.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.servicereceiver.UserDataManagmentService;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.GettingFriendsActivity;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J18: the phone's contacts go up after sign-in; find friends lists who is on the app and who to invite. */
@RunWith(RobolectricTestRunner.class)
public class J18FindFriendsTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    /** The phone's address book: Carol (on the app) and Dave (not). */
    public static class Contacts extends ContentProvider {
        /**
         * Any path starting with /data/phones gets both numbers in a single phone-number column.
         * Every other query gets an empty cursor with that column, so callers never receive null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (uri.getPath().startsWith("/data/phones")) {
                // Written without spaces and plus sign, this first number is the one verified for
                // the seeded user; the second matches no user.
                cursor.addRow(new Object[]{"+91 98765 00001"});
                cursor.addRow(new Object[]{"+91 98765 00002"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Insert, delete and update change nothing and return null or 0, since only queries are
         * answered.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsOnTheAppFollowedOthersInvited() throws Exception {
        String[] carol = backend.user("carol_1");
        backend.post(carol[1], "auth/otp", "{\"phone\":\"919876500001\"}");
        // The verification code comes from the test server's lastOtp for that number and is sent
        // to me/phone, so the seeded user owns the number.
        backend.post(carol[1], "me/phone", "{\"phone\":\"919876500001\",\"otp\":\"" + backend.server.lastOtp("919876500001") + "\"}");
        // Registered before sign-up, so the contact read that follows sign-in sees these rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        HomeActivity home = TestBackend.signUp("alice_1");
        Application app = RuntimeEnvironment.getApplication();
        // Drains every service the app has started. Only the contact upload service is run, by
        // handling its intent; the others are dropped.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(UserDataManagmentService.class.getName())) {
                Robolectric.buildIntentService(UserDataManagmentService.class, service).create().handleIntent();
            }
        }
        // The upload is treated as finished once the sent index reads 0 again.
        TestBackend.waitFor(() -> AppPreferences.getUserDataSentIndex() == 0);

        home.openFindFriends();
        Activity friends = Screen.next();
        assertTrue(friends instanceof GettingFriendsActivity);
        // The uninvited contact is listed by its number in the form +919876500002, with no spaces.
        // The wait ends once that row exists.
        Screen.await(() -> row(friends, "+919876500002") != null);
        assertEquals("FOLLOW", ((TextView) row(friends, "carol_1").findViewById(R.id.invite_follow)).getText().toString());

        // The same button id follows on the registered user's row and invites on the number's row.
        row(friends, "carol_1").findViewById(R.id.invite_follow).performClick();
        row(friends, "+919876500002").findViewById(R.id.invite_follow).performClick();
        TestBackend.waitFor(() -> backend.get(carol[1], "users/" + carol[0] + "/followers")
                .getAsJsonArray("stream").size() == 1);
        // The invite is checked by searching the suggestions page's JSON text for is_invited set
        // to true, without finding which entry holds it.
        TestBackend.waitFor(() -> {
            JsonObject page = backend.get(AppPreferences.getAccessToken(), "me/suggestions");
            return page.toString().contains("\"is_invited\":true");
        });
    }

    /** The list row whose name reads so. */
    private static View row(Activity activity, String name) {
        // Returns the parent of the text view showing name, taken as its row, or null while no
        // such text is shown. The null result lets it be used inside wait conditions.
        TextView text = Screen.text(activity, name);
        return text == null ? null : (View) text.getParent();
    }
}
