/*
 * Handles the confirm button for deleting a repost. It closes the dialog, asks the owning answer
 * card to unrepost its post by id, and logs a delete-start analytics event with the card's event
 * properties.
 */
package me.frankly.view.holder;

import android.content.DialogInterface;

import me.frankly.util.Analytics;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final AnswerCardView parent;

    ConfirmDeleteListener(AnswerCardView answerCardView) {
        parent = answerCardView;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        parent.unrepost(parent.post.getId());
        Analytics.sendEvent(parent.hostActivity, "Video delete init", parent.eventProperties);
    }
}
