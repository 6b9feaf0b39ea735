/*
 * Bold-font TextView: each constructor runs the TextView setup first and then passes the view to
 * BariolTextView.applyFont with the bold asset, which loads that typeface once and leaves the
 * default font in the layout editor or when loading fails.
 */
package me.frankly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's bold font (assets/bariol_bold.ttf).
 */
public class BariolBoldTextView extends TextView {

    public BariolBoldTextView(Context context) {
        super(context);
        BariolTextView.applyFont(this, BariolTextView.FONT_BOLD);
    }

    public BariolBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BariolTextView.applyFont(this, BariolTextView.FONT_BOLD);
    }

    public BariolBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BariolTextView.applyFont(this, BariolTextView.FONT_BOLD);
    }
}
