/*
 * Waits one second off the UI thread, then posts InvitedDoneRunnable back to the UI thread so that
 * the contact row is removed.
 */
package me.frankly.adapter;

import android.os.SystemClock;

// Referenced classes of package me.frankly.adapter:
//            InvitedDoneRunnable, InvitedLabelUpdater

class InvitedDelayThread extends Thread
{

    final InvitedLabelUpdater owner;

    InvitedDelayThread(InvitedLabelUpdater invitedlabelupdater)
    {
        super();
        owner = invitedlabelupdater;
    }

    @Override
    public void run()
    {
        // This keeps the invited label on screen for a second before the row disappears.
        SystemClock.sleep(1000L);
        owner.owner.owner.parentAdapter.activity.runOnUiThread(new InvitedDoneRunnable(this));
    }
}
