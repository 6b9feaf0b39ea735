/*
 * Checks that a comment body hands on touches that miss its links. The view gets text with one
 * clickable span, the link-click movement method and the flag for not consuming non-link touches,
 * and is laid out on a wide single line. It is then sent a down and up pair at a point in plain
 * text, then one inside the link.
 */
package me.frankly.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J comments: in a comment body a tap on a link opens it, and a touch elsewhere is left to the row (its long press menu). */
@RunWith(RobolectricTestRunner.class)
public class BariolTextViewTest {

    /**
     * Set only by the span's onClick, so it shows whether a tap reached the link.
     */
    private boolean linkOpened;

    @Test
    public void onlyLinkTouchesAreKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BariolTextView body = new BariolTextView(activity);
        SpannableString text = new SpannableString("link then a long tail of plain words");
        // The span covers characters 0 to 4, the word "link".
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                linkOpened = true;
            }
        }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        body.setText(text);
        body.setMovementMethod(new LinkClickMethod());
        body.setmDontConnsumeNonUrlClicks(true);
        activity.setContentView(body, new ViewGroup.LayoutParams(2000, 200));
        body.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        body.layout(0, 0, 2000, 200);

        // Character 2 lies inside "link"; character 20 lies in the plain words after it.
        float linkX = body.getLayout().getPrimaryHorizontal(2);
        float plainX = body.getLayout().getPrimaryHorizontal(20);
        // Two pixels above the first line's baseline keeps the touch within that line.
        float y = body.getLayout().getLineBaseline(0) - 2;

        assertFalse(touch(body, plainX, y));
        assertFalse(linkOpened);
        assertTrue(touch(body, linkX, y));
        assertTrue(linkOpened);
    }

    /**
     * True only if the view consumed both the down and the up; false means the touch was left to
     * the parent row.
     */
    private static boolean touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        boolean down = view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        boolean up = view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        return down && up;
    }
}
