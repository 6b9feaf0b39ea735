package me.frankly.player;

import android.net.Uri;

import com.google.android.a.am;
import com.google.android.a.g.p;
import com.google.android.a.u;

import me.frankly.config.AppConfigManager;

/**
 * Builds renderers for a non-manifest URL, with one sample source feeding both the video and the
 * audio renderer.
 */
public class UriSourceLoader implements SourceLoader {

	private final TextureVideoPlayer player;
	private final String url;

	public UriSourceLoader(TextureVideoPlayer player, String url) {
		this.player = player;
		this.url = url;
	}

	@Override
	public void prepare(PrepareCallback callback) {
		com.google.android.a.g.l aByteAllocator = new com.google.android.a.g.l(65536);
		com.google.android.a.g.m bandwidthMeter = new com.google.android.a.g.m(player.getHandler(), null);
		p videoDataSourceFactory = new p(
				player.getActivity(), bandwidthMeter,
				AppConfigManager.appName);

		// Renderers

		com.google.android.a.e.g sampleSource = new com.google.android.a.e.g(
				Uri.parse(url), videoDataSourceFactory, aByteAllocator, 16777216);

		am videoRenderer = new am(
				player.getActivity(), sampleSource, 2, 5000L,
				player.getHandler(), player, 50);
		u audioRenderer = new u(sampleSource, null,
				true, player.getHandler(), player);

		// Always reports video then audio, in the order onRenderersReady reads them. This path
		// never calls onPrepareError.
		callback.onRenderersReady(videoRenderer, audioRenderer);

	}
}
