/*
 * Receives the result of requesting an answer on a question. On start it marks the holder busy. On
 * success it clears two API caches and posts AnswerRequestSuccessUi to the UI thread; on failure
 * it posts AnswerRequestFailedUi. The holder and question fields are what those runnables read.
 */
package me.frankly.view.holder;

import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.QuestionObject;

class AnswerRequestCallback implements RequestCallback {
    final QuestionCardHolder holder;
    final QuestionObject question;

    AnswerRequestCallback(QuestionCardHolder holder, QuestionObject question) {
        this.holder = holder;
        this.question = question;
    }

    @Override
    public void onStart() {
        // While isRequesting is true, the holder ignores taps on the request button.
        this.holder.isRequesting = true;
    }

    @Override
    public void onError(int errorCode, String error) {
        this.holder.isRequesting = false;
        this.holder.activity.runOnUiThread(new AnswerRequestFailedUi(this));
    }

    @Override
    public void onSuccess(Object response) {
        // isRequesting is not cleared here on success; AnswerRequestSuccessUi clears it on the UI
        // thread.
        FranklyApi.invalidateCacheById(144);
        FranklyApi.invalidateCacheById(118);
        this.holder.activity.runOnUiThread(new AnswerRequestSuccessUi(this));
    }
}
