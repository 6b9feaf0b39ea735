package me.frankly.player;

import com.google.android.a.bc;

public interface PrepareCallback {

	/**
	 * Video is at index 0 and audio at index 1, and TextureVideoPlayer reads them by position.
	 */
	public void onRenderersReady(bc... renderers);

	public void onPrepareError(Exception e);
}
