/*
 * Empty-state upload action: mode 2 opens the audio picker, and every other mode opens the video
 * picker.
 */
package me.frankly.view.fragment;

import android.view.View;

class UploadClickListener implements View.OnClickListener {
    final MediaListFragment fragment;

    UploadClickListener(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.recordMode == 2)
            fragment.pickAudio();
        else
            fragment.pickVideo();
    }
}
