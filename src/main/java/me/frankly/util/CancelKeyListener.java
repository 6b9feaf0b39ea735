/*
 * When the back key reaches the download progress dialog, the key is recorded as a failure event,
 * the dialog is closed and the task is cancelled with interruption.
 */
package me.frankly.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CancelKeyListener implements DialogInterface.OnKeyListener {

    final MediaDownloadTask task;

    CancelKeyListener(MediaDownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            task.trackFailure("Media download cancelled", null, null, null);
            task.dismissProgress();
            task.cancel(true);
        }
        // Returning true consumes every key, so the dialog never handles back itself; nothing
        // checks the event action.
        return true;
    }
}
