/*
 * Error dialog that MediaListFragment shows when the path of a picked audio file cannot be
 * resolved. It keeps the fragment, so a neutral click reported by AlertDialogHelper reopens the
 * audio picker through pickAudio.
 */
package me.frankly.view.fragment;

import android.content.Context;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class InvalidAudioErrorDialog extends AlertDialogHelper {

    final MediaListFragment fragment;

    InvalidAudioErrorDialog(MediaListFragment fragment, WeakReference<Context> contextWeakReference, int id, String title, String message, String positiveButtonText, String negativeButtonText, String neutralButtonText) {
        super(contextWeakReference, id, title, message, positiveButtonText, negativeButtonText, neutralButtonText);
        this.fragment = fragment;
    }

    @Override
    public void onNeutralClicked() {
        fragment.pickAudio();
    }
}
