/*
 * Audio list adapter for LocalAudioFilesFragment. When a track is picked it records an analytics
 * event, returns the track to the calling activity as its result, and finishes that activity.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import me.frankly.adapter.AudioPreviewAdapter;
import me.frankly.model.newmodel.MusicTrack;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.activity.PreviewMode;

class LocalAudioAdapter extends AudioPreviewAdapter {
    final LocalAudioFilesFragment fragment;

    LocalAudioAdapter(LocalAudioFilesFragment localAudioFilesFragment, BaseActivity baseActivity, Cursor cursor, boolean flag, RecordingEventProperties recordingEventProperties) {
        super(baseActivity, cursor, flag, recordingEventProperties);
        fragment = localAudioFilesFragment;
    }

    @Override
    public void onTrackSelected(MusicTrack musicTrack, String filepath) {
        // This properties object belongs to the fragment, so the track fields stay set on it after
        // this call.
        fragment.eventProperties.music_id = musicTrack.getId();
        fragment.eventProperties.music_title = musicTrack.getDisplay_name();
        // Integer division by 1000L drops the fraction, e.g. 215432 gives 215.
        fragment.eventProperties.music_duration = musicTrack.getAudio_duration() / 1000L;
        fragment.eventProperties.add_on = PreviewMode.MUSIC.toString();
        Analytics.sendEvent(fragment.activity, "Media file selected", fragment.eventProperties);
        Intent intent = new Intent();
        // The result intent carries the track as JSON under "json_music_track" and the local file
        // path under "karaoke_audio_path".
        intent.putExtra("json_music_track", JsonUtils.toJson(musicTrack));
        intent.putExtra("karaoke_audio_path", filepath);
        // The result is set before finish() so that it goes back with this intent.
        fragment.activity.setResult(Activity.RESULT_OK, intent);
        fragment.activity.finish();
    }
}
