package me.frankly.dub.audio;

/**
 * Told how far SoundFile.create has read, from 0 to 1. Returning false stops the reading and
 * create returns null.
 */
public interface SoundFileProgressListener {
    boolean onProgress(double fractionComplete);
}
