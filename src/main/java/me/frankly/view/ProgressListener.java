/*
 * Callback for a float progress value while it changes and when it ends.
 */
package me.frankly.view;

public interface ProgressListener {
    void onProgressChanged(float progress);

    void onProgressEnd(float progress);
}
