/*
 * Starts answer recording from the empty-state view through the owner's activity, passing the
 * owner's fragment and null for both the question and the string argument.
 */
package me.frankly.view.holder;

import android.view.View;

import me.frankly.model.newmodel.QuestionObject;
import me.frankly.view.fragment.BaseFragment;

/**
 * Listener in the empty view that starts recording an answer.
 */
class QuestionClickListener implements View.OnClickListener {
    final EmptyStateViewHolder owner;

    QuestionClickListener(EmptyStateViewHolder emptyStateViewHolder) {
        owner = emptyStateViewHolder;
    }

    @Override
    public void onClick(View v) {
        owner.activity.openRecordAnswer(owner.fragment, (QuestionObject) null, (String) null);
    }
}
