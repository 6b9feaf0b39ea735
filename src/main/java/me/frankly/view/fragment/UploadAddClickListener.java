/*
 * Handles taps on the add row set up in setupViews, choosing the audio picker in record mode 2 and
 * the video picker otherwise.
 */
package me.frankly.view.fragment;

import android.view.View;

class UploadAddClickListener implements View.OnClickListener {
    final MyUploadsFragment fragment;

    UploadAddClickListener(MyUploadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.recordMode == 2) {
            this.fragment.openAudioPicker();
        } else {
            this.fragment.openVideoPicker();
        }
    }
}
