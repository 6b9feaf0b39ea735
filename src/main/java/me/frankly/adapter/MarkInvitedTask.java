/*
 * Runs on the UI thread after an invite request succeeds.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.model.newmodel.AlreadyInvited;

/**
 * Task to mark contact as invited
 */
class MarkInvitedTask implements Runnable {

    private final ActionCardInviteCallback callback;

    MarkInvitedTask(ActionCardInviteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Records the phone through the adapter's callback and marks the contact selected, so that
        // later taps only report it as invited; it then relabels the button and removes the card
        // at the stored position.
        AlreadyInvited alreadyInvited = new AlreadyInvited();
        alreadyInvited.setPhone(callback.contact.getLabel());
        callback.holder.owner.callback.addInvited(alreadyInvited);
        callback.contact.setSelected(true);
        callback.holder.primaryButton.setText(R.string.invited);
        callback.holder.owner.removeItem(callback.position);
    }
}
