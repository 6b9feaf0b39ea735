/*
 * Negative button of the unfollow confirm dialog: it closes the dialog without sending a request,
 * so the follow state stays as it was.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

class UnfollowCancelListener implements DialogInterface.OnClickListener {

  private final DiscoverUserListAdapter discoverUserAdapter;

  UnfollowCancelListener(DiscoverUserListAdapter discoverUserAdapter) {
    this.discoverUserAdapter = discoverUserAdapter;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();

  }
}
