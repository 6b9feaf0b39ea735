/*
 * Signs up a user so a session is saved, then launches the launcher intent turned into an
 * ACTION_VIEW whose URI ends in /discover. The test checks that home opens on pager item 0.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: a link opened with a saved session goes through the splash screen to home, on the tab it names. */
@RunWith(RobolectricTestRunner.class)
public class J01AppStartTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void linkOpensHomeOnItsTab() throws Exception {
        TestBackend.signUp("linker");
        Intent link = Screen.launcher().setAction(Intent.ACTION_VIEW).setData(Uri.parse("http://videoapp.example/discover"));
        Activity home = Screen.launch(link);
        assertTrue(home instanceof HomeActivity);
        // Page 0 is the discover tab, the first icon in the home tab order.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }
}
