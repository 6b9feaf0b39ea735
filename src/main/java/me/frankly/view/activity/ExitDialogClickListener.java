/*
 * Finishes the activity when any dialog button is clicked.
 */
package me.frankly.view.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ExitDialogClickListener implements DialogInterface.OnClickListener{

    final PreviewActivity activity;

    ExitDialogClickListener(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        if (activity.videoSource == StorageLocation.EXTERNAL) {
            Intent intent = new Intent(activity, HomeActivity.class);
            // For external videos, CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to
            // the front and closes the activities above it, instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }
}
