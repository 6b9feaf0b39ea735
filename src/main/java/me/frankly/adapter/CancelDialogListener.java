/*
 * Cancels the WhatsApp invite dialog that FindFriendHolder shows when its cancel button is tapped.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
final FindFriendHolder holder;

CancelDialogListener(FindFriendHolder holder)
  {
    this.holder = holder;
  }

@Override
public void onClick(DialogInterface dialog, int which)
  {

    dialog.cancel();
  }
}
