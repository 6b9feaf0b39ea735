/*
 * Finishes compression of a reverse-dub track for MyUploadsService. A completed run without error
 * stores the compressed path on the container's track. Every completed run clears the service's
 * compressing flag, and incomplete results are ignored.
 */
package me.frankly.servicereceiver;

import android.content.Context;

import java.io.File;

import me.frankly.callback.CompressionListener;

class TrackCompressionCallback implements CompressionListener {
    final MyUploadsService service;
    final String compressPath;

    TrackCompressionCallback(MyUploadsService service, String compressPath) {
        this.service = service;
        this.compressPath = compressPath;
    }

    @Override
    public void onCompressionResult(File myVideoFile, Context context, boolean isCompleted, boolean isError) {
        if (!isCompleted) {
            return;
        }

        if (!isError) {
            service.container.getReverse_dubsmash_track().setcompressPath(compressPath);
        }

        service.compressing = false;
    }
}
