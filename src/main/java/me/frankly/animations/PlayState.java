package me.frankly.animations;

/**
 * What a play indicator shows: PLAY offers to play, PAUSE to pause.
 */
public enum PlayState {
    PLAY,
    PAUSE
}
