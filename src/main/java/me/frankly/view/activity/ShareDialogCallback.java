/*
 * Alert dialog for the share screen whose buttons share one handler: it turns off the
 * first_time_share_dialog preference, then closes the screen with code 3.
 */
package me.frankly.view.activity;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;
import me.frankly.util.AppPreferences;

class ShareDialogCallback extends AlertDialogHelper {

    final ShareActivity activity;

    /**
     * Every display argument goes to AlertDialogHelper unchanged; only the activity is kept here,
     * for the click handler.
     */
    ShareDialogCallback(ShareActivity activity, WeakReference contextWeakReference,
                        int iconID, String title, String message, String positiveButton, String negativeButton, String neutralButton) {
        super(contextWeakReference, iconID, title, message, positiveButton, negativeButton, neutralButton);
        this.activity = activity;
    }

    @Override
    public void onNeutralClicked() {
        AppPreferences.setPrefEnabled("first_time_share_dialog", false);
        activity.closeScreen(3);
    }

    @Override
    public void onPositiveClicked() {   // "Yay!", the dialog's only button, acts as the handler above
        onNeutralClicked();
    }

}
