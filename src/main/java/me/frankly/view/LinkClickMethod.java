package me.frankly.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that tells a BariolTextView whether a touch landed on a link, so the view
 * can leave other touches to its parent.
 */
public class LinkClickMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            ClickableSpan[] links = new ClickableSpan[0];
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                // A touch right of a line's end is not on the last character.
                if (x <= layout.getLineRight(line)) {
                    links = buffer.getSpans(offset, offset, ClickableSpan.class);
                }
            }
            if (links.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                if (widget instanceof BariolTextView) {
                    ((BariolTextView) widget).linkHit = true;
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
