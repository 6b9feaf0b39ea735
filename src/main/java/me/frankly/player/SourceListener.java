package me.frankly.player;

/**
 * Receives the URL after renderers reach the player, or after preparation fails.
 */
public interface SourceListener {
	public void onSourceReady(String url);
}
