/*
 * Alert shown when a picked audio file cannot be resolved to a path. Its neutral callback reopens
 * the fragment's audio picker so the user can choose another file.
 */
package me.frankly.view.fragment;

import android.content.Context;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class InvalidAudioDialog extends AlertDialogHelper {

    final SongCategoryFragment fragment;

    InvalidAudioDialog(SongCategoryFragment fragment, WeakReference<Context> pContextRef, int pType, String pTitle, String pMessage, String pPositiveText, String pNegativeText, String pNeutralText) {
        super(pContextRef, pType, pTitle, pMessage, pPositiveText, pNegativeText, pNeutralText);
        this.fragment = fragment;
    }

    @Override
    public void onNeutralClicked() {
        fragment.pickAudio();
    }
}
