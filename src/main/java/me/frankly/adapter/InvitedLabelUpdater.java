/*
 * Runs on the UI thread after a successful invite. It shows the invited label, greys and disables
 * the button, then starts InvitedDelayThread to remove the row.
 */
package me.frankly.adapter;

import me.frankly.R;

// Referenced classes of package me.frankly.adapter:
//            ContactInviteCallback, InvitedDelayThread

class InvitedLabelUpdater
    implements Runnable
{

    final ContactInviteCallback owner;

    InvitedLabelUpdater(ContactInviteCallback invitecallback)
    {
        super();
        owner = invitecallback;
    }

    @Override
    public void run()
    {
        owner.owner.inviteButton.setText(R.string.invited);
        owner.owner.inviteButton.setTextColor(owner.owner.parentAdapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
        // The button is disabled before the delay, so the contact cannot be invited twice.
        owner.owner.inviteButton.setEnabled(false);
        (new InvitedDelayThread(this)).start();
    }
}
