/*
 * Waits one second off the UI thread, then posts FollowDoneRunnable back to the UI thread so that
 * the row is removed.
 */
package me.frankly.adapter;

import android.os.SystemClock;

// Referenced classes of package me.frankly.adapter:
//            FollowDoneRunnable, FollowButtonUpdater

class FollowDelayThread extends Thread
{
    final FollowButtonUpdater owner;

    FollowDelayThread(FollowButtonUpdater followbuttonupdater)
    {
        super();
        owner = followbuttonupdater;
    }

    @Override
    public void run()
    {
        // Sleeping on this worker thread keeps the followed label visible for a second without
        // blocking the UI.
        SystemClock.sleep(1000L);
        owner.owner.holder.parentAdapter.activity.runOnUiThread(new FollowDoneRunnable(this));
    }
}
