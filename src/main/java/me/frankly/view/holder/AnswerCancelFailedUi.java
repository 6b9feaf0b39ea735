/*
 * Runs on the UI thread after a failed cancel and restores the button's "requested" label and
 * faded color, undoing the flip updateRequestButton made before the call.
 */
package me.frankly.view.holder;

import me.frankly.R;

class AnswerCancelFailedUi implements Runnable {
    final AnswerCancelCallback callback;

    AnswerCancelFailedUi(AnswerCancelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.holder.requestButton.setText(R.string.answer_requested);
        this.callback.holder.requestButton.setTextColor(this.callback.holder.activity.getResources().getColor(R.color.white_alpha_24));
    }
}
