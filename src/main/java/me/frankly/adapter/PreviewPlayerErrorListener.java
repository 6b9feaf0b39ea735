package me.frankly.adapter;

import android.media.MediaPlayer;

// Referenced classes of package me.frankly.adapter:
//            AudioPreviewAdapter

class PreviewPlayerErrorListener
    implements MediaPlayer.OnErrorListener
{

    final AudioPreviewAdapter owner;

    PreviewPlayerErrorListener(AudioPreviewAdapter audiopreviewadapter)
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
