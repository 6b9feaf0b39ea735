/*
 * Error dialog shown when a picked video exists but isMp4 rejects its extension. It keeps the
 * fragment, so a neutral click reported by AlertDialogHelper reopens the video picker through
 * pickVideo.
 */
package me.frankly.view.fragment;

import android.content.Context;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class VideoExtensionErrorDialog extends AlertDialogHelper {
    final MediaListFragment fragment;

    VideoExtensionErrorDialog(MediaListFragment fragment, WeakReference<Context> contextWeakReference, int id, String title, String message, String positiveButtonText, String negativeButtonText, String neutralButtonText) {
        super(contextWeakReference, id, title, message, positiveButtonText, negativeButtonText, neutralButtonText);
        this.fragment = fragment;
    }

    @Override
    public void onNeutralClicked() {
        fragment.pickVideo();
    }
}
