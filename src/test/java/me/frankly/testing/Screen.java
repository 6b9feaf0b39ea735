package me.frankly.testing;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/** What a person sees: the first shown text view holding a text, and the card around it. */
public final class Screen {

    private Screen() {
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The nearest view around the given one that holds a view with the id (a card's button). */
    public static View inCard(View view, int id) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent())
            if (((View) p).findViewById(id) != null)
                return ((View) p).findViewById(id);
        return null;
    }
}
