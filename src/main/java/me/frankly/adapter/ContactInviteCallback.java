/*
 * Reports the progress of an invite request for one contact row back to its FindFriendHolder. Each
 * callback posts a Runnable to the activity's UI thread, because the button can only be changed
 * there. onStart shows the inviting label, onSuccess shows the invited label and later removes the
 * row, and onError restores the invite label. container is kept so the success chain can remove
 * the row.
 */
package me.frankly.adapter;

import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.network.RequestCallback;

// Referenced classes of package me.frankly.adapter:
//            FindFriendHolder, InvitingLabelUpdater, InvitedLabelUpdater, InviteErrorRunnable

class ContactInviteCallback
    implements RequestCallback
{

    final FindFriendHolder owner;
    final DiscoverableObjectsContainer container;

    ContactInviteCallback(FindFriendHolder findfriendholder, DiscoverableObjectsContainer discoverableobjectscontainer)
    {
        super();
        owner = findfriendholder;
        container = discoverableobjectscontainer;
    }

    @Override
    public void onError(int i, String s)
    {
        owner.parentAdapter.activity.runOnUiThread(new InviteErrorRunnable(this));
    }

    @Override
    public void onStart()
    {
        owner.parentAdapter.activity.runOnUiThread(new InvitingLabelUpdater(this));
    }

    @Override
    public void onSuccess(Object obj)
    {
        owner.parentAdapter.activity.runOnUiThread(new InvitedLabelUpdater(this));
    }
}
