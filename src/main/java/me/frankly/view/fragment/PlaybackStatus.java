/*
 * Playback state of an item, whose toString gives lower-case labels; NOT_PLAYED and any unmatched
 * value map to "not played".
 */
package me.frankly.view.fragment;

public enum PlaybackStatus {
    NOT_PLAYED,
    PLAYED,
    COMPLETED;

    @Override public String toString() {
        switch (this) {
            case PLAYED:
                return "played";
            case COMPLETED:
                return "completed";
            case NOT_PLAYED:
            default:
                return "not played";
        }
    }
}
