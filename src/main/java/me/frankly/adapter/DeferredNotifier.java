package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Runnable that acts on a QuestionAdapter for one position. It does nothing when the position is
 * RecyclerView.NO_POSITION.
 */
class DeferredNotifier implements Runnable {
    final QuestionAdapter owner;
    final int position;

    DeferredNotifier(QuestionAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        if (position != RecyclerView.NO_POSITION) {
            owner.notifyItemRemoved(position);
            // The second argument is the number of questions from the position to the end.
            owner.notifyItemRangeChanged(position, owner.questions.size() - position);
        }
    }
}
