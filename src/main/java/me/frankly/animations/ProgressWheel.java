/*
 * Spinner view. While spinning, each onDraw moves a 90-degree arc on by the time since the last
 * frame and then posts the next frame, so the loop runs until stopSpinning clears the flag.
 */
package me.frankly.animations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate spinner: an arc turning around the centre while spinning. stopSpinning leaves the
 * wheel empty.
 */
public class ProgressWheel extends View {

    private static final float DEGREES_PER_SECOND = 270f;
    private static final float ARC_LENGTH = 90f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = false;
    private float angle = 0f;
    /**
     * Uptime of the previous frame. startSpinning resets it so the first frame does not jump by
     * all the time spent stopped.
     */
    private long lastFrame = 0L;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.WHITE);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startSpinning() {
        spinning = true;
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        angle = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float stroke = Math.max(2f, size / 12f);
        barPaint.setStrokeWidth(stroke);
        // Inset by the full stroke width so the round stroke, which straddles the oval, stays
        // inside the view. For example, size 120 gives stroke 10 and a 100-pixel oval.
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        bounds.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);

        long now = SystemClock.uptimeMillis();
        // At 270 degrees per second, a 16 ms frame moves the arc on by 4.32 degrees.
        angle = (angle + (now - lastFrame) * DEGREES_PER_SECOND / 1000f) % 360f;
        lastFrame = now;
        // Subtracting 90 puts angle 0 at the top, because Canvas counts 0 degrees at three
        // o'clock.
        canvas.drawArc(bounds, angle - 90f, ARC_LENGTH, false, barPaint);
        postInvalidateOnAnimation();
    }
}
