package me.frankly.model.tracking;

import android.media.CamcorderProfile;

import me.frankly.camera.RecorderProfiles;

/**
 * The recorder settings in use, sent when a recorder profile is set. preference_index is the
 * profile's place in the preference list, or a negative marker for a profile set by hand.
 */
public class RecorderProfileProperties extends EventProperties {
    public int preference_index;
    public String file_format;
    public String video_codec;
    public String audio_codec;
    public int video_bit_rate;
    public int video_frame_width;
    public int video_frame_height;
    public int audio_sample_rate;

    public RecorderProfileProperties(int preferenceIndex) {
        preference_index = preferenceIndex;
    }

    public RecorderProfileProperties(CamcorderProfile profile) {
        file_format = RecorderProfiles.getOutputFormatName(profile.fileFormat);
        video_codec = RecorderProfiles.getVideoCodecName(profile.videoCodec);
        audio_codec = RecorderProfiles.getAudioCodecName(profile.audioCodec);
        video_bit_rate = profile.videoBitRate;
        video_frame_width = profile.videoFrameWidth;
        video_frame_height = profile.videoFrameHeight;
        audio_sample_rate = profile.audioSampleRate;
    }
}
