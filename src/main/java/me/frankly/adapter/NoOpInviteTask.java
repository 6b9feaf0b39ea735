/*
 * Posted when an invite request starts; run does nothing, so the card stays as it is until success
 * or error.
 */
package me.frankly.adapter;

/**
 * Empty task for invite callback
 */
class NoOpInviteTask implements Runnable {

    private final ActionCardInviteCallback callback;

    NoOpInviteTask(ActionCardInviteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

    }
}
