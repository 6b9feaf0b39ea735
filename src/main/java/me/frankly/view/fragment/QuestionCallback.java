/*
 * Receives the question fetched for a short link by ProfileFragment.openShortLink, parses it and
 * posts InsertQuestionRunnable to the UI thread to add it under the header. Both the error and
 * success paths do nothing once the activity is finishing.
 */
package me.frankly.view.fragment;

import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.QuestionObjectHolder;
import me.frankly.util.JsonUtils;

class QuestionCallback implements RequestCallback {
    final ProfileFragment profile;

    QuestionCallback(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errorCode, String errorResponse) {
        if (!profile.activity.isFinishing())
            FranklyApi.showErrorCode(profile.activity, errorCode, errorResponse);

    }

    @Override
    public void onSuccess(Object response) {
        if (!profile.activity.isFinishing()) {
            QuestionObjectHolder holder = JsonUtils.fromJson((String) response, QuestionObjectHolder.class);
            // A missing or unparsable question is reported as error 1022.
            if (holder == null || holder.getQuestion() == null) {
                onError(1022, null);
            }
            else{
                QuestionObject question = holder.getQuestion();
                // The runnable gets this callback and reaches the fragment through
                // callback.profile.
                profile.activity.runOnUiThread(new InsertQuestionRunnable(this,question));
            }
        }
    }
}
