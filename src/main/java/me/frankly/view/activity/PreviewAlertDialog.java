/*
 * Binds the preview's alert dialog buttons to the activity: neutral goes back, positive calls
 * toggleVideo, and the negative button keeps AlertDialogHelper's behaviour. The request code and
 * titles go to the superclass.
 */
package me.frankly.view.activity;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class PreviewAlertDialog extends AlertDialogHelper{

    final PreviewActivity activity;

    PreviewAlertDialog(PreviewActivity activity, WeakReference contextWeakReference, int requestCode, String title, String content, String positiveButtonTitle, String negativeButtonTitle, String neutralButtonTitle){
        super(contextWeakReference, requestCode, title, content, positiveButtonTitle, negativeButtonTitle, neutralButtonTitle);
        this.activity = activity;
    }

    @Override
    public void onNeutralClicked() {
        activity.goBack();
    }

    @Override
    public void onPositiveClicked() {
        activity.toggleVideo();
    }
}
