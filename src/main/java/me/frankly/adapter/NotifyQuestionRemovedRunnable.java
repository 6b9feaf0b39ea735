/*
 * Runs one second after removeQuestionById and tells the view which row went away. It does nothing
 * when no id matched.
 */
package me.frankly.adapter;

class NotifyQuestionRemovedRunnable implements Runnable {
    final CelebQuestionAdapter adapter;

    NotifyQuestionRemovedRunnable(CelebQuestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.removedIndex != -1) {
            adapter.notifyItemRemoved(adapter.removedIndex);
            // Example: with 5 questions left after removing index 2, rows 2 to 4 are rebound.
            adapter.notifyItemRangeChanged(adapter.removedIndex, adapter.questions.size() - adapter.removedIndex);
        }
    }
}
