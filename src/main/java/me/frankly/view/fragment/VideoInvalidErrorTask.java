/*
 * Alert dialog shown when a picked video's path is null or points to no existing file; its neutral
 * button reopens the video picker through MyUploadsFragment.openVideoPicker.
 */
package me.frankly.view.fragment;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class VideoInvalidErrorTask extends AlertDialogHelper {

    final MyUploadsFragment fragment;

    VideoInvalidErrorTask(MyUploadsFragment fragment, WeakReference reference, int type, String title, String message, String neutralText, String negativeText, String positiveText) {
        super(reference, type, title, message, neutralText, negativeText, positiveText);
        this.fragment = fragment;
    }

    @Override
    public void onNeutralClicked() {
        this.fragment.openVideoPicker();
    }
}
