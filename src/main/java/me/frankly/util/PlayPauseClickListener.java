/*
 * Toggles between pausing and resuming through doPauseResume(), then shows the controls again for
 * 2000 ms from this click.
 */
package me.frankly.util;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final VideoControllerView controller;

    PlayPauseClickListener(VideoControllerView controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.doPauseResume();
        controller.show(2000);
    }
}
