/*
 * Resumes a single-answer upload after compression ends. A failure marks compression as failed and
 * logs a compressed size of 0. A success marks the pending video valid, calls
 * saveOrRemovePending(false) and logs the compressed file's size. In both cases the next step is
 * requestShortId, so the flow continues whether or not compression succeeded.
 */
package me.frankly.servicereceiver;

import android.content.Context;

import java.io.File;

import me.frankly.callback.CompressionListener;
import me.frankly.util.Analytics;
import me.frankly.util.FileUtils;

class SingleAnswerCompressionCallback implements CompressionListener {
    final SingleAnswerUploadService service;

    SingleAnswerCompressionCallback(SingleAnswerUploadService service) {
        this.service = service;
    }


    @Override
    public void onCompressionResult(File originalVideo, Context context, boolean isCompleted, boolean isCompressionError) {
        if (!isCompleted) {
            return;
        }

        if (isCompressionError) {
            service.setCompressionFailed(true);
            service.eventProperties.file_size_compressed = 0;
            Analytics.sendEvent(service, "Upload compression failed", service.eventProperties);
        } else {
            service.pendingVideo.setCompressionValid(true);
            service.saveOrRemovePending(false);
            service.eventProperties.file_size_compressed = FileUtils.getFileSizeMb(service.pendingVideo.getCompressedVideoPath());
            Analytics.sendEvent(service, "Upload compression success", service.eventProperties);
        }

        service.requestShortId();
    }
}
