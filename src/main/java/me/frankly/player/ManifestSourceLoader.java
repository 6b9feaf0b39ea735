package me.frankly.player;

import android.os.Handler;
import android.util.Log;

import com.google.android.a.af;
import com.google.android.a.ai;
import com.google.android.a.am;
import com.google.android.a.b.q;
import com.google.android.a.b.s;
import com.google.android.a.b.v;
import com.google.android.a.bc;
import com.google.android.a.f_2;
import com.google.android.a.g.p;
import com.google.android.a.u;

import java.io.IOException;
import java.util.ArrayList;

import me.frankly.config.AppConfigManager;
import me.frankly.util.UrlUtils;

/**
 * Loads a manifest from url and builds a video and an audio renderer from it. The result always
 * reaches the callback passed to prepare, either as renderers or as an error.
 */
class ManifestSourceLoader implements com.google.android.a.h.l<com.google.android.a.c.a.d_2>, SourceLoader {

	private static final String TAG = ManifestSourceLoader.class.getSimpleName();

	private final TextureVideoPlayer player;
	private final String url;
	private final String contentType;
	private PrepareCallback callback;

	public ManifestSourceLoader(TextureVideoPlayer player, String url) {
		this.player = player;
		this.url = url;
		this.contentType = UrlUtils.getShortPath(this.url);
	}

	@Override
	public void prepare(PrepareCallback callback) {
		// Must be set before the load starts, because both a(...) result methods call it.
		this.callback = callback;
		com.google.android.a.c.a.e_2 manifestParser = new com.google.android.a.c.a.e_2();
		p dataSourceFactory = new p(player.getActivity(),
				AppConfigManager.appName);
		com.google.android.a.h.g<com.google.android.a.c.a.d_2> dash = new com.google.android.a.h.g<com.google.android.a.c.a.d_2>(
				url, dataSourceFactory, manifestParser);
		dash.a(player.getHandler().getLooper(), this);

	}

	@Override
	public void a(IOException e) {
		callback.onPrepareError(e);
	}

	@Override
	public void a(com.google.android.a.c.a.d_2 manifest) {
		com.google.android.a.c.a.g period = manifest.a(0);
		int maxVideoHeight;
		// If the limit cannot be read, preparation stops and the error goes to the callback.
		try {
			maxVideoHeight = af.a();
		} catch (ai e) {
			callback.onPrepareError(e);
			return;
		}
		com.google.android.a.c.a.i audioFormat = null;
		ArrayList<com.google.android.a.c.a.i> videoFormats = new ArrayList<com.google.android.a.c.a.i>();
		for (int i = 0; i < period.c.size(); i++) {
			com.google.android.a.c.a.a_2 adaptationSet = period.c.get(i);
			for (int j = 0; j < adaptationSet.c.size(); j++) {
				com.google.android.a.c.a.i representation = adaptationSet.c.get(j);
				// Sets of type 0 become video candidates and sets of type 1 become audio. Any
				// other type is skipped.
				switch (adaptationSet.b) {
				case 0:
					q format = representation.c;

					// This is the product of format.d and format.e, e.g. 1280 * 720 = 921600. It
					// is compared against the value from af.a(), so that value acts as a
					// pixel-count limit despite its name.
					int totalPixels = format.d * format.e;

					if (totalPixels <= maxVideoHeight) {
						// Keep every video representation the decoder can handle.
						videoFormats.add(representation);
						// Nothing follows the switch, so continue and break both just move on to
						// the next representation.
						continue;
					} else {
						Log.e(TAG, "Video Foramt Ignored. Size: " + totalPixels);
					}
					break;

				case 1:
					// Only the first type-1 representation is kept, and later ones are dropped.
					if (audioFormat == null) {
						audioFormat = representation;
					}
					break;
				}
			}
		}

		Handler mainHandler = player.getHandler();
		com.google.android.a.g.m bandwidthMeter = new com.google.android.a.g.m();


		com.google.android.a.e_2 availableDecoderInfo;
		try {
			availableDecoderInfo = af.a("video/avc",
					false);
		} catch (ai e) {
			callback.onPrepareError(e);
			return;
		}

		// A null result means no "video/avc" decoder was found, and it is reported instead of
		// building renderers.
		if (availableDecoderInfo == null) {
			callback.onPrepareError(new MediaSetupException(
					"H264 Decoder not found"));
			return;
		}
		s videoTrackSelector;
		// Without availableDecoderInfo.b the fixed selector v is used, and the missing adaptive
		// support is logged.
		if (availableDecoderInfo.b) {
			videoTrackSelector = new AdaptiveTrackSelector(bandwidthMeter,
					player);
		} else {
			videoTrackSelector = new v();
			Log.e(TAG, "H264 Adaptive playback NOT supported");
		}

		bc videoRenderer = null;
		bc audioRenderer = null;
		// The video and audio sample sources below share this one allocator.
		f_2 aByteAllocator = new f_2(new com.google.android.a.g.l(
				65536));

		// 13107200 is 200 * 65536 and 3538944 is 54 * 65536, both multiples of the allocator's
		// 65536.
		final int requiredVideoThreshHold = 13107200;
		final int requiredAudioThreshHold = 3538944;

		// With no fitting video representation, videoRenderer stays null but audio may still be
		// built.
		if (videoFormats.isEmpty()) {
			Log.e(TAG, "No appropriate video representation found.");
		} else {
			p videoDataSourceFactory = new p(
					player.getActivity(), bandwidthMeter,
					AppConfigManager.appName);
			com.google.android.a.c.k videoDataSource = com.google.android.a.c.k.a(
					player.getActivity(), true, false);

			com.google.android.a.c.a_2 videoChunkSource = new com.google.android.a.c.a_2(
					manifest, videoDataSource,
					videoDataSourceFactory, videoTrackSelector);

			// The trailing 0 here and the 1 on the audio source keep the two sample sources
			// distinct.
			com.google.android.a.b.g videoSampleSource = new com.google.android.a.b.g(
					videoChunkSource, aByteAllocator, requiredVideoThreshHold,
					mainHandler, player, 0);
			videoRenderer = new am(player.getActivity(),
					videoSampleSource, 2, 5000L, mainHandler, player,
					50);
		}

		if (audioFormat != null) {
			p audioDataSourceFactory = new p(
					player.getActivity(), bandwidthMeter,
					AppConfigManager.appName);
			com.google.android.a.c.k audioDataSource = com.google.android.a.c.k.a();
			com.google.android.a.c.a_2 audioChunkSource = new com.google.android.a.c.a_2(
					manifest, audioDataSource,
					audioDataSourceFactory, new v());
			com.google.android.a.b.g audioSampleSource = new com.google.android.a.b.g(
					audioChunkSource, aByteAllocator, requiredAudioThreshHold,
					mainHandler, player, 1);
			audioRenderer = new u(audioSampleSource,
					mainHandler, player);
		}

		// An error is raised only when both renderers are missing. A single missing one is
		// replaced by com.google.android.a.j, so the array always has video at 0 and audio at 1.
		if (audioRenderer == null && videoRenderer == null) {
			callback.onPrepareError(new MediaSetupException(
					"Both tracks are null"));
		} else {

			bc[] renderers = new bc[2];
			renderers[0] = (videoRenderer != null ? videoRenderer : new com.google.android.a.j());
			renderers[1] = (audioRenderer != null ? audioRenderer : new com.google.android.a.j());
			callback.onRenderersReady(renderers);
		}

	}

}
