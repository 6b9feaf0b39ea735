/*
 * Produces the single video file the preview plays from the recorded segments and sets
 * activity.videoPath to it. With several segments, or with a karaoke or reversed audio track, it
 * writes a new file, either at the external output path or as an app output file. It builds that
 * file by concatenating the segments or by laying the extra audio over them. A lone plain segment
 * is used directly or copied out. It then polls until the preview surface exists and hands off to
 * MergeDoneRunnable on the UI thread; an IOException instead cancels and closes the activity.
 */
package me.frankly.view.activity;

import android.app.Activity;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.video.VideoProcessing;
import me.frankly.util.FileType;
import me.frankly.util.FileUtils;
import me.frankly.util.VideoUtils;

class MergeSegmentsTask implements Runnable{

    final PreviewActivity activity;

    MergeSegmentsTask(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.showProgress();
            if (activity.segmentNames.size() > 1 || activity.karaokePath != null || activity.reverseAudioPath != null) {
                if (activity.recordingMotive == VideoProcessing.RecordingMotive.RECORD_EXTERNAL && activity.externalOutputPath != null) {
                    File file = new File(activity.externalOutputPath);
                    // The external target and its folders are first created empty; the results of
                    // mkdirs and createNewFile are ignored.
                    if (!file.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.getParentFile().mkdirs();
                        //noinspection ResultOfMethodCallIgnored
                        file.createNewFile();
                    }
                    activity.videoPath = new File(activity.externalOutputPath).getAbsolutePath();
                } else {
                    FileType outputType = FileType.VIDEO_FINAL;
                    // Intro recordings get the VIDEO_INTRO file type, all others VIDEO_FINAL.
                    if (activity.recordingMotive == VideoProcessing.RecordingMotive.RECORD_INTRO)
                        outputType = FileType.VIDEO_INTRO;
                    activity.videoPath = FileUtils.getOutputFile(activity, outputType, activity.filePrefix).getAbsolutePath();
                }
                // Karaoke audio wins when both extra tracks are set; it replaces the first
                // segment's audio through trimMediaFile and is kept as mergedAudioPath.
                if (activity.karaokePath == null && activity.reverseAudioPath == null)
                    VideoUtils.mergeTracks(activity, activity.segmentNames, activity.videoPath);
                else if (activity.karaokePath != null) {
                    activity.mergedAudioPath = activity.karaokePath;
                    VideoUtils.trimMediaFile(activity.karaokePath, activity.segmentNames.get(0), activity.videoPath, true);
                } else if (activity.reverseAudioPath != null) {
                    // The reversed audio goes in as a one-element list, and a fresh
                    // extracted-audio path is passed last and kept in mergedAudioPath.
                    ArrayList<String> extractedAudio = new ArrayList<>();
                    extractedAudio.add(activity.reverseAudioPath);
                    activity.mergedAudioPath = FileUtils.getOutputFile(activity, FileType.VIDEO_EXTRACTED_AUDIO, activity.filePrefix).getAbsolutePath();
                    VideoUtils.mergeTracksWithTrim(activity, activity.segmentNames, extractedAudio, activity.videoPath, activity.mergedAudioPath);
                }
            } else {
                // A single segment with no extra audio is copied for external output and otherwise
                // played in place.
                if (activity.recordingMotive == VideoProcessing.RecordingMotive.RECORD_EXTERNAL && activity.externalOutputPath != null) {
                    File file = new File(activity.externalOutputPath);
                    if (!file.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.getParentFile().mkdirs();
                        //noinspection ResultOfMethodCallIgnored
                        file.createNewFile();
                    }
                    FileUtils.copyFile(activity.segmentNames.get(0), activity.externalOutputPath);
                    activity.videoPath = activity.externalOutputPath;
                } else
                    activity.videoPath = activity.segmentNames.get(0);
            }
        } catch (IOException e) {
            // After this branch the wait and the hand-off below are skipped.
            e.printStackTrace();
            activity.dismissProgress();
            FranklyApi.showError(activity, R.string.error_merging_segments);
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            activity.overridePendingTransition(R.anim.regain_activity_from_shrink, R.drawable.push_to_right);
            return;
        }
        // Polls every 10 ms, blocking this thread, until the surface is available, so
        // MergeDoneRunnable never runs before it.
        while (!activity.surfaceAvailable) {
            SystemClock.sleep(10);
        }
        activity.runOnUiThread(new MergeDoneRunnable(this));
    }
}
