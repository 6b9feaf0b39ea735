package me.frankly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports each scroll step and, once the finger is up and the scroll has
 * settled for a moment, the end of the scroll (ScrollEndRunnable).
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    private static final long SETTLE_DELAY = 100L;

    ScrollListener scrollListener;
    boolean hasMoved;
    boolean dragging;
    Runnable scrollSettleTask;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        hasMoved = true;
        if (scrollListener != null) {
            scrollListener.onScrolled(this, x, y, oldX, oldY);
        }
        // While the finger is down the check waits for ACTION_UP: ScrollEndRunnable clears hasMoved
        // even when it reports nothing.
        if (!dragging) {
            scheduleSettle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                scheduleSettle();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each scroll step after the finger is up (a fling) pushes the end check back, so it runs once
     * the scroll has stopped.
     */
    private void scheduleSettle() {
        if (scrollSettleTask != null) {
            removeCallbacks(scrollSettleTask);
        }
        scrollSettleTask = new ScrollEndRunnable(this);
        postDelayed(scrollSettleTask, SETTLE_DELAY);
    }
}
