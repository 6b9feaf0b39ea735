/*
 * Downloads one effect's music track for an EffectViewHolder, and reads that holder's activity,
 * effect, adapter and position once the download ends. On success it sends an analytics event,
 * sets the downloaded track and the effect's filter on the preview activity, and moves the
 * adapter's selection to the holder's row. On error it shows error code 1022 through FranklyApi.
 */
package me.frankly.view.holder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.MediaDownloadTask;
import me.frankly.view.activity.BaseActivity;

/**
 * Task that downloads the music track of an effect and applies the effect once done.
 */
class EffectDownloadTask extends MediaDownloadTask {
    final EffectViewHolder holder;
    final RecordingEventProperties properties;

    EffectDownloadTask(EffectViewHolder effectViewHolder, BaseActivity baseActivity, Fragment fragment, AudioVideoContainer audioVideoContainer, int i, RecordingEventProperties recordingEventProperties) {
        super(baseActivity, fragment, audioVideoContainer, i);
        holder = effectViewHolder;
        properties = recordingEventProperties;
    }

    @Override
    public void onDialogReady(ProgressDialog progressDialog) {

    }

    /**
     * The str argument is passed on as the track's local path, and dubPath is not read.
     */
    @Override
    public void onDownloadSuccess(String str, String dubPath) {
        // A result that arrives after the activity has begun finishing is dropped, so nothing is
        // applied to a closing screen.
        if (!holder.activity.isFinishing()) {
            Analytics.sendEvent(holder.activity, "Media download success", properties);
            holder.activity.setMusicTrack(holder.effect.getMusicTrack(), str);
            holder.activity.applyFilter(holder.effect.getEffectFilter());
            holder.host.setSelectedIndex(holder.position);
        }
    }

    @Override
    public void onDownloadError(Throwable th) {
        if (!holder.activity.isFinishing()) {
            FranklyApi.showErrorCode((Activity) holder.activity, 1022, (String) null);
        }
    }
}
