package me.frankly.player;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.google.android.a.ad;
import com.google.android.a.aq;
import com.google.android.a.az;
import com.google.android.a.b.q;
import com.google.android.a.bc;
import com.google.android.a.o;
import com.google.android.a.y;

import java.io.IOException;

import me.frankly.util.UrlUtils;

/**
 * Plays one URL into a TextureView. Playback starts only when the player is ready, start() was
 * requested and the texture is available.
 */
public class TextureVideoPlayer implements TextureView.SurfaceTextureListener,
		aq, com.google.android.a.b.n, com.google.android.a.c.c_2, o, y,
		FormatListener, VideoPlayer, PrepareCallback {

	private static final String TAG = TextureVideoPlayer.class.getSimpleName();
	private TextureView textureView;
	private PlayerEventListener listener;
	private Activity activity;
	private Handler handler;
	private com.google.android.a.l player;
	private String currentUrl;
	private boolean released;
	private boolean isDash;
	private String displayName;
	private bc videoRenderer;
	private Surface surface;
	private boolean playRequested;
	private boolean playbackReady;
	private boolean surfaceAvailable;
	private SourceListener sourceListener;

	protected TextureVideoPlayer(Activity activity) {
		this.activity = activity;
		// Binds to the constructing thread's Looper, which loaders receive through getHandler();
		// that thread must have a Looper.
		handler = new Handler();

		player = com.google.android.a.n.a(2, 5000, 10000);
		player.a(this);
	}

	@Override
	public void start() {
		playRequested = true;
		maybeStartPlayback();

	}

	@Override
	public void pause() {
		playRequested = false;
		player.a(false);
	}

	@Override
	public void resume() {
		playRequested = true;
		// State 5 is treated as completed in a(boolean, int), so playback rewinds to 0 before
		// resuming.
		if (player.a() == 5)
			player.a(0L);
		player.a(true);
	}

	@Override
	public void release() {
		// Set first so that late onRenderersReady and maybeStartPlayback calls return early. After
		// this, getHandler() returns null, so no loader may be prepared.
		released = true;
		Surface oldSurface = surface;
		surface = null;
		if (textureView != null) {
			textureView.setSurfaceTextureListener(null);
		}

		player.b(this);
		player.b();
		if (oldSurface != null) {
			oldSurface.release();
		}
		videoRenderer = null;
		currentUrl = null;
		playRequested = false;
		handler = null;
		listener = null;

	}

	@Override
	public void setTextureView(TextureView textureView) {
		this.textureView = textureView;
		this.textureView.setSurfaceTextureListener(this);
	}

	@Override
	public void setListener(PlayerEventListener listener) {
		this.listener = listener;
	}

	public Activity getActivity() {
		return activity;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void setDataSource(String url) {
		// isDash and displayName come from the resolved URL, not the raw argument. UriSourceLoader
		// may call onRenderersReady before this method returns.
		this.currentUrl = UrlUtils.toHttp(url);
		this.isDash = UrlUtils.isMpdUrl(this.currentUrl);
		this.displayName = UrlUtils.getShortPath(this.currentUrl);

		SourceLoader loader = null;
		if (this.isDash) {
			loader = new ManifestSourceLoader(this, this.currentUrl);
		} else {
			loader = new UriSourceLoader(this, this.currentUrl);
		}
		loader.prepare(this);
	}

	private void maybeStartPlayback() {

		if (released)
			return;

		final boolean textureReady = (textureView != null && textureView
				.isAvailable());
		// Every successful pass seeks to 0, so a repeated start() restarts from the beginning.
		if (isReady() && playRequested && textureReady) {

			// A Surface is made once per texture and handed to the video renderer.
			// onSurfaceTextureDestroyed clears it so the next texture gets a new one.
			if (surface == null) {
				surface = new Surface(textureView.getSurfaceTexture());
				player.a(videoRenderer, 1, surface);
			}

			player.a(0L);
			player.a(true);
		}
	}

	@Override
	public void onRenderersReady(bc... renderers) {
		if (released)
			return;

		// Needs at least two entries: video at 0 and audio at 1. A placeholder j in either slot
		// becomes ERROR, and nothing is passed to the player.
		videoRenderer = renderers[0];
		bc audioRenderer = renderers[1];

		if (videoRenderer instanceof com.google.android.a.j
				|| audioRenderer instanceof com.google.android.a.j) {
			dispatchEvent(PlayerEvent.ERROR, isDash);
		} else {
			player.a(videoRenderer, audioRenderer);
			if (sourceListener != null) {
				sourceListener.onSourceReady(currentUrl);
			}
		}

	}

	@Override
	public void onPrepareError(Exception e) {

		// sourceListener is still notified, so it learns preparation has ended even on failure.
		Log.e(TAG, "onRenderersError()", e);
		dispatchEvent(PlayerEvent.ERROR, isDash);
		if (sourceListener != null) {
			sourceListener.onSourceReady(currentUrl);
		}
	}

	public boolean isReady() {
		// States above 3 count as ready; a(boolean, int) treats 4 as ready and 5 as completed.
		return player.a() > 3;
	}

	@Override
	public void a(ad e) {
		dispatchEvent(PlayerEvent.ERROR, isDash);
	}

	@Override
	public void a(String decoderName, long initialized,
			long initializationDuration) {
	}

	@Override
	public void a(android.media.MediaCodec.CryptoException e) {
		dispatchEvent(PlayerEvent.ERROR, isDash);

	}

	@Override
	public void a(final int count, final long elapsed) {
		Log.e(TAG, "Frames Dropped: " + count + ", Since: " + elapsed + ", " + displayName);
	}

	@Override
	public void a(int width, int height,
			int rotation, float pixelWidthHeightRatio) {

		if (rotation == 90 || rotation == 270) {
			// For 90 and 270 degree rotations the width and height need to be
			// swapped.
			final int temp = height;
			height = width;
			width = temp;
		}

		int targetWidth = textureView.getMeasuredWidth();
		int targetHeight = textureView.getMeasuredHeight();

		ViewGroup.LayoutParams params = textureView.getLayoutParams();
		params.width = targetWidth;
		// Height keeps the video's aspect at the view's width, e.g. 1080 * 720 / 1280 = 607. A
		// width of 0 throws ArithmeticException.
		params.height = targetWidth * height / width;

		// The margin goes negative when the video is taller than the view, e.g. (600 - 607) / 2 =
		// -3.
		if (targetHeight != params.height) {

            /*
			 * The scaled video height differs from the view's height, so
			 * center it vertically with equal top and bottom margins.
			 */
			setMargins(params, 0, (targetHeight - params.height) / 2);

		}

		textureView.setLayoutParams(params);

		if (rotation != 0) {

			final int widthPx = params.width;
			final int heightPx = params.height;
			// Pivoting at the view centre keeps the rotated content in place.
			final float displayRotatePivotPointX = (float) widthPx / 2;
			final float displayRotatePivotPointY = (float) heightPx / 2;
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation, displayRotatePivotPointX,
					displayRotatePivotPointY);

			if (rotation == 90 || rotation == 270) {
				// After a quarter turn the sides swap, and this scale restores the box. E.g. for
				// 1080x607, x scales by about 1.78 and y by about 0.56.
				float scaleFactor = heightPx / (float) widthPx;
				matrix.postScale(1 / scaleFactor, scaleFactor,
						displayRotatePivotPointX, displayRotatePivotPointY);
			}
			textureView.setTransform(matrix);
		}
	}

	private void setMargins(ViewGroup.LayoutParams params, int x, int y) {
		// Margins apply only under MarginLayoutParams; otherwise no centering margin is set.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(x, y, x, y);
		}
	}

	@Override
	public void a(Surface surface) {
		// PLAYING needs both this flag and playbackReady, and whichever arrives second sends it.
		surfaceAvailable = true;
		if (playbackReady)
			dispatchEvent(PlayerEvent.PLAYING, null);
	}

	@Override
	public void a(com.google.android.a.a.h e) {
		dispatchEvent(PlayerEvent.ERROR, isDash);

	}

	@Override
	public void a(com.google.android.a.a.j e) {
		dispatchEvent(PlayerEvent.ERROR, isDash);

	}

	@Override
	public void a(boolean playWhenReady, int playbackState) {

		// Only states 3, 4 and 5 are handled. State 5 clears playRequested, so maybeStartPlayback
		// will not restart on its own.
		switch (playbackState) {
			case 5:
				playRequested = false;
				dispatchEvent(PlayerEvent.COMPLETED, null);
				break;

			case 3:
				if (playWhenReady) {
					playbackReady = false;
					dispatchEvent(PlayerEvent.BUFFERING_START, null);
				}
				break;
			case 4:
				if (playWhenReady) {
					playbackReady = true;
					if (surfaceAvailable) {
						dispatchEvent(PlayerEvent.PLAYING, null);
					}
				} else {
					// Readiness without playWhenReady sends PREPARED, then starts playback if
					// start() was already requested.
					dispatchEvent(PlayerEvent.PREPARED, player.c());
					maybeStartPlayback();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void a() {

	}

	@Override
	public void a(com.google.android.a.k error) {
		Log.e(TAG, "onPlayerError() " + displayName, error);
		dispatchEvent(PlayerEvent.ERROR, isDash);
	}

	// SurfaceTextureListener
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {

		dispatchEvent(PlayerEvent.SURFACE_AVAILABLE, null);
		maybeStartPlayback();

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

		// Dropping the Surface and giving the renderer null makes maybeStartPlayback build a new
		// Surface for the next texture. Returning true lets the view release the SurfaceTexture.
		Surface oldSurface = this.surface;
		this.surface = null;
		if (videoRenderer != null) {
			player.b(videoRenderer, 1, null);
		}
		if (oldSurface != null) {
			oldSurface.release();
		}
		dispatchEvent(PlayerEvent.SURFACE_DESTROYED, null);
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	private void dispatchEvent(PlayerEvent event, Object data) {
		// Events after release() are dropped because listener is null by then.
		if (listener != null) {
			listener.onPlayerEvent(event, data);
		}
	}

	@Override
	public long getCurrentPosition() {
		return player.d();
	}

	@Override
	public void seekTo(long position) {
		// Seeks before readiness are dropped, not queued.
		if (isReady())
			player.a(position);

	}

	@Override
	public void a(int sourceId, long loadDurationMs, int dataType,
			int trigger, q format, long mediaStartTimeMs,
			long mediaEndTimeMs) {

	}

	@Override
	public void a(int sourceId, long loadDurationMs, int dataType,
			int trigger, q format, long mediaStartTimeMs,
			long mediaEndTimeMs, long elapsedMs, long bytesLoaded) {

	}

	@Override
	public void b(int sourceId, long bytesLoaded) {

	}

	@Override
	public void a(int sourceId, IOException error) {

	}

	@Override
	public void b(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {

	}

	@Override
	public void a(int position, q videoFormat,
			int trigger, long positionMs) {

	}

	@Override
	public void a(az playbackParameters) {

	}

	@Override
	public void onFormatSelected(q videoFormat) {
		dispatchEvent(PlayerEvent.FORMAT_SELECTED, videoFormat);
	}

	@Override
	public void a(int position, long mediaStartTimeMs,
			long mediaEndTimeMs) {

	}

}
