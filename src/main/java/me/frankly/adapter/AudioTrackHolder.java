/*
 * Binds one track row of a LibraryAudioPreviewAdapter and turns taps into either selecting the
 * track or previewing it. Both the row container and the play button are tagged with the row
 * position during binding, and onClick reads that tag to index the adapter's audioFiles. Playback
 * state lives on the adapter (player, playState, playingPosition), so every holder drives the same
 * MediaPlayer. Each change ends with notifyDataSetChanged so that all rows redraw their play,
 * pause or spinner state.
 */
package me.frankly.adapter;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.util.Analytics;

class AudioTrackHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final LibraryAudioPreviewAdapter adapter;
    ProgressBar progressBar;
    TextView titleText;
    ImageView playButton;
    LinearLayout container;

    public AudioTrackHolder(LibraryAudioPreviewAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        progressBar = (ProgressBar) itemView.findViewById(R.id.item_progressbar);
        titleText = (TextView) itemView.findViewById(R.id.txt_title);
        playButton = (ImageView) itemView.findViewById(R.id.img_play);
        playButton.setOnClickListener(this);
        container = (LinearLayout) itemView.findViewById(R.id.item_local_audio_file_parentLyt);
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in onBindViewHolder.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.item_local_audio_file_parentLyt:
                adapter.onItemSelected(adapter.audioFiles.get(position));
                break;
            case R.id.img_play:
                // The processed audio URL is used when present. The raw audio URL is used only
                // when the processed one is null.
                Uri song = Uri.parse(adapter.audioFiles.get(position).getMusic_library_track().getProcessed_audio_url() == null
                        ? adapter.audioFiles.get(position).getMusic_library_track().getAudio_url() : adapter.audioFiles.get(position).getMusic_library_track().getProcessed_audio_url());
                // A tap on the current row toggles it instead of restarting it: state 11 pauses
                // and state 12 resumes. State 13 matches here, but neither inner branch acts on
                // it, so a tap while preparing only redraws the list.
                if (position == adapter.playingPosition && (adapter.playState == 11 || adapter.playState == 12 || adapter.playState == 13)) {
                    if (adapter.playState == 11) {
                        adapter.player.pause();
                        adapter.playState = 12;
                    } else {
                        if (adapter.player != null && adapter.playState == 12) {
                            adapter.player.start();
                            adapter.playState = 11;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Any other tap stops the current preview and reuses the player for the new
                    // track.
                    adapter.stop();
                    try {
                        // The player is created lazily and kept across tracks. The adapter listens
                        // for preparation and completion, so onPrepared starts playback.
                        if (adapter.player == null) {
                            adapter.player = new MediaPlayer();
                            adapter.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            adapter.player.setOnPreparedListener(adapter);
                            adapter.player.setOnCompletionListener(adapter);
                            adapter.player.setOnErrorListener(new PreviewErrorListener(this));
                        }
                        // reset puts a stopped or fresh player into the idle state that
                        // setDataSource requires.
                        adapter.player.reset();
                        adapter.player.setDataSource(adapter.activity, song);
                        adapter.playState = 13;
                        adapter.player.prepareAsync();
                        adapter.playingPosition = position;
                        adapter.eventProperties.music_title = adapter.audioFiles.get(position).getMusic_library_track().getId();
                        Analytics.sendEvent(adapter.activity, "Media preview init", adapter.eventProperties);
                    } catch (Throwable t) {
                        Log.e("Media player", "Error" + t.getLocalizedMessage());
                        adapter.release();
                    }
                    adapter.notifyDataSetChanged();
                }
        }
    }
}
