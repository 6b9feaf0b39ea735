/*
 * Adapts me.frankly.callback.CompressionListener so that an implementer writes only onComplete;
 * the inherited onCompressionResult forwards all four arguments to it unchanged.
 */
package me.frankly.listener;

import android.content.Context;

import java.io.File;

/**
 * The compression listener under the name its implementer uses.
 */
public interface CompressionListener extends me.frankly.callback.CompressionListener {

    void onComplete(File file, Context context, boolean isCompleted, boolean isError);

    @Override
    default void onCompressionResult(File file, Context context, boolean isCompleted, boolean isError) {
        onComplete(file, context, isCompleted, isError);
    }
}
