package me.frankly.player;

import com.google.android.a.b.q;
import com.google.android.a.b.t;
import com.google.android.a.b.u;
import com.google.android.a.b.y;

import java.util.List;

/**
 * Adaptive format evaluator that notifies the player on the UI thread
 * whenever a different format gets selected.
 */
public class AdaptiveTrackSelector extends t {

	private TextureVideoPlayer player;

	public AdaptiveTrackSelector(com.google.android.a.g.e_2 bandwidthMeter,
			TextureVideoPlayer player) {
		super(bandwidthMeter, 150000, 10000, 15000, 7000, 0.75f);
		this.player = player;
	}

	@Override
	public void a(List<? extends y> queue, long playbackPositionUs, q[] formats,
			u selectedFormat) {
		// Captured before super.a runs, so a change in selectedFormat.c can be detected
		// afterwards.
		q previousFormat = selectedFormat.c;
		super.a(queue, playbackPositionUs, formats, selectedFormat);
		q newFormat = selectedFormat.c;

		if (player instanceof FormatListener) {
			final FormatListener listener = player;
			// Notifies only when a format exists and its c field changed. The call is posted to
			// the UI thread.
			if (newFormat != null && (previousFormat == null || previousFormat.c != newFormat.c)) {
				player.getActivity().runOnUiThread(new FormatChangedRunnable(this, listener, newFormat));
			}
		}
	}


}
