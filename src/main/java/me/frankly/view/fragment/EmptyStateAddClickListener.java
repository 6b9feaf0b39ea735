/*
 * Click handler for the add action on the uploads empty state: record mode 2 opens the audio
 * picker, and any other mode opens the video picker.
 */
package me.frankly.view.fragment;

import android.view.View;

class EmptyStateAddClickListener implements View.OnClickListener {
    final MyUploadsFragment fragment;

    EmptyStateAddClickListener(MyUploadsFragment fragment) {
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
