package me.frankly.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.HashMap;

/**
 * TextView in the app's font (assets/bariol.ttf). With setmDontConnsumeNonUrlClicks(true) it
 * keeps only touches on links (see LinkClickMethod) and leaves the rest, such as long presses, to
 * its parent.
 */
public class BariolTextView extends TextView {

    static final String FONT_REGULAR = "bariol.ttf";
    static final String FONT_BOLD = "bariol_bold.ttf";
    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    boolean linkHit;
    private boolean dontConsumeNonUrlClicks = false;

    public BariolTextView(Context context) {
        super(context);
        applyFont(this, FONT_REGULAR);
    }

    public BariolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, FONT_REGULAR);
    }

    public BariolTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(this, FONT_REGULAR);
    }

    public void setmDontConnsumeNonUrlClicks(boolean dontConsume) {
        dontConsumeNonUrlClicks = dontConsume;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        if (dontConsumeNonUrlClicks) {
            return linkHit;
        }
        return handled;
    }

    /**
     * Loads the font from assets as FontReplacer does, once per file; a missing asset is only
     * logged and the view keeps its default font.
     */
    static void applyFont(TextView view, String asset) {
        if (view.isInEditMode()) {
            return;
        }
        Typeface typeface;
        synchronized (typefaces) {
            typeface = typefaces.get(asset);
            if (typeface == null && !typefaces.containsKey(asset)) {
                try {
                    typeface = Typeface.createFromAsset(view.getContext().getAssets(), asset);
                } catch (Exception e) {
                    Log.e("Can not set custom font " + asset, e.toString());
                }
                typefaces.put(asset, typeface);
            }
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
