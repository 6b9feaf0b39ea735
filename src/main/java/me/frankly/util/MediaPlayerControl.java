package me.frankly.util;

/**
 * An interface which defines the methods required for the functionality of
 * VideoControllerView.
 */
public interface MediaPlayerControl {
    /**
     * Times are milliseconds, as shown through formatDurationMillis. getBufferPercentage is 0 to
     * 100.
     */
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    void next();

    void stop();

    void release();
}
