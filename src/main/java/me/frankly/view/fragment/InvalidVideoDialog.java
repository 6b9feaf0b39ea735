/*
 * Alert shown when a picked video has no path or the file does not exist. Its neutral callback
 * reopens the fragment's video picker so the user can choose another file.
 */
package me.frankly.view.fragment;

import android.content.Context;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class InvalidVideoDialog extends AlertDialogHelper {

    final SongCategoryFragment fragment;

    InvalidVideoDialog(SongCategoryFragment fragment, WeakReference<Context> pContextRef, int pType, String pTitle, String pMessage, String pPositiveText, String pNegativeText, String pNeutralText) {
        super(pContextRef, pType, pTitle, pMessage, pPositiveText, pNegativeText, pNeutralText);
        this.fragment = fragment;
    }

    @Override
    public void onNeutralClicked() {
        fragment.pickVideo();
    }
}
