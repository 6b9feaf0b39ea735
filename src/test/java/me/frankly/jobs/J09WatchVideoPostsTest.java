package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import me.frankly.R;
import me.frankly.adapter.PostsPagerAdapter;
import me.frankly.device.DeviceSession;
import me.frankly.device.DeviceShadows;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.VideoPostsActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceShadows.Clock.class)   // the player's clock runs as a phone's
public class J09WatchVideoPostsTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void tappingACardCoverOpensThePostFullScreen() throws Exception {
        me.frankly.device.DeviceHardware.installDisplay();   // the player's texture gets its surface
        String[] bob = backend.user("bob_poster", "secret1");
        String[] alice = backend.user("alice_viewer", "secret2");
        backend.post(alice[1], "users/" + bob[0] + "/follow", null);
        backend.postVideo(bob[1], "Boats at dawn");
        backend.postVideo(bob[1], "Kites over the bay");

        HomeActivity home = Screen.open(TestBackend.logIn("alice_viewer", "secret2"));
        home.findViewById(R.id.img_feeds).performClick();
        Screen.await(() -> Screen.text(home, "Kites over the bay") != null);
        Screen.inCard(Screen.text(home, "Kites over the bay"), R.id.img_cover_pic).performClick();

        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPostsActivity.class.getName(), open.getComponent().getClassName());
        VideoPostsActivity posts = Robolectric.buildActivity(VideoPostsActivity.class, open).setup().get();
        Screen.await(() -> Screen.text(posts, "Kites over the bay") != null);
        // The media player prepares the post's video: the seek bar spans the clip (10 s: the posted file holds no media the device can read)
        SeekBar seekBar = (SeekBar) posts.findViewById(R.id.seekbar_fullscreen_video_fragment);
        TestBackend.waitFor(() -> seekBar.getMax() == 10000);
        // and, its texture on screen, it plays: the cover gives way to the picture
        View cover = posts.findViewById(R.id.iv_cover);
        if (cover.getVisibility() == View.VISIBLE)
            posts.findViewById(R.id.play_pause_view).performClick();
        TestBackend.waitFor(() -> cover.getVisibility() == View.GONE);
        // a swipe that starts on a button (the pager never saw the finger go down) turns to bob's other post
        ViewPager pager = (ViewPager) posts.findViewById(R.id.answer_pager);
        Screen.await(() -> pager.getAdapter().getCount() == 2);
        DeviceSession.swipe(Screen.shown(posts, R.id.tv_btn_ask), "left");
        Screen.await(() -> pager.getCurrentItem() == 1);
        // its play button plays it; a tap on the playing video shows the pause button, which pauses it
        View page = ((PostsPagerAdapter) pager.getAdapter()).getCardAt(1).getView();
        View playPause = page.findViewById(R.id.play_pause_view);
        SeekBar progress = (SeekBar) page.findViewById(R.id.seekbar_fullscreen_video_fragment);
        Screen.await(playPause::isShown);
        playPause.performClick();
        Screen.await(() -> progress.getProgress() > 0 && !playPause.isShown());
        page.findViewById(R.id.trv_video_surface).performClick();
        Screen.await(playPause::isShown);
        playPause.performClick();
        Screen.pass(500);
        int pausedAt = progress.getProgress();
        Screen.pass(3000);
        assertEquals(pausedAt, progress.getProgress());
        assertTrue(playPause.isShown());
    }
}
