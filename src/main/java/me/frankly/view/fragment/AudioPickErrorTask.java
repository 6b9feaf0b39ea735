/*
 * Alert dialog shown by MyUploadsFragment when a picked audio file's path cannot be resolved;
 * pressing its neutral button reopens the audio picker so the user can choose again.
 */
package me.frankly.view.fragment;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class AudioPickErrorTask extends AlertDialogHelper {

    final MyUploadsFragment fragment;

    AudioPickErrorTask(MyUploadsFragment fragment, WeakReference reference, int type, String title, String message, String neutralText, String negativeText, String positiveText) {
        super(reference, type, title, message, neutralText, negativeText, positiveText);
        this.fragment = fragment;
    }

    @Override
    public void onNeutralClicked() {
        this.fragment.openAudioPicker();
    }
}
