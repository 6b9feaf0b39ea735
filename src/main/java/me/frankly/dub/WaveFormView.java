package me.frankly.dub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import me.frankly.dub.audio.SoundFile;

/**
 * Draws a SoundFile's waveform, one frame per pixel column, each column as tall as the frame's
 * gain. secondsToPixels turns a time into that column (= frame) index.
 */
public class WaveFormView extends View {

    private final Paint linePaint = new Paint();
    private SoundFile soundFile;

    public WaveFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(false);
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        invalidate();
    }

    public void setDisplayDensity(float density) {
        linePaint.setStrokeWidth(Math.max(1f, density / 2f));
    }

    /**
     * The frame index at the given time; 0 without a sound file.
     */
    public int secondsToPixels(double seconds) {
        if (soundFile == null) {
            return 0;
        }
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null) {
            return;
        }
        int[] gains = soundFile.getFrameGains();
        int center = getHeight() / 2;
        int columns = Math.min(getWidth(), gains.length);
        for (int x = 0; x < columns; x++) {
            float half = (float) gains[x] / Short.MAX_VALUE * center;
            canvas.drawLine(x, center - half, x, center + half, linePaint);
        }
    }
}
