/*
 * Negative button of the unblock dialog: it only closes the dialog, so no request is sent.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

class UnblockCancelListener implements DialogInterface.OnClickListener {

  final DiscoverUserListAdapter adapter;

  UnblockCancelListener(DiscoverUserListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
