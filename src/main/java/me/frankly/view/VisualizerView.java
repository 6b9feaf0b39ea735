/*
 * Keeps the last waveform given to setWaveform and, on each draw, joins each pair of neighbouring
 * samples with a line segment, reusing one point buffer across frames.
 */
package me.frankly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the last waveform captured by an android.media.Visualizer: unsigned 8-bit samples, 128 is
 * silence, as a line across the view.
 */
public class VisualizerView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] waveform;
    private float[] points;

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(2f);
        linePaint.setColor(Color.WHITE);
    }

    public void setWaveform(byte[] bytes) {
        waveform = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least two samples are needed to make one segment.
        if (waveform == null || waveform.length < 2) {
            return;
        }
        // Four floats per segment (x0, y0, x1, y1); 128 samples need 508. The buffer only grows,
        // so a shorter waveform reuses it.
        if (points == null || points.length < (waveform.length - 1) * 4) {
            points = new float[(waveform.length - 1) * 4];
        }
        float width = getWidth();
        float height = getHeight();
        for (int i = 0; i < waveform.length - 1; i++) {
            points[i * 4] = width * i / (waveform.length - 1);
            // Adding 128 and casting back to byte centres the sample on 0: unsigned 128 maps to
            // the middle, and unsigned 255 on a 200 px view gives 100 + 127 * 100 / 128, about y
            // 199.
            points[i * 4 + 1] = height / 2 + ((byte) (waveform[i] + 128)) * (height / 2) / 128;
            points[i * 4 + 2] = width * (i + 1) / (waveform.length - 1);
            points[i * 4 + 3] = height / 2 + ((byte) (waveform[i + 1] + 128)) * (height / 2) / 128;
        }
        canvas.drawLines(points, 0, (waveform.length - 1) * 4, linePaint);
    }
}
