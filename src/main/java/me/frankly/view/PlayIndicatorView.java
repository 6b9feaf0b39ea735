package me.frankly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.frankly.R;
import me.frankly.animations.PlayState;

/**
 * Play button over a media preview: shows the play icon for PlayState.PLAY and the pause icon for
 * PlayState.PAUSE.
 */
public class PlayIndicatorView extends ImageView {

    private PlayState state = PlayState.PLAY;

    public PlayIndicatorView(Context context) {
        this(context, null);
    }

    public PlayIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(PlayState.PLAY);
    }

    public void setState(PlayState state) {
        this.state = state;
        setImageResource(state == PlayState.PLAY ? R.drawable.record_audio_play : R.drawable.record_audio_pause);
    }

    public PlayState getState() {
        return state;
    }
}
