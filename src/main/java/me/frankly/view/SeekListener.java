/*
 * Callback for a float seek position while it changes and when seeking ends.
 */
package me.frankly.view;

public interface SeekListener {
    void onSeekChanged(float position);

    void onSeekEnd(float position);
}
