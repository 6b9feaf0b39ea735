package me.frankly.player;

/**
 * Signals setup failures such as a missing H264 decoder or no usable track.
 */
public class MediaSetupException extends Exception {

	public MediaSetupException(String string) {
		super(string);
	}

}
