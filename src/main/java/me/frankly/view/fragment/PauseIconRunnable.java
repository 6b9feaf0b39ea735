/*
 * Switches the owner's previewPlayButton to the pause image and hides smashPreviewRoot; these are
 * view calls, so it must run on the UI thread.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.R;

class PauseIconRunnable implements Runnable {
	final RecordingFragment owner;

	PauseIconRunnable(RecordingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.previewPlayButton.setImageResource(R.drawable.record_audio_pause);
		owner.smashPreviewRoot.setVisibility(View.GONE);
	}
}
