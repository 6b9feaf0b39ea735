/*
 * Draws a two-thumb range bar and turns touches into thumb positions between 0 and 1. onTouchEvent
 * maps the touch x to a fraction of the width, and on ACTION_DOWN picks which thumb the gesture
 * moves. moveThumb stores the new position, keeps left no greater than right, redraws, and reports
 * the moved thumb's value to onSeekChanged; ACTION_UP also reports it to onSeekEnd. Callers read
 * the positions as floats or as truncated percents.
 */
package me.frankly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs marking the part of a media file to keep. Positions run from 0 to 1; the
 * thumb nearest a touch follows the finger, reported to the SeekListener while it moves and once
 * more when it is let go.
 */
public class RangeSlider extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both thumbs start at the ends, so the whole file is selected; moveThumb keeps left <= right
     * from then on.
     */
    private float left = 0f;
    private float right = 1f;
    /**
     * Set only on ACTION_DOWN, so one gesture moves one thumb from down to up.
     */
    private boolean draggingLeft;
    private SeekListener seekListener;

    public RangeSlider(Context context) {
        this(context, null);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0x33000000);
        rangePaint.setColor(0x88000000);
        thumbPaint.setColor(0xff000000);
    }

    public void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    /**
     * The left thumb's position in percent.
     */
    public int getLeftProgress() {
        // The cast truncates, e.g. 0.499 gives 49.
        return (int) (left * 100);
    }

    /**
     * The right thumb's position in percent.
     */
    public int getRightProgress() {
        return (int) (right * 100);
    }

    public float getLeftValue() {
        return left;
    }

    public float getRightValue() {
        return right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // The bar fills the middle third of the height, and the selected range is drawn over it
        // between the thumbs.
        canvas.drawRect(0, height / 3, width, 2 * height / 3, barPaint);
        canvas.drawRect(left * width, height / 3, right * width, 2 * height / 3, rangePaint);
        // A radius of a third of the height centred at half height keeps the thumbs inside the
        // view: a 30 px view gives circles from y 5 to 25.
        float radius = height / 3;
        canvas.drawCircle(left * width, height / 2, radius, thumbPaint);
        canvas.drawCircle(right * width, height / 2, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, and dividing by it would give no usable position, so the
        // touch is not taken.
        if (getWidth() == 0) {
            return false;
        }
        // Clamped so a finger past either edge pins the thumb there, e.g. x = 350 on a 300 px view
        // gives 1.
        float position = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the left thumb; with left 0.2 and right 0.8, a touch at 0.4 is 0.2
                // from left and 0.4 from right, so left moves.
                draggingLeft = Math.abs(position - left) <= Math.abs(position - right);
                moveThumb(position);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(position);
                return true;
            case MotionEvent.ACTION_UP:
                // The released position is stored before onSeekEnd, so the listener gets the final
                // value.
                moveThumb(position);
                if (seekListener != null) {
                    seekListener.onSeekEnd(draggingLeft ? left : right);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float position) {
        if (draggingLeft) {
            // The left thumb stops at the right one: with right 0.6, a drag to 0.9 leaves left at
            // 0.6.
            left = Math.min(position, right);
        } else {
            right = Math.max(position, left);
        }
        invalidate();
        // Fires on every down, move and up, even when the clamp left the value unchanged.
        if (seekListener != null) {
            seekListener.onSeekChanged(draggingLeft ? left : right);
        }
    }
}
