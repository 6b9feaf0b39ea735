/*
 * Back dismisses the dialog and finishes the activity; returning true for every key means the
 * dialog consumes all key events.
 */
package me.frankly.view.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final PreviewActivity activity;

    BackKeyListener(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.finish();
        }
        return true;
    }
}
