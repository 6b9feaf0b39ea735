/*
 * Sound-file progress listener whose onProgress returns true for every value and does nothing
 * else.
 */
package me.frankly.servicereceiver;

import me.frankly.dub.audio.SoundFileProgressListener;

class UploadProgressCallback implements SoundFileProgressListener {
    final MyUploadsService service;

    UploadProgressCallback(MyUploadsService service) {
        this.service = service;
    }

    @Override
    public boolean onProgress(double progress) {
        return true;
    }
}
