/*
 * UI-thread task posted by PlaybackCompletionListener that puts the play icon back on the preview
 * button after playback ends.
 */
package me.frankly.view.fragment;

import me.frankly.R;

class ResetPlayIconTask implements Runnable {
    final PlaybackCompletionListener listener;

    ResetPlayIconTask(PlaybackCompletionListener playbackCompletionListener) {
        listener = playbackCompletionListener;
    }

    @Override
    public void run() {
        listener.fragment.previewPlayButton.setImageResource(R.drawable.record_audio_play);
    }
}
