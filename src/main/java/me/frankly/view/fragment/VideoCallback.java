/*
 * Recording listener for the record screen: ready media opens the karaoke recording view with its
 * lyrics, and a ready file path is passed to showNetworkError.
 */
package me.frankly.view.fragment;

import me.frankly.model.response.AudioVideoContainer;

class VideoCallback implements RecordingListener {
    final RecordFragment owner;

    VideoCallback(RecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMediaReady(AudioVideoContainer container, String lyrics) {
        owner.activity.openRecordKaraoke(container, lyrics);
    }

    @Override
    public void onFileReady(String filePath) {
        owner.showNetworkError(filePath);
    }
}
