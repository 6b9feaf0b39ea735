/*
 * Turns a stock SeekBar on its side. Width and height are swapped in the measure and size passes
 * so the superclass lays its track out along the view's height. The canvas is rotated before the
 * superclass draws, and touches are mapped from Y to progress here rather than by the superclass.
 */
package me.frankly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn bottom to top: the bottom is 0 and the top is max.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the superclass treats the view's height as its track length.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured with the specs swapped, then the result swapped back to the view's real
        // orientation.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The -90 turn puts the horizontal track above the view; translating by -height brings it
        // back inside, running from bottom to top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight();
                if (height > 0) {
                    // Y grows downward, so it is inverted: max 100, height 200, y 50 gives 100 -
                    // 25 = 75.
                    int progress = getMax() - (int) (getMax() * event.getY() / height);
                    setProgressAndThumb(Math.max(0, Math.min(getMax(), progress)));
                }
                break;
            default:
                break;
        }
        // Every event is consumed while enabled, so the gesture stays with this view.
        return true;
    }

    /**
     * Sets the progress and redraws the thumb there; the rotated drawing needs the size pass
     * that a plain setProgress does not trigger.
     */
    public void setProgressAndThumb(int progress) {
        setProgress(progress);
        // The override swaps these again, so the superclass gets the same rotated size as in
        // layout.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
