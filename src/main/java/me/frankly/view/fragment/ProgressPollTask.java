/*
 * Polls the owning player fragment's position from a background thread every 100 ms until the task
 * is cancelled. It forwards each reading to the fragment as a PROGRESS_UPDATE event on the UI
 * thread.
 */
package me.frankly.view.fragment;

import android.os.AsyncTask;
import android.os.SystemClock;

import me.frankly.player.PlayerEvent;

class ProgressPollTask extends AsyncTask<Void, Long, Void> {
    final BaseVideoPlayerFragment owner;
    ProgressPollTask(BaseVideoPlayerFragment owner) {
        this.owner = owner;
    }

    @Override protected Void doInBackground(Void... params) {
        return pollProgress(params);
    }

    @Override protected void onProgressUpdate(Long... values) {
        reportProgress(values);
    }

    protected Void pollProgress(Void... params) {
        while (!isCancelled()) {
            final long currentPosition = owner.getCurrentPosition();
            // A position of -1 is skipped, so no event is sent for it.
            if (currentPosition != -1) publishProgress(currentPosition);
            SystemClock.sleep(100);
        }
        return null;
    }

    protected void reportProgress(Long... values) {
        if (values != null && values.length != 0) owner.onPlayerEvent(PlayerEvent.PROGRESS_UPDATE, values[0]);
    }
}
