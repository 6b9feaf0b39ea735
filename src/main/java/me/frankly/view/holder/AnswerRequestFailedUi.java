/*
 * Runs on the UI thread after a failed request and restores the button's request label and theme
 * color, undoing the flip updateRequestButton made before the call.
 */
package me.frankly.view.holder;

import me.frankly.R;

class AnswerRequestFailedUi implements Runnable {
    final AnswerRequestCallback callback;

    AnswerRequestFailedUi(AnswerRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.holder.requestButton.setText(R.string.request_answer);
        this.callback.holder.requestButton.setTextColor(this.callback.holder.activity.getResources().getColor(R.color.app_theme_color));
    }
}
