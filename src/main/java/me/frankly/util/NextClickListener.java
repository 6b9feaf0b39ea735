/*
 * Advances the player through the controller's doNext(), then shows the controls again for 2000 ms
 * from this click.
 */
package me.frankly.util;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final VideoControllerView controller;

    NextClickListener(VideoControllerView controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.doNext();
        controller.show(2000);
    }
}
