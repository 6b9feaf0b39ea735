/*
 * Runs on the UI thread with a parsed page of answers. It stores the next page index, prunes the
 * page, merges its new entries into the question's stream, refreshes the adapter and then clears
 * the loading flag.
 */
package me.frankly.view.holder;

import me.frankly.model.newmodel.StreamHolder;
import me.frankly.util.AppHelper;

/**
 * Appends a loaded page of answers on the UI thread.
 */
class StreamUpdateRunnable implements Runnable {
    final TrendingQuestionCardHolder owner;
    final StreamHolder holder;

    StreamUpdateRunnable(TrendingQuestionCardHolder cardHolder, StreamHolder streamHolder) {

        this.owner = cardHolder;
        this.holder = streamHolder;
    }

    @Override
    public void run() {

        if (!owner.activity.isFinishing()) {
            // Saving next_index lets the next scroll continue after this page; a negative value
            // makes loadMoreAnswers stop paging.
            owner.question.posts.next_index = holder.next_index;
            owner.filterStream(holder);
            AppHelper.addUniqueEntities(owner.question.posts.stream, holder.stream);
            owner.answersAdapter.setItems(owner.question.posts.stream);
            owner.answersAdapter.setLoading(false);

        }
    }
}
