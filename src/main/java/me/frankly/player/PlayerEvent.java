package me.frankly.player;

/**
 * Events sent to PlayerEventListener; ERROR carries the isDash flag.
 */
public enum PlayerEvent {
    PREPARING,
    PREPARED,
    PLAYING,
    PROGRESS_UPDATE,
    PAUSED,
    BUFFERING_START,
    COMPLETED,
    ERROR,
    SURFACE_AVAILABLE,
    SURFACE_DESTROYED,
    FORMAT_SELECTED
}
