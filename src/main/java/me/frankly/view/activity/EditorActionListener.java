/*
 * Handles the keyboard action on a PreviewActivity caption field, sending the "next" action on to
 * captionBottom.
 */
package me.frankly.view.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

    final PreviewActivity activity;

    EditorActionListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only IME_ACTION_NEXT is consumed. Any other action returns false, so the text view's
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            activity.captionBottom.requestFocus();
            handled = true;
        }
        return handled;
    }
}
