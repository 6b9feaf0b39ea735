/*
 * Releases the adapter's shared player on any playback error of the AudioViewHolder that created
 * it.
 */
package me.frankly.adapter;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final AudioViewHolder holder;

    PlayerErrorListener(AudioViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        holder.adapter.releasePlayer();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
