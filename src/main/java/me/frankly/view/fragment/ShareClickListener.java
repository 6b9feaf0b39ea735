/*
 * Handles Done in the share dialog: submits the facebook account through the share service only
 * when at least one row is selected, then closes the dialog either way.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class ShareClickListener implements DialogInterface.OnClickListener {
    final ShareDialogFragment fragment;

    ShareClickListener(ShareDialogFragment shareDialogFragment) {
        this.fragment=shareDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.selectedIds.size() > 0) {
            fragment.shareService.submitSocialAccount("facebook", null);
        }

        fragment.dismiss();
    }
}
