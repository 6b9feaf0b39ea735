/*
 * Back-key handler for a PreviewActivity dialog.
 */
package me.frankly.view.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyDismissListener implements DialogInterface.OnKeyListener {

    final PreviewActivity activity;

    KeyDismissListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back dismisses the dialog and finishes the activity. Returning true for every key, back
        // or not, consumes all keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.finish();
        }
        return true;
    }
}
