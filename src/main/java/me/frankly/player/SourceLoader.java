package me.frankly.player;

/**
 * Builds renderers for one URL and reports the outcome to the callback.
 */
interface SourceLoader {

	public void prepare(PrepareCallback callback);
}
