/*
 * Removes the followed container from the find-friends list as a "user" item, reaching the adapter
 * through the chain of owners.
 */
package me.frankly.adapter;

// Referenced classes of package me.frankly.adapter:
//            FollowDelayThread, FindFriendsAdapter, FindFriendHolder

class FollowDoneRunnable
    implements Runnable
{
    final FollowDelayThread owner;

    FollowDoneRunnable(FollowDelayThread followdelaythread)
    {
        super();
        owner = followdelaythread;
    }

    @Override
    public void run()
    {
        owner.owner.owner.holder.parentAdapter.removeItem(owner.owner.owner.container, "user");
    }
}
