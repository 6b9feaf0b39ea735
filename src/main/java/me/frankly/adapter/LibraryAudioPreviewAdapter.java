/*
 * Lists music library tracks with an inline audio preview and a loading footer after the last
 * track. The holders read and write the package-private playback fields, and this class reacts to
 * the MediaPlayer: onPrepared starts playback, onCompletion stops it, and stop and release return
 * playState to 0. Each state change calls notifyDataSetChanged, and onBindViewHolder redraws every
 * row from playingPosition and playState. Subclasses decide what selecting a track does.
 */
package me.frankly.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.newmodel.MusicTrack;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.util.Analytics;

public abstract class LibraryAudioPreviewAdapter extends LoadingListAdapter implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Index in audioFiles of the track last started. It is -1 after release.
     */
    int playingPosition = -1;
    MediaPlayer player;
    // 0 stopped, 11 playing, 12 paused, 13 preparing
    int playState = 0;
    Activity activity;
    ArrayList<AudioVideoContainer> audioFiles = new ArrayList<>();
    /**
     * Decoded once and shared by every row, rather than decoded on each bind.
     */
    private final Bitmap pauseIcon, playIcon;
    private LayoutInflater inflater = null;
    final RecordingEventProperties eventProperties;

    public LibraryAudioPreviewAdapter(Activity activity, ArrayList<AudioVideoContainer> files, RecordingEventProperties eventProperties) {
        super(files);
        this.activity = activity;
        this.audioFiles = files;
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pauseIcon = BitmapFactory.decodeResource(this.activity.getResources(),
                R.drawable.ic_sound_pause);
        this.playIcon = BitmapFactory.decodeResource(this.activity.getResources(),
                R.drawable.ic_sound_play);
        this.eventProperties = eventProperties;
    }

    /**
     * Called when a row's container is clicked, not its play button.
     */
    public abstract void onItemSelected(AudioVideoContainer selectedItem);

    // 0 is the loading footer, 1 a track row
    @Override
    public int getItemViewType(int position) {
        // The footer sits at position audioFiles.size(), one past the last track.
        return  position == audioFiles.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View listItem = inflater.inflate(R.layout.item_local_audio_file, parent, false);
            viewHolder = new AudioTrackHolder(this, listItem);
        } else {
            viewHolder = new LoaderViewHolder(this, new ImageView(activity));
        }
        return viewHolder;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            updateLoader();
        } else {
            AudioTrackHolder viewHolder = (AudioTrackHolder) holder;
            MusicTrack track = audioFiles.get(position).getMusic_library_track();
            viewHolder.titleText.setText(track.getDisplay_name());
            // Only the playing row can show the pause icon or the spinner. Every other row is
            // reset to the play icon, because holders are recycled between rows.
            if (position == playingPosition) {
                if (playState == 11) {
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.playButton.setVisibility(View.VISIBLE);
                    viewHolder.playButton.setImageBitmap(pauseIcon);
                } else if (playState == 13) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.playButton.setVisibility(View.GONE);
                    viewHolder.playButton.setImageBitmap(pauseIcon);
                } else {
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.playButton.setVisibility(View.VISIBLE);
                    viewHolder.playButton.setImageBitmap(playIcon);
                }
            } else {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.playButton.setVisibility(View.VISIBLE);
                viewHolder.playButton.setImageBitmap(playIcon);
            }
            // The tags hold the current position, so clicks find the right track after recycling.
            viewHolder.container.setTag(position);
            viewHolder.playButton.setTag(position);
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
        Analytics.sendEvent(activity, "Media preview played", eventProperties);
        playState = 11;
        notifyDataSetChanged();
    }

    /**
     * Stops the player without releasing it, so it can be reset and reused. playingPosition is
     * kept, and that row shows the play icon again. An IllegalStateException from the player skips
     * the state reset and the redraw.
     */
    public void stop() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                }
                player.stop();
            }
            playState = 0;
            notifyDataSetChanged();
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Frees the player, so the next play tap creates a new one. If an IllegalStateException is
     * thrown before player is cleared, the finally block still releases it and sets it to null.
     * Both playState and playingPosition are reset either way.
     */
    public void release() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                }
                player.reset();
                player.release();
                player = null;
            }
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        } finally {
            if (player != null) {
                player.release();
                player = null;
            }
        }
        playState = 0;
        playingPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The finished track keeps playingPosition, so its row returns to the play icon.
        stop();
    }

}
