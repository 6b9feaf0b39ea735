/*
 * Builds SlideShowActivity directly and pages it with the next button until the last slide. It
 * then opens the request-call dialog, enters a phone number and submits it. The test ends once the
 * activity is finishing and the latest toast starts with the thanks message.
 */
package me.frankly.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import java.time.Duration;
import me.frankly.R;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import me.frankly.view.activity.SlideShowActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J2: the intro slides page through to the last, where a visitor asks for a call. */
@RunWith(RobolectricTestRunner.class)
public class J02OnboardingIntroTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void slidesToLastThenRequestACall() throws Exception {
        // Nothing in the program starts this screen; the manifest declares it.
        Activity slides = Robolectric.buildActivity(SlideShowActivity.class).setup().get();
        ViewPager pager = (ViewPager) slides.findViewById(R.id.viewpager_slides);
        // Starting from slide 0, getCount() - 1 clicks of next end on the final index.
        int last = pager.getAdapter().getCount() - 1;
        for (int i = 0; i < last; i++) {
            slides.findViewById(R.id.btn_next).performClick();
            // Advancing the main looper by a second lets each page change settle before the next
            // click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(last, pager.getCurrentItem());
        assertFalse(slides.findViewById(R.id.btn_next).isShown());

        slides.findViewById(R.id.btn_request_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is a framework DialogFragment, so it is looked up through getFragmentManager
        // under the tag "dialog".
        DialogFragment dialog = (DialogFragment) slides.getFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.et_add_phone)).setText("9811122233");
        dialog.getDialog().findViewById(R.id.tv_lets_talk).performClick();
        // Screen.await polls until the activity is finishing, and only then is the toast read.
        Screen.await(slides::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Hey! Thanks for your request."));
    }
}
