/*
 * Removes the invited container from the find-friends list as a "contact" item, reaching the
 * adapter through four owner links.
 */
package me.frankly.adapter;

// Referenced classes of package me.frankly.adapter:
//            InvitedDelayThread, FindFriendsAdapter, ContactInviteCallback

class InvitedDoneRunnable
    implements Runnable
{

    final InvitedDelayThread owner;

    InvitedDoneRunnable(InvitedDelayThread inviteddelaythread)
    {
        super();
        owner = inviteddelaythread;
    }

    @Override
    public void run()
    {
        owner.owner.owner.owner.parentAdapter.removeItem(owner.owner.owner.container, "contact");
    }
}
