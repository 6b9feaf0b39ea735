/*
 * Snackbar UNDO action for a swiped question. It puts the last entry of deletedQuestions back into
 * questions at the position recorded at swipe time, then refreshes and scrolls the list. It also
 * sets undoRequested so the pending delayed report is skipped.
 */
package me.frankly.view.fragment;

import android.view.View;

class UndoDeleteClickListener implements View.OnClickListener{
    final SwipeDeleteCallback swipeCallback;
    final int position;

    UndoDeleteClickListener(SwipeDeleteCallback swipeDeleteCallback, int position) {
        this.swipeCallback = swipeDeleteCallback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // It takes whichever entry is last in deletedQuestions at click time.
        this.swipeCallback.fragment.questions.add(this.position, this.swipeCallback.fragment.deletedQuestions.get(this.swipeCallback.fragment.deletedQuestions.size() - 1));
        this.swipeCallback.fragment.deletedQuestions.remove(this.swipeCallback.fragment.deletedQuestions.size() - 1);
        this.swipeCallback.fragment.adapter.replaceQuestions(this.swipeCallback.fragment.questions);
        this.swipeCallback.fragment.recyclerView.scrollToPosition(this.position);
        this.swipeCallback.fragment.adapter.notifyDataSetChanged();
        // Set last; PendingDeleteRunnable checks it when its two-second delay ends.
        this.swipeCallback.fragment.undoRequested = true;
    }
}
