/*
 * Opens the system picker for any video when the dialog button is clicked. The choice returns to
 * the activity's onActivityResult with request code 9. If no app handles ACTION_PICK, an error
 * message is shown instead of a crash.
 */
package me.frankly.view.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import me.frankly.R;
import me.frankly.config.FranklyApi;

class PickVideoClickListener implements DialogInterface.OnClickListener {

    final PreviewActivity activity;

    PickVideoClickListener(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        try{
            activity.startActivityForResult(intent, 9);
        }
        catch (ActivityNotFoundException activityNotFound){
            activityNotFound.printStackTrace();
            FranklyApi.showError(activity, R.string.error_application_not_found);
        }
    }
}
