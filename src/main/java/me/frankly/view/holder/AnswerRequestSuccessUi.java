/*
 * Runs on the UI thread after a successful request. It frees the holder for taps, marks the
 * question as voted, raises its ask count by one, rebuilds the asked-by text and shows the
 * requested label in a faded color.
 */
package me.frankly.view.holder;

import me.frankly.R;
import me.frankly.util.AppHelper;

class AnswerRequestSuccessUi implements Runnable {
    final AnswerRequestCallback callback;

    AnswerRequestSuccessUi(AnswerRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.holder.isRequesting = false;
        this.callback.question.setIs_voted(true);
        // For example, an ask count of 4 becomes 5. The text takes count and vote state from the
        // callback's question but author and anonymity from the holder's currently bound question.
        this.callback.question.setAsk_count(this.callback.question.getAsk_count() + 1);
        this.callback.holder.questionAuthorText.setText(AppHelper.buildAskedByText(this.callback.holder.activity, this.callback.holder.question.getQuestion_author().getFull_name(), this.callback.question.getAsk_count(), this.callback.holder.question.getQuestion_author().getId(), this.callback.holder.question.is_anonymous(), this.callback.question.is_voted()));
        this.callback.holder.requestButton.setTextColor(this.callback.holder.activity.getResources().getColor(R.color.black_alpha_24));
        this.callback.holder.requestButton.setText(R.string.answer_requested);
    }
}
