package me.frankly.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;

/** The text views on screen, after letting a frame pass (lists lay out their rows on frames). */
public final class ScreenText {

    private ScreenText() {
    }

    /** The first text view under root showing this text, or null. */
    public static TextView find(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** The view with this id in the list row that shows the text. */
    public static View inRow(View root, String text, int id) {
        View row = find(root, text);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }
}
