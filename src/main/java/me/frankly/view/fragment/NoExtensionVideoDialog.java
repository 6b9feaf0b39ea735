/*
 * Alert shown when a picked video file does not have a .mp4 extension. Its neutral callback
 * reopens the fragment's video picker so another file can be chosen.
 */
package me.frankly.view.fragment;

import android.content.Context;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class NoExtensionVideoDialog extends AlertDialogHelper {

    final SongCategoryFragment fragment;

    NoExtensionVideoDialog(SongCategoryFragment fragment, WeakReference<Context> pContextRef, int pType, String pTitle, String pMessage, String pPositiveText, String pNegativeText, String pNeutralText) {
        super(pContextRef, pType, pTitle, pMessage, pPositiveText, pNegativeText, pNeutralText);
        this.fragment = fragment;
    }

    @Override
    public void onNeutralClicked() {
        fragment.pickVideo();
    }
}
