package me.frankly.adapter;

import android.widget.ImageView;
import android.widget.TextView;

// Referenced classes of package me.frankly.adapter:
//            AudioPreviewAdapter

class AudioPreviewViewHolder
{

    /**
     * Both views carry the row's cursor position as their tag.
     */
    ImageView playButton;
    TextView titleView;
    final AudioPreviewAdapter owner;

    AudioPreviewViewHolder(AudioPreviewAdapter audiopreviewadapter)
    {
        super();
        owner = audiopreviewadapter;
    }
}
