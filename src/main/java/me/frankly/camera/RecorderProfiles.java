/*
 * Picks and applies video recording settings and reports each choice as a "Recorder profile set"
 * analytics event. chooseProfile walks a fixed quality order and keeps the best codec and
 * container match. getDisplayOrientation combines screen rotation with how the sensor is mounted.
 * configureRecorder sets format and encoders by phone model rather than from a profile. The name
 * helpers turn platform numeric constants into readable labels for those events.
 */
package me.frankly.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Display;
import android.view.Surface;

import me.frankly.model.tracking.RecorderProfileProperties;
import me.frankly.util.Analytics;

public abstract class RecorderProfiles {
    /**
     * Order in which qualities are tried: 480p first, then 720p and the generic HIGH, then smaller
     * sizes, with 1080p and 2160p last. Each slot keeps the first profile that fits it, so this
     * order decides which quality wins among profiles with the same codecs.
     */
    private static final int[] PROFILE_PRIORITY = {
            CamcorderProfile.QUALITY_480P,
            CamcorderProfile.QUALITY_720P,
            CamcorderProfile.QUALITY_HIGH,
            CamcorderProfile.QUALITY_QVGA,
            CamcorderProfile.QUALITY_CIF,
            CamcorderProfile.QUALITY_QCIF,
            CamcorderProfile.QUALITY_LOW,
            CamcorderProfile.QUALITY_1080P,
            CamcorderProfile.QUALITY_2160P
    };

    /**
     * Returns one profile for cameraId. It prefers H.264 video in MPEG-4 with AAC audio and falls
     * back through weaker matches to the first supported profile. It returns null only when no
     * quality in the list is supported.
     */
    @SuppressLint("InlinedApi")
    public static CamcorderProfile chooseProfile(final Activity mActivity, final int cameraId) {
        // slots: 0 = H264/MPEG4/AAC, 1 = H264/MPEG4, 2 = MPEG4, 3 = H264, 4 = first available
        final CamcorderProfile[] profiles = new CamcorderProfile[5];
        CamcorderProfile profile;

        for (int i = 0; i < PROFILE_PRIORITY.length; i++) {
            profile = null;
            try {
                final int quality = PROFILE_PRIORITY[i];
                if (CamcorderProfile.hasProfile(cameraId, quality)) {
                    profile = CamcorderProfile.get(cameraId, quality);
                }
            } catch (Exception e) {
                // A quality whose lookup throws is logged and then skipped, like an unsupported
                // one.
                e.printStackTrace();
            }
            if (profile != null) {
                // Slot 4 takes the first supported profile whatever its codecs, so a result exists
                // whenever any quality is supported.
                if (profiles[4] == null)
                    profiles[4] = profile;

                // A full H.264/MPEG-4/AAC match stops the search at once. The weaker slots are not
                // updated for that profile, but slot 0 wins anyway.
                if (profiles[0] == null) {
                    if (profile.videoCodec == MediaRecorder.VideoEncoder.H264 && profile.fileFormat == MediaRecorder.OutputFormat.MPEG_4 && profile.audioCodec == MediaRecorder.AudioEncoder.AAC) {
                        profiles[0] = profile;
                        break;
                    }
                }
                if (profiles[1] == null) {
                    if (profile.videoCodec == MediaRecorder.VideoEncoder.H264 && profile.fileFormat == MediaRecorder.OutputFormat.MPEG_4)
                        profiles[1] = profile;
                }
                if (profiles[2] == null) {
                    if (profile.fileFormat == MediaRecorder.OutputFormat.MPEG_4)
                        profiles[2] = profile;
                }
                if (profiles[3] == null) {
                    if (profile.videoCodec == MediaRecorder.VideoEncoder.H264)
                        profiles[3] = profile;
                }
            }
        }

        // Takes the lowest non-null slot. If every slot is empty, idx stays 0 and profile is null.
        int idx = 0;
        for (int i = 0; i < profiles.length; i++) {
            if (profiles[i] != null) {
                idx = i;
                break;
            }
        }
        profile = profiles[idx];

        final RecorderProfileProperties properties = new RecorderProfileProperties(profile);

        // Reports the winning slot, or -1 when the chosen profile is the same object as the
        // first-available fallback. Example: if 480P is H.264/MPEG-4/AAC, slots 0 and 4 hold the
        // same object, so -1 is reported even though slot 0 matched.
        if (profile == profiles[4])
            properties.preference_index = -1;
        else
            properties.preference_index = idx;

        Analytics.sendEvent(mActivity, "Recorder profile set", properties);
        return profile;
    }

