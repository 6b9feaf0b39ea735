package me.frankly.player;

import com.google.android.a.b.q;

/**
 * Receives each newly selected format, delivered on the UI thread.
 */
public interface FormatListener {
	public void onFormatSelected(q format);
}
