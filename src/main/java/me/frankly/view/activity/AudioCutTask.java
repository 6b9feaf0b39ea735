package me.frankly.view.activity;

import android.os.AsyncTask;

import com.example.LibFFMpeg;

import java.io.File;
import java.io.IOException;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.dub.WaveFormView;
import me.frankly.dub.audio.SoundFile;
import me.frankly.model.video.VideoProcessing.RecordingMotive;
import me.frankly.util.FileType;
import me.frankly.util.FileUtils;
import me.frankly.util.VideoUtils;

/**
 * Mixes the chosen music into the video's audio on a worker thread and swaps videoPath to the
 * result. failed is read on the UI thread afterwards.
 */
class AudioCutTask extends AsyncTask<String, Void, String> {

    private int startFrame;
    private int endFrame;
    private SoundFile soundFile;
    private String audioPath;

    final PreviewActivity activity;
    boolean failed = false;

    AudioCutTask(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return mergeAudio(params);
    }

    @Override
    protected void onPostExecute(String s) {
        finishAudioTask(s);
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress();

        audioPath = activity.editFragment.getMusicPath();

        // A cut is prepared only when the music is longer than the video. The sound file is
        // decoded, and the start and end are turned into waveform frame positions.
        if (activity.editFragment.getDuration() > activity.videoDuration) {
            AudioCutProgressListener progressListener = new AudioCutProgressListener(this);

            try {
                soundFile = SoundFile.create(audioPath, progressListener);
            } catch (IOException e) {
                e.printStackTrace();
            }

            WaveFormView waveFormView = new WaveFormView(activity, null);
            waveFormView.setSoundFile(soundFile);
            waveFormView.setDisplayDensity(activity.displayDensity);

            startFrame = waveFormView.secondsToPixels((double) (activity.editFragment.getStartOffset() / 1000));
            endFrame = waveFormView.secondsToPixels((double) ((activity.editFragment.getStartOffset() + activity.videoDuration) / 1000L));
            super.onPreExecute();
        }
    }

    protected String mergeAudio(String... params) {

        // The original audio is extracted only when no earlier extraction exists on disk, such as
        // one made for reverse audio in MergeSegmentsTask.
        if (activity.mergedAudioPath == null || !new File(activity.mergedAudioPath).exists()) {
            activity.mergedAudioPath = FileUtils.getOutputFile(activity, FileType.VIDEO_EXTRACTED_AUDIO, activity.filePrefix).getAbsolutePath();

            try {
                VideoUtils.extractAudioTrack(activity.videoPath, activity.mergedAudioPath);
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
                return null;
            }

        }
        /*
        If audio is longer than video, cut and merge it accordingly.
         */

        if (activity.editFragment.getDuration() > activity.videoDuration) {

            // A cut of the music spanning the video length replaces audioPath. If the cut fails,
            // the partial file is deleted and the full music is used.
            File demoFile = new File(FileUtils.getTempVideosDir(activity) + "/mp3cutdemo.mp3");
            try {
                if (demoFile.exists())
                    demoFile.delete();
                writeCutSegment(demoFile.getAbsolutePath());
                audioPath = demoFile.getAbsolutePath();
            } catch (Throwable e) {

                FileUtils.deleteRecursively(demoFile.getAbsolutePath());
            }

        }
        // Scratch files use fixed names in the temp videos folder and are deleted at the end.
        String aacToPcm = FileUtils.getTempVideosDir(activity) + "/aactopcm.pcm";
        String mp3ToPcm = FileUtils.getTempVideosDir(activity) + "/mp3topcm.pcm";
        String mergedPcmPath = FileUtils.getTempVideosDir(activity) + "/merged.pcm";
        String outputAacFile = FileUtils.getTempVideosDir(activity) + "/output.aac";
        String tempSwapFile = FileUtils.getTempVideosDir(activity) + "/temp.pcm";

        LibFFMpeg mpeg = new LibFFMpeg();

        try {
            // The gains come from the seek bars: videoProgress and audioProgress over 100, e.g. 80
            // and 50 give 0.8 and 0.5.
            mpeg.audioDecodeMergeEncode(outputAacFile, activity.mergedAudioPath, (float) (activity.videoProgress / 100.0), audioPath, (float) (activity.audioProgress / 100.0), 0, aacToPcm, mp3ToPcm, mergedPcmPath, tempSwapFile);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            failed = true;
            return null;
        }

        String audioMergedPath = FileUtils.getOutputFile(activity, FileType.VIDEO_FINAL, activity.filePrefix).getAbsolutePath();

        try {
            // The mixed AAC replaces the audio of videoPath in a new final-video file.
            VideoUtils.trimMediaFile(outputAacFile, activity.videoPath, audioMergedPath, true);
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }

        // The old video is deleted and replaced only on success. On failure videoPath still points
        // at the original.
        if (!failed) {
            FileUtils.deleteRecursively(activity.videoPath);
            activity.videoPath = audioMergedPath;
        }

        // Scratch files are removed whether or not the trim succeeded; earlier failures return
        // before this point.
        FileUtils.deleteRecursively(activity.mergedAudioPath);
        FileUtils.deleteRecursively(aacToPcm);
        FileUtils.deleteRecursively(mp3ToPcm);
        FileUtils.deleteRecursively(mergedPcmPath);
        FileUtils.deleteRecursively(tempSwapFile);

        return null;
    }

    protected void finishAudioTask(String s) {
        super.onPostExecute(s);

        // No UI work once the activity is closing.
        if (!activity.isFinishing()) {
            activity.dismissProgress();

            if (failed) {
                FranklyApi.showError(activity, R.string.error_api_failure);
            } else {
                activity.audioMerged = true;
                // Intro recordings are saved as the profile video; others go on to load the
                // contest with no id.
                if (activity.recordingMotive == RecordingMotive.RECORD_INTRO) {
                    activity.saveProfileVideo();
                } else {
                    activity.loadContestById(null);
                }
            }
        }
    }

    private void writeCutSegment(String pathName) throws IOException {
        File demoFile = new File(pathName);

        if (demoFile.exists())
            demoFile.delete();
        // Writes endFrame − startFrame frames starting at startFrame, the window that matches the
        // video length.
        soundFile.writeFile(demoFile, startFrame, endFrame - startFrame);
    }
}
