/*
 * Positive button of the unblock confirm dialog, carrying the row item chosen when the dialog was
 * built.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

import me.frankly.model.response.DiscoverableObjectsContainer;

class UnblockConfirmListener implements DialogInterface.OnClickListener {

  private final DiscoverUserListAdapter adapter;

  private final DiscoverableObjectsContainer item;

  UnblockConfirmListener(DiscoverUserListAdapter adapter, DiscoverableObjectsContainer item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Closes the dialog first, then starts the unblock request for the stored item;
    // UnblockCallback handles the progress and the result.
    dialog.cancel();
    adapter.unblockUser(item);
  }
}
