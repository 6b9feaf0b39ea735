/*
 * Shows one effect's name and drawable in the preview activity's effect list, and applies the
 * effect when its image is tapped. A tap on the entry that is already selected does nothing. The
 * entry with id "remove_effect" clears the music and applies its own filter. Any other entry takes
 * its music track from local storage or, when the device is online, from an EffectDownloadTask
 * that finishes the work later. Each applied case moves the adapter's selected index to this
 * holder's position, and bind reads that index to draw the red ring.
 */
package me.frankly.view.holder;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import me.frankly.R;
import me.frankly.adapter.EffectsAdapter;
import me.frankly.model.newmodel.Effect;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.MediaDownloadTask;
import me.frankly.config.FranklyApi;
import me.frankly.view.activity.PreviewActivity;
import me.frankly.view.activity.PreviewMode;

/**
 * Holder for each effect shown in the preview activity.
 */
public class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * These package-private fields are read by EffectDownloadTask after its download ends.
     */
    PreviewActivity activity;
    Effect effect;
    private ImageView filterImage;
    private TextView filterText;
    EffectsAdapter host;
    /**
     * Stays -1 until bind receives a non-null effect.
     */
    int position = -1;

    public EffectViewHolder(EffectsAdapter host, View view) {
        super(view);
        this.host = host;
        activity = this.host.getActivity();
        filterImage = (ImageView) view.findViewById(R.id.filter_image_view);
        filterText = (TextView) view.findViewById(R.id.filter_text_view);
        filterImage.setOnClickListener(this);
    }

    /**
     * Binds an effect and an index with this viewholder
     *
     * @param effect   effect to be bound
     * @param position index of the particular effect in list.
     */
    public void bind(Effect effect, int position) {
        this.effect = effect;
        // A null effect leaves position and the views as the previous binding left them.
        if (this.effect != null) {
            this.position = position;
            filterText.setText(this.effect.getDisplayName());
            filterImage.setImageDrawable(this.effect.getDrawableById(activity));
            filterImage.setImageDrawable(this.effect.getDrawableById(activity));
            // Example: with selected index 2, only the holder bound at position 2 gets the red
            // oval stroke, and 0 removes the background on every other holder.
            if (host.getSelectedIndex() == position) {
                filterImage.setBackgroundResource(R.drawable.bg_oval_stroke_red);
            } else {
                filterImage.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_image_view:
                if (!effect.getId().equals(host.getSelectedEffect().video_effect.getId())) {
                    if (effect.getId().equals("remove_effect")) {
                        activity.clearMusic(true);
                        activity.applyFilter(effect.getEffectFilter());
                        host.setSelectedIndex(position);
                    } else {
                        applyEffect();
                    }
                }
            default:
                break;
        }
    }

    private void applyEffect() {
        AudioVideoContainer container = new AudioVideoContainer();
        container.setMusic_library_track(this.effect.getMusicTrack());
        // This container and index 0 are also what the download task below receives.
        String filePath = MediaDownloadTask.getLocalPath(activity, container, 0, false);
        RecordingEventProperties recordingEventProperties = activity.getEventProperties();
        recordingEventProperties.movie_name = effect.getDisplayName();
        recordingEventProperties.filter_name = effect.getEffectFilter().getText();
        recordingEventProperties.music_id = effect.getMusicTrack().getId();
        recordingEventProperties.music_title = effect.getMusicTrack().getDisplay_name();
        recordingEventProperties.music_duration = effect.getMusicTrack().getAudio_duration();
        recordingEventProperties.add_on = PreviewMode.MOVIE.toString();
        Analytics.sendEvent(activity, "Media file selected", recordingEventProperties);
        // A track already on disk is applied at once. Otherwise a download starts only when the
        // device is online, and when offline the tap sends the selection event and changes nothing
        // else.
        if (filePath != null && new File(filePath).exists()) {
            activity.setMusicTrack(this.effect.getMusicTrack(), filePath);
            activity.applyFilter(this.effect.getEffectFilter());
            host.setSelectedIndex(position);
        } else if (FranklyApi.checkNetworkConnected(activity)) {
            MediaDownloadTask downloadTask = new EffectDownloadTask(this, activity, null, container, 0, recordingEventProperties);
            // The thread pool executor lets this download run in parallel with other AsyncTasks.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
}
