/*
 * Lists local audio rows from a cursor with title, _id, _data and duration columns, and previews
 * one row at a time through a single shared MediaPlayer. Tapping a title builds a MusicTrack and
 * hands it, with the row's file path, to the subclass through onTrackSelected. Tapping a play
 * button either pauses or resumes the loaded row, or stops playback and prepares the tapped row
 * asynchronously, and onPrepared then starts it. bindView chooses each row's icon from
 * playingPosition and playState, so every change to those fields is followed by
 * notifyDataSetChanged. stopPlayback keeps the player for reuse, while releasePlayer frees it and
 * clears the state.
 */
package me.frankly.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.MusicTrack;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.view.activity.BaseActivity;

public abstract class AudioPreviewAdapter extends CursorAdapter
    implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener
{

    private static final String TAG = AudioPreviewAdapter.class.getSimpleName();
    private BaseActivity activity;
    /**
     * The same cursor passed to super. onClick moves it with moveToPosition, so its position is
     * not stable between calls.
     */
    private Cursor cursor;
    private MediaPlayer player;
    /**
     * True only after onPrepared has run for the current data source. The resume branch checks it
     * so start() is not called on a player that is still preparing.
     */
    private boolean prepared;
    private Bitmap pauseIcon;
    /**
     * Read by bindView. It is 11 after start(), 12 after pause() or while preparing, and 0 after
     * stopPlayback or releasePlayer.
     */
    int playState;
    /**
     * Cursor position of the row whose track is loaded, or -1 when none. Only releasePlayer sets
     * it back to -1.
     */
    private int playingPosition;
    private Bitmap playIcon;
    private final RecordingEventProperties trackingProperties;

