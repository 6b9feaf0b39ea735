/*
 * Intercepts the Back key on the profile edit fields. When the fragment reports unsaved changes,
 * it consumes the key press and opens the save-or-discard dialog instead.
 */
package me.frankly.view.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * Created for using with {@link me.frankly.view.fragment.EditProfileFragment}
 */
class BackKeyListener implements View.OnKeyListener {
    final EditProfileFragment fragment;

    BackKeyListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {

        boolean event = false;
        int action = keyEvent.getAction();
        int keyCode = keyEvent.getKeyCode();
        // Only the key-down half of a press is handled, so the dialog opens once per press rather
        // than again on key-up.
        if (action == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment.hasUnsavedChanges()) {
                event = true;
                fragment.showUnsavedChangesDialog();
            }
        }
        // False lets the default Back handling run when nothing is unsaved.
        return event;
    }
}