    /**
     * Returns the clockwise degrees (0, 90, 180 or 270) that turn the camera image upright for the
     * current screen rotation.
     */
    public static int getDisplayOrientation(final Activity activity, final Camera.CameraInfo info) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final int rotation = display.getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            // An unrecognized rotation value counts as 0 degrees.
            default:
                break;
        }

        int result;

        // Front cameras mirror the image, so the angles are added and the sum is negated. Example:
        // orientation 270 with rotation 0 gives 270, then (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // For the back camera, screen rotation is subtracted from sensor orientation, and 360
            // is added to keep the modulo non-negative. Example: 90 - 270 + 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Configures the recorder by phone model, then sends the values used as an event. The event
     * properties are built from -2 rather than from a profile. phoneModel must be non-null,
     * because a switch on a null String throws NullPointerException.
     */
    public static void configureRecorder(final Activity mActivity, final MediaRecorder recorder, final Camera.Size optimalVideoSize, final String phoneModel) {
        final RecorderProfileProperties recorderProfileProperties = new RecorderProfileProperties(-2);
        switch (phoneModel) {
            // This one model gets fixed video and audio bitrates, 48 kHz sampling and explicit
            // H.264/AAC in MPEG-4. optimalVideoSize is not applied for it.
            case "GT-I9082":
                recorderProfileProperties.video_bit_rate = 2234000;
                recorderProfileProperties.audio_sample_rate = 48000;
                recorderProfileProperties.file_format = getOutputFormatName(MediaRecorder.OutputFormat.MPEG_4);
                recorderProfileProperties.video_codec = getVideoCodecName(MediaRecorder.VideoEncoder.H264);
                recorderProfileProperties.audio_codec = getAudioCodecName(MediaRecorder.AudioEncoder.AAC);
                recorder.setVideoEncodingBitRate(2234000);
                recorder.setAudioSamplingRate(48000);
                recorder.setAudioEncodingBitRate(96000);
                // MediaRecorder needs the output format set before the encoders, so these calls
                // keep that order.
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                break;
            // This label shares the default branch: MPEG-4 with the platform's default encoders.
            case "Micromax A110":
            default:
                recorderProfileProperties.file_format = getOutputFormatName(MediaRecorder.OutputFormat.MPEG_4);
                recorderProfileProperties.video_codec = getVideoCodecName(MediaRecorder.VideoEncoder.DEFAULT);
                recorderProfileProperties.audio_codec = getAudioCodecName(MediaRecorder.AudioEncoder.DEFAULT);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                // Without a size the recorder keeps its own default, and the event carries no
                // frame dimensions.
                if (optimalVideoSize != null) {
                    recorder.setVideoSize(optimalVideoSize.width, optimalVideoSize.height);
                    recorderProfileProperties.video_frame_width = optimalVideoSize.width;
                    recorderProfileProperties.video_frame_height = optimalVideoSize.height;
                }
                break;
        }
        Analytics.sendEvent(mActivity, "Recorder profile set", recorderProfileProperties);
    }

    /**
     * Labels a CamcorderProfile quality constant, from QUALITY_LOW (0) to QUALITY_2160P (8).
     * Anything else is "unknown".
     */
    public static String getVideoQualityName(int quality) {
        final String name;
        switch (quality) {
            case 0: name = "LOW"; break;
            case 1: name = "HIGH"; break;
            case 2: name = "QCIF";	break;
            case 3: name = "CIF";	break;
            case 4: name = "480P"; break;
            case 5: name = "720P"; break;
            case 6: name = "1080P"; break;
            case 7: name = "QVGA"; break;
            case 8: name = "2160P"; break;
            default: name = "unknown"; break;
        }
        return name;
    }

    /**
     * Labels MediaRecorder.AudioEncoder values 1 to 6. Zero and any unknown value read as
     * "DEFAULT".
     */
    public static String getAudioCodecName(int audioCodec) {
        final String name;
        switch (audioCodec) {
            case 1: name = "AMR NB"; break;
            case 2: name = "AMR WB"; break;
            case 3: name = "AAC"; break;
            case 4: name = "HE AAC"; break;
            case 5: name = "AAC ELD"; break;
            case 6: name = "VORBIS"; break;
            default: name = "DEFAULT"; break;
        }
        return name;
    }

    /**
     * Labels MediaRecorder.VideoEncoder values 1 to 4. Anything else reads as "DEFAULT".
     */
    public static String getVideoCodecName(int videoCodec) {
        final String name;
        switch (videoCodec) {
            case 1: name = "H263"; break;
            case 2: name = "H264"; break;
            case 3: name = "MPEG 4 SP"; break;
            case 4: name = "VP8"; break;
            default: name = "DEFAULT"; break;
        }
        return name;
    }

    /**
     * Labels MediaRecorder.OutputFormat values. Gaps such as 5, 7 and 8 and any unknown value read
     * as "DEFAULT".
     */
    public static String getOutputFormatName(int outputFormat) {
        final String name;
        switch (outputFormat) {
            case 1: name = "3 GPP"; break;
            case 2: name = "MPEG 4"; break;
            case 3: name = "AMR NB (RAW AMR)"; break;
            case 4: name = "AMR WB"; break;
            case 6: name = "AAC ADTS"; break;
            case 9: name = "WEBM"; break;
            default: name = "DEFAULT"; break;
        }
        return name;
    }
}
