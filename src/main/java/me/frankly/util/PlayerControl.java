package me.frankly.util;

/**
 * What a media controller asks of the player it controls. MediaPlayerControl is the same with
 * next() added.
 */
public interface PlayerControl {
    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int pos);

    int getDuration();

    int getCurrentPosition();

    int getBufferPercentage();

    boolean isPlaying();

    boolean canPause();
}
