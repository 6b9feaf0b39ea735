/*
 * Checks the scroll view's listener callbacks: each scroll change counts as a step, and an end is
 * reported only after the finger lifts and the main looper runs on, once per movement. The test
 * sends touches and scroll positions by hand and advances the main looper by 500 ms between
 * phases.
 */
package me.frankly.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** J23 music offset: the waveform scroll reports each step, and its end once the scroll settles after the finger is up. */
@RunWith(RobolectricTestRunner.class)
public class ObservableHorizontalScrollViewTest {

    /**
     * Counts of onScrolled and onScrollEnd calls the listener receives.
     */
    private int steps;
    private int ends;

    @Test
    public void endIsReportedOnceAfterTheDragIsOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObservableHorizontalScrollView view = new ObservableHorizontalScrollView(activity);
        activity.setContentView(view);
        view.setOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollEnd(ObservableHorizontalScrollView v) {
                ends++;
            }

            @Override
            public void onScrolled(ObservableHorizontalScrollView v, int x, int y, int oldX, int oldY) {
                steps++;
            }
        });
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Scroll positions are fed in directly, each with the previous x as its old x: 0 to 40,
        // then 40 to 80.
        view.onScrollChanged(40, 0, 0, 0);
        view.onScrollChanged(80, 0, 40, 0);
        // Main-looper time passes while the finger is still down; no end may be reported during
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Still dragging: no end yet.
        assertEquals(2, steps);
        assertEquals(0, ends);

        // Lifting the finger after the movement lets the following settle report exactly one end.
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ends);

        // Nothing moved since: a later settle reports no end.
        view.onTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ends);
    }
}