    public AudioPreviewAdapter(BaseActivity baseactivity, Cursor audioCursor, boolean flag, RecordingEventProperties recordingeventproperties)
    {
        super(baseactivity, audioCursor, flag);
        playState = 0;
        playingPosition = -1;
        activity = baseactivity;
        cursor = audioCursor;
        // Both icons are decoded once here, so bindView can swap bitmaps without decoding them
        // again for every row.
        pauseIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_sound_pause);
        playIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_sound_play);
        trackingProperties = recordingeventproperties;
    }

    @Override
    public void bindView(View view, Context context, Cursor audioCursor)
    {
        // The tag is the holder stored by newView, so every row view bound here must have been
        // made by newView.
        AudioPreviewViewHolder holder = (AudioPreviewViewHolder)view.getTag();
        holder.titleView.setText(AppHelper.getStringColumn(audioCursor, "title", "."));
        // The row's cursor position is stored on both clickable views so that onClick can find the
        // row. For example, the third row gets tag 2 on its title and on its button.
        holder.titleView.setTag(Integer.valueOf(audioCursor.getPosition()));
        holder.playButton.setTag(Integer.valueOf(audioCursor.getPosition()));
        // Only the loaded row can show the pause icon, and only while playState is 11. Every other
        // row is set to the play icon, which also resets recycled views.
        if (audioCursor.getPosition() == playingPosition)
        {
            if (playState == 11)
            {
                holder.playButton.setImageBitmap(pauseIcon);
            } else
            {
                holder.playButton.setImageBitmap(playIcon);
            }
        } else
        {
            holder.playButton.setImageBitmap(playIcon);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.txt_title:
        {
            // The tag was set in bindView. Moving the shared cursor here is what lets the column
            // reads below refer to the tapped row.
            cursor.moveToPosition((Integer)view.getTag());
            MusicTrack track = new MusicTrack();
            // The id is the _id column with a LOCAL- prefix, the same form that is written to the
            // analytics music_id when a preview starts.
            track.setId("LOCAL-" + AppHelper.getStringColumn(cursor, "_id", null));
            track.setDisplay_name(AppHelper.getStringColumn(cursor, "title", "."));
            track.setAudio_duration(AppHelper.getLongColumn(cursor, "duration", 0L));
            onTrackSelected(track, AppHelper.getStringColumn(cursor, "_data", null));
            break;
        }

        case R.id.img_play:
        {
            int i = (Integer)view.getTag();
            // playState is 0 after stopPlayback, including on completion. A tap on the same row in
            // that state skips the toggle and reloads the track from the start.
            if (i == playingPosition && playState != 0)
            {
                // same row: toggle between playing and paused
                if (playState != 11)
                {
                    // While a track is preparing, playState is 12 but prepared is false, so the
                    // tap changes nothing except the refresh below.
                    if (player != null && prepared)
                    {
                        player.start();
                        playState = 11;
                    }
                } else
                {
                    player.pause();
                    playState = 12;
                }
                notifyDataSetChanged();
                break;
            }
            // A different row was tapped, or the current track stopped: stop it, record the track's details
            // for analytics, then load it asynchronously.
            stopPlayback();
            cursor.moveToPosition(i);
            String path = AppHelper.getStringColumn(cursor, "_data", null);
            // trackingProperties is the caller's object and is overwritten on every new preview,
            // so it always describes the latest track.
            trackingProperties.music_id = "LOCAL-" + AppHelper.getStringColumn(cursor, "_id", null);
            trackingProperties.music_title = AppHelper.getStringColumn(cursor, "title", ".");
            trackingProperties.music_duration = AppHelper.getLongColumn(cursor, "duration", 0L);
            // The position is set before the setup can fail. If it does fail, releasePlayer puts
            // it back to -1.
            playingPosition = i;
            try
            {
                // The player is created lazily and reused. Its listeners are attached only here,
                // when it is first created.
                if (player == null)
                {
                    player = new MediaPlayer();
                    player.setAudioStreamType(3);
                    player.setOnPreparedListener(this);
                    player.setOnCompletionListener(this);
                    player.setOnErrorListener(new PreviewPlayerErrorListener(this));
                }
                // reset() returns a player that is stopped, or that already has a source, to the
                // idle state, so setDataSource can be called again.
                player.reset();
                player.setDataSource(activity, Uri.parse(path));
                // The state stays 12 until onPrepared, and prepared is false, so a tap during
                // preparation cannot start playback.
                playState = 12;
                prepared = false;
                player.prepareAsync();
                Analytics.sendEvent(activity, "Media preview init", trackingProperties);
            }
            catch (Throwable throwable)
            {
                FranklyApi.showError(activity, R.string.error_api_failure);
                Log.e("Media player", "Error" + throwable.getLocalizedMessage());
                releasePlayer();
            }
            notifyDataSetChanged();
            break;
        }

        default:
            break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        // Only playState goes back to 0. playingPosition is kept, and the player is left stopped,
        // ready to be reset on the next load.
        stopPlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer)
    {
        // Setting prepared here lets the resume branch in onClick start this player after a pause.
        prepared = true;
        player.start();
        playState = 11;
        notifyDataSetChanged();
    }

    /**
     * Receives the selected track and the raw _data path of its row.
     */
    public abstract void onTrackSelected(MusicTrack musictrack, String s);

    @Override
    public View newView(Context context, Cursor audioCursor, ViewGroup viewgroup)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_audio_file, viewgroup, false);
        // A single listener, the adapter, serves both views, and onClick tells them apart by view
        // id.
        AudioPreviewViewHolder holder = new AudioPreviewViewHolder(this);
        holder.titleView = (TextView)view.findViewById(R.id.txt_title);
        holder.titleView.setOnClickListener(this);
        holder.playButton = (ImageView)view.findViewById(R.id.img_play);
        holder.playButton.setOnClickListener(this);
        view.setTag(holder);
        return view;
    }

    /**
     * Pauses the player if it is playing, then resets it, releases it and drops it, and always
     * clears the state afterwards. The next preview then builds a new player.
     */
    final void releasePlayer()
    {
        try
        {
            if (player != null)
            {
                if (player.isPlaying())
                {
                    player.pause();
                }
                player.reset();
                player.release();
                player = null;
            }
        }
        catch (IllegalStateException illegalstateexception)
        {
            illegalstateexception.printStackTrace();
        }
        finally
        {
            // Reached with a non-null player only when pause or reset threw, so the player is
            // still released here.
            if (player != null)
            {
                player.release();
                player = null;
            }
        }
        playState = 0;
        playingPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Stops the player but keeps it allocated, which is why onClick resets it before setting a new
     * source. If stop() throws, playState and the list keep their old values.
     */
    public void stopPlayback()
    {
        try
        {
            if (player != null)
            {
                if (player.isPlaying())
                {
                    player.pause();
                }
                player.stop();
            }
            playState = 0;
            notifyDataSetChanged();
        }
        catch (IllegalStateException illegalstateexception)
        {
            illegalstateexception.printStackTrace();
        }
    }

}
