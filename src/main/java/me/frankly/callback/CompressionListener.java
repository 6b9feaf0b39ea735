package me.frankly.callback;

import android.content.Context;

import java.io.File;

/**
 * Told by VideoCompressor when a compression has ended: the file, whether it completed and
 * whether it failed.
 */
public interface CompressionListener {

    void onCompressionResult(File file, Context context, boolean isCompleted, boolean isError);
}
