/*
 * Holds the views of one AudioListAdapter row and handles its taps by reading and writing the
 * adapter's shared player, playState, playingIndex and selectedIndex. onClick takes the row index
 * from the clicked view's Integer tag and dispatches on the view id. A row tap selects the track
 * when its media is stored locally or the network is up. The play and pause cases start, resume or
 * pause the adapter's player, and the invite case shares a text built from the track id.
 */
package me.frankly.adapter;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.MediaDownloadTask;
import me.frankly.util.ShareUtils;

class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView nameText;
    ProgressBar progressBar;
    TextView playText;
    TextView pauseText;

    TextView uploadedByText;
    final TextView newLabel;

    RelativeLayout mainLayout;
    View separator;
    LinearLayout inviteLayout;
    TextView inviteText;
    TextView recordText;
    final AudioListAdapter adapter;

    public AudioViewHolder(AudioListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        progressBar = (ProgressBar) view.findViewById(R.id.audio_progress);
        nameText = (TextView) view.findViewById(R.id.audio_text_name);
        playText = (TextView) view.findViewById(R.id.btn_song_play_txtVW);
        pauseText = (TextView) view.findViewById(R.id.btn_song_pause_txtVw);

        uploadedByText = (TextView) view.findViewById(R.id.audio_text_uploaded_by_txt);
        newLabel = (TextView) view.findViewById(R.id.audio_lbl_new_txt);

        mainLayout = (RelativeLayout) view.findViewById(R.id.audio_list_item_main_relLyt);
        separator = view.findViewById(R.id.audio_list_item_seprater_view);

        inviteLayout = (LinearLayout) view.findViewById(R.id.audio_list_item_audio_record_invite_lnrLyt);
        recordText = (TextView) view.findViewById(R.id.audio_list_item_audio_record_txtVw);
        inviteText = (TextView) view.findViewById(R.id.audio_list_item_audio_invite_txtVw);

        progressBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view routed here must carry an Integer tag. A missing tag fails when it is
        // unboxed.
        final int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.audio_list_item_main_relLyt:
            case R.id.audio_list_item_audio_record_txtVw:
                // The track is selected only if a local copy exists or the network is connected.
                // Otherwise the tap is silently ignored.
                String localMediaPath = MediaDownloadTask.getLocalPath(adapter.host, adapter.containers.get(position), adapter.mode, false);
                if ((localMediaPath != null && new File(localMediaPath).exists()) || FranklyApi.checkNetworkConnected(adapter.host)) {
                    adapter.selectTrack(position);
                }
                break;
            case R.id.btn_song_play_txtVW:
                // If this song is paused, resume
                if ((adapter.playState == 12) && (position == adapter.playingIndex)) {
                    if (adapter.player != null) {
                        adapter.player.start();
                        adapter.playState = 11;
                    }
                } else { // Otherwise prepare this song
                    adapter.stopPlayback();
                    Uri audioUri = null;
                    try {
                        // Mode 2 plays the audio track's AAC URL and mode 1 plays the karaoke
                        // track URL. For any other mode, audioUri stays null.
                        if (adapter.mode == 2) {
                            audioUri = Uri.parse(adapter.containers.get(position).getAudio_track().aac_url);
                        } else if (adapter.mode == 1) {
                            audioUri = Uri.parse(adapter.containers.get(position).getKaraoke_track().url);
                        }
                        // The player is created once and reused. The adapter is its prepared and
                        // completion listener, and errors release the player.
                        if (adapter.player == null) { // New player
                            adapter.player = new MediaPlayer();
                            adapter.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            adapter.player.setOnPreparedListener(adapter);
                            adapter.player.setOnCompletionListener(adapter);
                            adapter.player.setOnErrorListener(new PlayerErrorListener(this));
                        }
                        adapter.player.reset();
                        adapter.player.setDataSource(adapter.host, audioUri);
                        // State 13 is set while prepareAsync runs, and differs from the paused
                        // value 12 that the resume branch checks.
                        adapter.playState = 13;

                        adapter.player.prepareAsync();

                        EventProperties eventProperties = new EventProperties();
                        eventProperties.entity_id = adapter.containers.get(position).getId();
                        eventProperties.entity_type = Analytics.getVideoTypeName(adapter.mode);
                        eventProperties.screen_name = "reverse dub list";
                        eventProperties.screen_type = "media list";

                        Analytics.sendEvent(adapter.host, "Media preview init", eventProperties);

                    } catch (Throwable e) {
                        Log.e("Media player", "Error" + e.getLocalizedMessage());
                        adapter.releasePlayer();
                    }
                }
                // Both indices are set after either branch, even when setup failed, so the tapped
                // row becomes the selected and playing row.
                adapter.playingIndex = position;
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_song_pause_txtVw:
                if (adapter.player != null) {
                    if (adapter.player.isPlaying()) {
                        adapter.player.pause();
                    }
                }
                adapter.playingIndex = position;
                // The state is set to 12 even if the player was not playing, so the next play tap
                // on this row takes the resume branch and calls start().
                adapter.playState = 12;
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
                break;
            case R.id.audio_list_item_audio_invite_txtVw:
                // The share text is the dub_challenge string followed by a link built from the
                // audio track id, whatever the mode.
                String inviteLink = "http://share.example/" + "track" + "/" + "dubsmash" + "/" + adapter.containers.get(position).getAudio_track().getId();
                String inviteQuery = adapter.host.getString(R.string.dub_challenge) + inviteLink;
                ShareUtils.shareText((Activity) adapter.host, (String) null, inviteQuery);
                break;
        }
    }
}
