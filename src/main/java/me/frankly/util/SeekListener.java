package me.frankly.util;

import android.widget.SeekBar;

/**
 * Seeks the player while the user drags, holding off progress refresh and auto-hide until release.
 */
class SeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoControllerView controller;

    SeekListener(VideoControllerView controller) {
        this.controller = controller;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // One hour keeps the controls up for the whole drag.
        controller.show(3600000);

        controller.dragging = true;

        // By removing these pending progress messages we make sure
        // that a) we won't update the progress while the user adjusts
        // the seekbar and b) once the user is done dragging the thumb
        // we will post one of these messages to the queue again and
        // this ensures that there will be exactly one message queued up.
        controller.handler.removeMessages(2);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (controller.mediaPlayer == null || fromuser == false) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        long duration = controller.mediaPlayer.getDuration();
        // Converts the 0 to 1000 scale back to ms as a long, e.g. progress 250 of 120000 ms gives
        // 30000.
        long newposition = (duration * progress) / 1000L;
        controller.mediaPlayer.seekTo((int) newposition);
        if (controller.currentTimeText != null)
            controller.currentTimeText.setText(AppHelper.formatDurationMillis((int) newposition));
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // dragging must be cleared first, or updateProgress returns early.
        controller.dragging = false;
        controller.updateProgress();
        controller.updatePlayPauseState();
        controller.show(2000);

        // Ensure that progress is properly updated in the future,
        // the call to show() does not guarantee this because it is a
        // no-op if we are already showing.
        controller.handler.sendEmptyMessage(2);
    }
}
