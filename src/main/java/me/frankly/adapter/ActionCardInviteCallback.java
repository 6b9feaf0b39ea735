/*
 * Relays the outcome of one card's friend-invite request onto the UI thread. Start posts
 * NoOpInviteTask, success posts MarkInvitedTask, and an error posts ShowInviteErrorTask with the
 * code and message. The holder, contact and position are kept here so that those tasks can update
 * the right card.
 */
package me.frankly.adapter;

import me.frankly.listener.RequestCallback;
import me.frankly.util.TransferState;

class ActionCardInviteCallback implements RequestCallback {

  final ActionCardViewHolder holder;

  final int position;

  final TransferState contact;

  ActionCardInviteCallback(ActionCardViewHolder holder, TransferState contact, int position) {
    this.holder = holder;
    this.contact = contact;
    this.position = position;
  }

  @Override
  public void onStart() {
    holder.owner.activity.runOnUiThread(new NoOpInviteTask(this));
  }

  @Override
  public void onSuccess(Object obj) {
    holder.owner.activity.runOnUiThread(new MarkInvitedTask(this));
  }

  @Override
  public void onError(int code, final String obj) {
    holder.owner.activity.runOnUiThread(new ShowInviteErrorTask(this, code, obj));
  }
}
