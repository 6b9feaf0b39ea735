/*
 * Rules dialog opened by ContestCardViewHolder: the constructor hands every display argument to
 * AlertDialogHelper and keeps the holder, and onNeutralClicked does nothing.
 */
package me.frankly.view.holder;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;

class ContestRulesDialog extends AlertDialogHelper {
    final ContestCardViewHolder holder;

    ContestRulesDialog(ContestCardViewHolder holder, WeakReference weakReference, int iconId, String title, String message, String positive, String negative, String neutral) {
        super(weakReference, iconId, title, message, positive, negative, neutral);
        this.holder = holder;
    }

    @Override
    public void onNeutralClicked() {

    }
}
