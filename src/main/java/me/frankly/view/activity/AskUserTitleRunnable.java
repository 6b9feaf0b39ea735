/*
 * Fills the error title with the make_smile string formatted with the target user's username, so
 * AskUserCallback must have set targetUser first.
 */
package me.frankly.view.activity;

import me.frankly.R;

class AskUserTitleRunnable implements Runnable {

    final AskUserCallback parent;

    AskUserTitleRunnable(AskUserCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.errorTitle.setText(
                parent.activity.getString(R.string.make_smile, parent.activity.targetUser.getUsername()));
    }

}
