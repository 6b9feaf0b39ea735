/*
 * Draws an image button on a white oval ShapeDrawable background with its icon centred and not
 * scaled. It measures to a 56dp square unless the parent's measure specs limit it.
 */
package me.frankly.actionfloatlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Round action button: a filled circle with the icon in its middle.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(Color.WHITE);
        setBackgroundDrawable(circle);
        setScaleType(ScaleType.CENTER);
    }

    public void setIconDrawable(Drawable icon) {
        setImageDrawable(icon);
    }

    /**
     * Diameter in pixels when the layout gives no size: 56dp.
     */
    int defaultSize() {
        // Rounds to the nearest pixel: at density 1.33, 56 * 1.33 = 74.48, and adding 0.5 then
        // truncating gives 74.
        return (int) (56 * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = defaultSize();
        // resolveSize keeps the default under UNSPECIFIED, takes the spec size under EXACTLY, and
        // caps the default at the spec size under AT_MOST.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
