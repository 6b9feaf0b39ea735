/*
 * Runs on the UI thread when an invite request starts, and shows the inviting label in grey.
 */
package me.frankly.adapter;

import me.frankly.R;

// Referenced classes of package me.frankly.adapter:
//            ContactInviteCallback

class InvitingLabelUpdater
    implements Runnable
{

    final ContactInviteCallback owner;

    InvitingLabelUpdater(ContactInviteCallback invitecallback)
    {
        super();
        owner = invitecallback;
    }

    @Override
    public void run()
    {
        // The button stays enabled here. On error, InviteErrorRunnable only has to restore the
        // text.
        owner.owner.inviteButton.setText(R.string.label_inviting_caps);
        owner.owner.inviteButton.setTextColor(owner.owner.parentAdapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
    }
}
