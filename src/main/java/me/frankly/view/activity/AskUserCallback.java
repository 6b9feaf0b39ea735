/*
 * Loads the user being asked: on a parsed response it stores the target user, clears loading,
 * posts the title update and starts loading questions.
 */
package me.frankly.view.activity;

import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.SingleUniversalUserContainer;
import me.frankly.util.JsonUtils;

class AskUserCallback implements RequestCallback {

    final AskActivity activity;

    AskUserCallback(AskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object response) {
        SingleUniversalUserContainer userContainer = JsonUtils.fromJson((String) response,
                SingleUniversalUserContainer.class);
        if (userContainer != null) {
            // targetUser must be set before AskUserTitleRunnable is posted, because that runnable
            // reads it. A null parse leaves both loading and the title untouched.
            activity.targetUser = userContainer.getUser();
            activity.loading = false;
            activity.runOnUiThread(new AskUserTitleRunnable(this));
            activity.loadQuestions();
        }
    }

    @Override
    public void onError(int code, String errorMsg) {

    }

}
