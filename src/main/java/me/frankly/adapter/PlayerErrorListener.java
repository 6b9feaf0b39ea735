package me.frankly.adapter;

import android.media.MediaPlayer;

// Referenced classes of package me.frankly.adapter:
//            AudioPreviewAdapter

class AudioPreviewErrorListener
    implements MediaPlayer.OnErrorListener
{

    final AudioPreviewAdapter owner;

    AudioPreviewErrorListener(AudioPreviewAdapter audiopreviewadapter)
    {
        super();
        owner = audiopreviewadapter;
    }

    @Override
    public boolean onError(MediaPlayer mediaplayer, int i, int j)
    {
        owner.releasePlayer();
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }
}
