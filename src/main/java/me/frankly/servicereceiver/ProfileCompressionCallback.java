/*
 * Continues a profile video upload once compression finishes. On error, the compressed output is
 * deleted and the failure is reported to analytics with size 0. On success, the profile is marked
 * valid, pointed at the compressed file, and that file's size goes into the event. Either way, the
 * service then uploads the video metadata.
 */
package me.frankly.servicereceiver;

import android.content.Context;

import java.io.File;

import me.frankly.callback.CompressionListener;
import me.frankly.util.Analytics;
import me.frankly.util.FileUtils;

class ProfileCompressionCallback implements CompressionListener {
    final ProfileUploadingService service;
    final String compressPath;

    ProfileCompressionCallback(ProfileUploadingService service, String compressPath) {
        this.service = service;
        this.compressPath = compressPath;
    }

    @Override
    public void onCompressionResult(File originalVideo, Context context, boolean isCompleted, boolean isCompressionError) {
        // Results that are not yet complete are ignored, so the metadata upload waits for the
        // final call.
        if (!isCompleted) {
            return;
        }

        if (isCompressionError) {
            FileUtils.deleteRecursively(compressPath);
            service.eventProperties.file_size_compressed = 0;
            Analytics.sendEvent(service, "Upload compression failed", service.eventProperties);
        } else {
            service.profile.setCompressionValid(true);
            service.profile.setCompressedVideoPath(compressPath);
            service.eventProperties.file_size_compressed = FileUtils.getFileSizeMb(compressPath);
            Analytics.sendEvent(service, "Upload compression success", service.eventProperties);
        }

        service.uploadVideoMetadata();
    }
}
