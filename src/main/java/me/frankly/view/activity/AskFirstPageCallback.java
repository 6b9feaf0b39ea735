/*
 * Handles the response for the first page of questions. It marks the activity loading on start and
 * parses the JSON into a paginated holder. It then clears loading and hands the holder, or null on
 * error, to onQuestionsLoaded.
 */
package me.frankly.view.activity;

import me.frankly.listener.RequestCallback;
import me.frankly.model.response.PaginatedQuestionObjectHolder;
import me.frankly.util.JsonUtils;

class AskFirstPageCallback implements RequestCallback {

    final AskActivity activity;

    AskFirstPageCallback(AskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.loading = true;
    }

    @Override
    public void onError(int code, String errorMsg) {
        activity.setLoading(false);
        activity.onQuestionsLoaded(null);
    }

    @Override
    public void onSuccess(Object response) {
        if(!activity.isFinishing()) {
            final PaginatedQuestionObjectHolder questionObjectHolder =
                    JsonUtils.fromJson((String) response, PaginatedQuestionObjectHolder.class);
            // Checked again after parsing, since the activity may start finishing while the JSON
            // is being parsed.
            if(!activity.isFinishing()) {
                activity.setLoading(false);
                activity.onQuestionsLoaded(questionObjectHolder);
            }
        }
    }

}
