/*
 * Tells a QuestionAdapter to animate the removal at removedPosition and to rebind every later row.
 * A removedPosition of -1 means there is nothing to refresh.
 */
package me.frankly.adapter;

class ItemRefreshRunnable implements Runnable {
    final QuestionAdapter target;

    ItemRefreshRunnable(QuestionAdapter target) {
        this.target = target;
    }

    @Override
    public void run() {
        if (target.removedPosition == -1)
            return;
        target.notifyItemRemoved(target.removedPosition);
        target.notifyItemRangeChanged(target.removedPosition, target.questions.size() - target.removedPosition);
    }
}
