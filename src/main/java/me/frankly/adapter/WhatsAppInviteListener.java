/*
 * Runs when send is tapped in the WhatsApp invite dialog. It shares the invite text to the contact
 * through WhatsApp, then records the invite with sms set to false.
 */
package me.frankly.adapter;

import android.content.Context;
import android.content.DialogInterface;

import me.frankly.R;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.ShareUtils;

class WhatsAppInviteListener implements DialogInterface.OnClickListener
{
final FindFriendHolder holder;
final String phoneNumber;
final DiscoverableObjectsContainer container;

WhatsAppInviteListener(FindFriendHolder holder,String phoneNumber, DiscoverableObjectsContainer container)
  {
    this.holder = holder;
    this.phoneNumber = phoneNumber;
    this.container = container;
  }

/**
 * For a 13-character number, substring(3) keeps its last ten characters. bindItem shows the
 * WhatsApp button only for numbers of ten or more characters.
 */
@Override
public void onClick(DialogInterface dialog, int which)
  {

    // the last ten digits of the number are used for the WhatsApp share
    ShareUtils.shareViaWhatsApp((Context) holder.parentAdapter.activity, phoneNumber
        .substring(-10 + phoneNumber.length()), this.holder.parentAdapter.activity.getResources().getString(R.string.invite_whatsapp));
    holder.inviteContact(container, false);
  }
}
