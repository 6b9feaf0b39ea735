/*
 * Runs on the UI thread to mark the invite button as followed, grey it and disable it, then starts
 * FollowDelayThread, which removes the row a second later.
 */
package me.frankly.adapter;

import me.frankly.R;

// Referenced classes of package me.frankly.adapter:
//            FindFriendFollowCallback, FollowDelayThread

class FollowButtonUpdater implements Runnable
{
    final FindFriendFollowCallback owner;

    FollowButtonUpdater(FindFriendFollowCallback invitecallback)
    {
        super();
        owner = invitecallback;
    }

    @Override
    public void run()
    {
        owner.holder.inviteButton.setText(R.string.label_followed);
        owner.holder.inviteButton.setTextColor(owner.holder.parentAdapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
        // The button is disabled so the follow cannot be sent twice while the row is waiting to be
        // removed.
        owner.holder.inviteButton.setEnabled(false);
        (new FollowDelayThread(this)).start();
    }
}
