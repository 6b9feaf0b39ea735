/*
 * Positive button of the unfollow confirm dialog, carrying the row item whose user is named in the
 * message.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

import me.frankly.model.response.DiscoverableObjectsContainer;

/**
 * Callback for unfollow user
 */

class UnfollowConfirmListener implements DialogInterface.OnClickListener {

  private final DiscoverUserListAdapter adapter;

  private final DiscoverableObjectsContainer item;

  UnfollowConfirmListener(DiscoverUserListAdapter discoverUserAdapter, DiscoverableObjectsContainer item) {
    this.adapter = discoverUserAdapter;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // After the dialog closes, unfollowUser shows progress, sets isRequesting and sends the
    // unfollow request for the stored item.
    dialog.cancel();
    adapter.unfollowUser(item);

  }
}
