/*
 * Checks a feed card's WhatsApp button when the video has no copy on the device. The first tap
 * must queue exactly one DownloadManager request for the answer's original media URL, and the
 * server must count one WhatsApp share. A second tap while the download is still pending shows the
 * optimize toast and queues nothing more. Alice follows Bob so his post reaches her feed.
 */
package me.frankly.view.holder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import com.google.gson.JsonObject;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** A card's WhatsApp button: with no copy of the video on the device it is downloaded first, once. */
@RunWith(RobolectricTestRunner.class)
public class AnswerCardViewTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void whatsAppWithoutALocalCopyDownloadsTheVideoOnceAndCountsOneShare() throws Exception {
        String[] bob = backend.user("bob_poster", "secret1");
        String[] alice = backend.user("alice_viewer", "secret2");
        // bob[0] is the user id used in the follow path; alice[1] is the token.
        backend.post(alice[1], "users/" + bob[0] + "/follow", null);
        JsonObject post = backend.postVideo(bob[1], "Rain on the roof");
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registers a com.whatsapp package with Robolectric's package manager, so the app finds
        // WhatsApp installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);

        HomeActivity home = Screen.open(TestBackend.logIn("alice_viewer", "secret2"));
        // Switches Home to the feed tab, where the followed user's post appears.
        home.findViewById(R.id.img_feeds).performClick();
        Screen.await(() -> Screen.text(home, "Rain on the roof") != null);
        Screen.inCard(Screen.text(home, "Rain on the roof"), R.id.iv_whatsapp).performClick();

        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        // An empty Query matches every request, so the first row is the single queued download.
        Cursor queued = manager.query(new DownloadManager.Query());
        queued.moveToFirst();
        // The queued URI must be the post's media_urls.original as the server answered when the
        // post was made.
        assertEquals(post.getAsJsonObject("answer").getAsJsonObject("media_urls").get("original").getAsString(),
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The share count is polled because the app reports the share asynchronously.
        TestBackend.waitFor(() -> backend.get(alice[1], "posts/" + post.get("id").getAsString())
                .getAsJsonObject("post").get("whatsapp_share_count").getAsInt() == 1);

        // A second tap while the video downloads only says so
        ShadowToast.reset();
        Screen.inCard(Screen.text(home, "Rain on the roof"), R.id.iv_whatsapp).performClick();
        TestBackend.waitFor(() -> home.getString(R.string.video_share_optimize_toast).equals(ShadowToast.getTextOfLatestToast()));
        // The request count stays at 1, so the second tap started no new download.
        assertEquals(1, downloads.getRequestCount());
    }
}
