package me.frankly.player;

import com.google.android.a.b.q;

/**
 * Hands one selected format to the listener when run on the UI thread.
 */
class FormatChangedRunnable implements Runnable {
    final AdaptiveTrackSelector selector;
    final FormatListener listener;
    final q format;

    FormatChangedRunnable(AdaptiveTrackSelector selector, FormatListener listener, q format) {
        this.selector = selector;
        this.listener = listener;
        this.format = format;
    }

    @Override
    public void run() {
        listener.onFormatSelected(format);
    }
}
