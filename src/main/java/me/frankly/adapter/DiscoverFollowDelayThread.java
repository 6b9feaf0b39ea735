/*
 * Waits one second on a background thread after a successful follow, then posts
 * FollowBroadcastRunnable to the UI thread, so the followed label stays visible before the card
 * goes.
 */
package me.frankly.adapter;

import android.os.SystemClock;

class DiscoverFollowDelayThread extends Thread {
    final ShowFollowedRunnable followed;

    DiscoverFollowDelayThread(ShowFollowedRunnable followed) {
        this.followed = followed;
    }

    @Override
    public void run() {
        SystemClock.sleep(1000);
        followed.callback.card.adapter.activity.runOnUiThread(new FollowBroadcastRunnable(this));
    }
}
