/*
 * Alert dialog shown when a picked video exists but its extension is not .mp4; the neutral button
 * calls openVideoPicker on the fragment so another file can be chosen.
 */
package me.frankly.view.fragment;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class VideoPickErrorTask extends AlertDialogHelper {
    final MyUploadsFragment fragment;

    VideoPickErrorTask(MyUploadsFragment fragment, WeakReference reference, int type, String title, String message, String neutralText, String negativeText, String positiveText) {
        super(reference, type, title, message, neutralText, negativeText, positiveText);
        this.fragment = fragment;
    }

    @Override
    public void onNeutralClicked() {
        this.fragment.openVideoPicker();
    }
}
