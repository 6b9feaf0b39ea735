/*
 * Runnable that sets MusicMergeMediaActivity's adapter loading flag to the given value, so the
 * change can be posted to the UI thread.
 */
package me.frankly.view.activity;

class SetRefreshTask implements Runnable {

    final MusicMergeMediaActivity activity;
    final boolean refreshing;

    SetRefreshTask(MusicMergeMediaActivity activity, boolean refreshing) {
        this.activity = activity;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        activity.adapter.setLoading(refreshing);
    }
}
