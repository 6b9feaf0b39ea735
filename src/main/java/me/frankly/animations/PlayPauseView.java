/*
 * Draws a round play/pause button whose icon is two filled four-point paths shaped by one progress
 * value, from pause bars at 0 to a right-pointing triangle at 1. animateToggle flips the playing
 * flag, then either jumps progress to its target or runs a ValueAnimator that writes progress and
 * invalidates on each frame. onDraw rebuilds both paths from the current size and progress on
 * every draw. toggle makes the same call.
 */
package me.frankly.animations;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round button that morphs between a play triangle and two pause bars. isPlaying() is true while
 * the clip plays and the pause bars show (the next tap pauses); isPaused() while the play triangle
 * shows. toggle and animateToggle flip the shape over the given milliseconds (0: at once).
 */
public class PlayPauseView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path leftPath = new Path();
    private final Path rightPath = new Path();
    private boolean playing = false;
    /**
     * 0 draws the pause bars, 1 the play triangle.
     */
    private float progress = 1f;
    /**
     * Kept so a new toggle can cancel the running animation; without the cancel, two animators
     * would write progress in turn.
     */
    private ValueAnimator animator;

    public PlayPauseView(Context context) {
        this(context, null);
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A half-transparent black disc (alpha 128 of 255) sits behind the white icon.
        backgroundPaint.setColor(Color.argb(128, 0, 0, 0));
        iconPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return !playing;
    }

    public void toggle(int duration) {
        animateToggle(duration);
    }

    public void animateToggle(int duration) {
        playing = !playing;
        // Playing shows the pause bars, so its target is 0; paused shows the triangle, so its
        // target is 1.
        float target = playing ? 0f : 1f;
        if (animator != null) {
            animator.cancel();
        }
        if (duration <= 0) {
            progress = target;
            invalidate();
            return;
        }
        // Starts from the current progress rather than the far end. A tap during an animation
        // therefore reverses it from where it stands, for example from 0.4 back to 1.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float size = Math.min(w, h);
        // Before layout the size is 0 and there is nothing to draw.
        if (size <= 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.drawCircle(cx, cy, size / 2f, backgroundPaint);

        // Each half goes from a pause bar to one half of the triangle as progress goes 0 to 1.
        float icon = size / 2.5f;
        float left = cx - icon / 2f;
        float top = cy - icon / 2f;
        float bottom = cy + icon / 2f;
        float barWidth = icon / 3f;
        // Example with size 100: icon is 40, and barWidth and gap are both 13.3 at progress 0, so
        // the bars span left..left+13.3 and left+26.7..left+40. At progress 1 the gap is 0 and
        // both halves meet at middleX (left+20), where tipY is 10. The right half ends in a point
        // at cy, so together they form one triangle.
        float gap = icon / 3f * (1f - progress);
        float middleX = left + icon / 2f;
        float tipY = icon / 4f * progress;

        // Both paths are reset and reused instead of being allocated on each frame.
        leftPath.reset();
        leftPath.moveTo(left, top);
        leftPath.lineTo(left + barWidth + (middleX - left - barWidth) * progress, top + tipY);
        leftPath.lineTo(left + barWidth + (middleX - left - barWidth) * progress, bottom - tipY);
        leftPath.lineTo(left, bottom);
        leftPath.close();

        float rightStart = left + barWidth + gap + (middleX - left - barWidth - gap) * progress;
        float rightEnd = left + icon;
        rightPath.reset();
        rightPath.moveTo(rightStart, top + tipY);
        rightPath.lineTo(rightEnd, top + (icon / 2f) * progress);
        rightPath.lineTo(rightEnd, bottom - (icon / 2f) * progress);
        rightPath.lineTo(rightStart, bottom - tipY);
        rightPath.close();

        canvas.drawPath(leftPath, iconPaint);
        canvas.drawPath(rightPath, iconPaint);
    }
}
