/*
 * Runs on the UI thread after a successful cancel. It marks the question as not voted, lowers its
 * ask count by one, rebuilds the asked-by text, shows the request label in the theme color and
 * frees the holder for new taps.
 */
package me.frankly.view.holder;

import me.frankly.R;
import me.frankly.util.AppHelper;

class AnswerCancelSuccessUi implements Runnable {
    final AnswerCancelCallback callback;

    AnswerCancelSuccessUi(AnswerCancelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.question.setIs_voted(false);
        // For example, an ask count of 5 becomes 4. The rebuilt text takes count and vote state
        // from the callback's question but author and anonymity from the holder's currently bound
        // question.
        this.callback.question.setAsk_count(this.callback.question.getAsk_count() - 1);
        this.callback.holder.questionAuthorText.setText(AppHelper.buildAskedByText(this.callback.holder.activity, this.callback.holder.question.getQuestion_author().getFull_name(), this.callback.question.getAsk_count(), this.callback.holder.question.getQuestion_author().getId(), this.callback.holder.question.is_anonymous(), this.callback.question.is_voted()));
        this.callback.holder.requestButton.setText(R.string.request_answer);
        this.callback.holder.requestButton.setTextColor(this.callback.holder.activity.getResources().getColor(R.color.app_theme_color));
        this.callback.holder.isRequesting = false;
    }
}
