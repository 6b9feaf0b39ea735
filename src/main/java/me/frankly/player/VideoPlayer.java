package me.frankly.player;

import android.view.TextureView;

/**
 * Playback controls; PlayerFactory supplies TextureVideoPlayer as the implementation.
 */
public interface VideoPlayer {

    public void setListener(PlayerEventListener listener);

    public void setTextureView(TextureView textureView);

    public void seekTo(long position);

    public void setDataSource(String uri);


    public void start();

    public void pause();

    public void resume();

    public void release();

    public boolean isReady();

    public long getCurrentPosition();


}
