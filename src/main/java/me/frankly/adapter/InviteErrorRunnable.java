/*
 * Runs on the UI thread after a failed invite. It restores the invite label and theme colour and
 * shows a generic error message.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.config.FranklyApi;

// Referenced classes of package me.frankly.adapter:
//            ContactInviteCallback

class InviteErrorRunnable
    implements Runnable
{

    final ContactInviteCallback owner;

    InviteErrorRunnable(ContactInviteCallback invitecallback)
    {
        super();
        owner = invitecallback;
    }

    @Override
    public void run()
    {
        // The button was never disabled while inviting, so restoring the label is enough to let
        // the user try again.
        owner.owner.inviteButton.setText(R.string.invite);
        owner.owner.inviteButton.setTextColor(owner.owner.parentAdapter.activity.getResources().getColor(R.color.app_theme_color));
        FranklyApi.showErrorMessage(owner.owner.parentAdapter.activity, "Error encountered! Please try again.");
    }
}
