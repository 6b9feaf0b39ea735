/*
 * Callbacks for a finished file path and for a media container made ready along with a string.
 */
package me.frankly.view.fragment;

import me.frankly.model.response.AudioVideoContainer;

public interface RecordingListener {
    void onFileReady(String str);

    void onMediaReady(AudioVideoContainer audioVideoContainer, String str);
}
