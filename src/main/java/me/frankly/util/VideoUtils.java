package me.frankly.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Video files: frames, gallery paths and checks, and the MP4 work (merging recorded segments,
 * laying an audio track under a video, trimming) done with isoparser, which copies the coded
 * samples as they are and re-encodes nothing.
 */
public class VideoUtils {

    /**
     * Gallery videos may be at most this long (ms), the recorder's own limit.
     */
    private static final long MAX_GALLERY_DURATION = 90 * 1000L;
    private static final int LOW_RESOLUTION_SIZE = 320;

    /**
     * The frame at timeUs microseconds (a negative time: any representative frame), or null when
     * the file has none.
     */
    public static Bitmap getVideoFrame(Context context, String path, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A copy no larger than 320 px on its longer side (the bitmap itself when already small).
     */
    public static Bitmap getLowResolutionBitmap(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= LOW_RESOLUTION_SIZE) {
            return bitmap;
        }
        float scale = (float) LOW_RESOLUTION_SIZE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * The file path of a picked video: a file uri's path, or the media store's data column for a
     * content uri; null when neither gives one.
     */
    public static String getVideoPathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A gallery video is usable when it is an MP4 file with a video track, at most 90 s long.
     */
    public static VideoValidationResult validateVideo(Context context, Uri uri, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return VideoValidationResult.ERROR_DEFAULT;
        }
        if (!isMp4(file)) {
            return VideoValidationResult.ERROR_DEFAULT;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (hasVideo != null && !"yes".equals(hasVideo)) {
                return VideoValidationResult.ERROR_DEFAULT;
            }
            if (duration != null && Long.parseLong(duration) > MAX_GALLERY_DURATION) {
                return VideoValidationResult.ERROR_DEFAULT;
            }
            return VideoValidationResult.SUCCESS;
        } catch (RuntimeException e) {
            return VideoValidationResult.ERROR_DEFAULT;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * An MP4 (ISO media) file starts with a box whose type is "ftyp".
     */
    private static boolean isMp4(File file) {
        byte[] head = new byte[8];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return in.read(head) == 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p';
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Writes the audio track of an MP4 video alone to outPath (an MP4 audio file).
     */
    public static void extractAudioTrack(String videoPath, String outPath) throws IOException {
        Movie movie = MovieCreator.build(videoPath);
        Movie audio = new Movie();
        for (Track track : movie.getTracks()) {
            if ("soun".equals(track.getHandler())) {
                audio.addTrack(track);
            }
        }
        if (audio.getTracks().isEmpty()) {
            throw new IOException("No audio track in " + videoPath);
        }
        try {
            write(audio, outPath);
        } finally {
            for (Track track : movie.getTracks()) {
                track.close();
            }
        }
    }

    /**
     * Joins the recorded segments one after the other, video to video and audio to audio.
     */
    public static void mergeTracks(Context context, ArrayList<String> segments, String outPath) throws IOException {
        Movie out = new Movie();
        List<Track> video = tracksOf(segments, "vide");
        List<Track> audio = tracksOf(segments, "soun");
        if (video.isEmpty()) {
            throw new IOException("No video in the segments");
        }
        out.addTrack(new AppendTrack(video.toArray(new Track[video.size()])));
        if (audio.size() == segments.size()) {
            out.addTrack(new AppendTrack(audio.toArray(new Track[audio.size()])));
        }
        write(out, outPath);
    }

    /**
     * A reverse dub: the picture of the given scene files (one after the other) with the
     * segments' recorded sound, in order, cut to the picture's length. That sound is also
     * written alone to audioOutPath.
     */
    public static void mergeTracksWithTrim(Context context, ArrayList<String> segments, ArrayList<String> audioPaths,
                                           String outPath, String audioOutPath) throws IOException {
        List<Track> video = tracksOf(audioPaths, "vide");
        List<Track> audio = tracksOf(segments, "soun");
        if (video.isEmpty() || audio.isEmpty()) {
            throw new IOException("No picture in the scene or no sound in the segments");
        }
        Track videoTrack = new AppendTrack(video.toArray(new Track[video.size()]));
        Track audioTrack = new AppendTrack(audio.toArray(new Track[audio.size()]));
        audioTrack = cropToSeconds(audioTrack, 0, seconds(videoTrack));

        Movie out = new Movie();
        out.addTrack(videoTrack);
        out.addTrack(audioTrack);
        write(out, outPath);

        Movie audioOnly = new Movie();
        audioOnly.addTrack(audioTrack);
        write(audioOnly, audioOutPath);
    }

    /**
     * Writes videoPath's video with the audio of audioPath (raw AAC, or an MP4 file's audio
     * track) to outPath. With trimToVideo the audio is cut to the video's length.
     */
    public static void trimMediaFile(String audioPath, String videoPath, String outPath, boolean trimToVideo) throws IOException {
        Movie source = MovieCreator.build(videoPath);
        Movie out = new Movie();
        double videoSeconds = 0;
        for (Track track : source.getTracks()) {
            if ("vide".equals(track.getHandler())) {
                out.addTrack(new AppendTrack(track));
                videoSeconds = Math.max(videoSeconds, seconds(track));
            }
        }
        if (out.getTracks().isEmpty()) {
            throw new IOException("No video track in " + videoPath);
        }
        Track rawAudio = readAudio(audioPath);
        try {
            Track audio = rawAudio;
            if (trimToVideo && seconds(audio) > videoSeconds) {
                audio = cropToSeconds(audio, 0, videoSeconds);
            }
            out.addTrack(new AppendTrack(audio));
            write(out, outPath);
        } finally {
            if (rawAudio instanceof Closeable) {
                ((Closeable) rawAudio).close();
            }
            for (Track track : source.getTracks()) {
                track.close();
            }
        }
    }

    /**
     * Each track cut to the part from startMs to endMs. The start moves back to the video's
     * key frame at or before it, so the cut begins with a whole picture; all tracks use that same
     * start.
     */
    public static List<Track> trimTracks(List<Track> tracks, int startMs, int endMs) {
        double start = startMs / 1000.0;
        double end = endMs / 1000.0;
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = syncTimeAtOrBefore(track, start);
                break;
            }
        }
        List<Track> cropped = new LinkedList<>();
        for (Track track : tracks) {
            cropped.add(cropToSeconds(track, start, end));
        }
        return cropped;
    }

    private static double syncTimeAtOrBefore(Track track, double time) {
        long[] syncSamples = track.getSyncSamples();
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double best = 0;
        double current = 0;
        int syncIndex = 0;
        for (int i = 0; i < durations.length && syncIndex < syncSamples.length; i++) {
            // Sync sample numbers count from 1.
            if (syncSamples[syncIndex] == i + 1) {
                if (current > time) {
                    break;
                }
                best = current;
                syncIndex++;
            }
            current += durations[i] / timescale;
        }
        return best;
    }

    private static Track cropToSeconds(Track track, double start, double end) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        long startSample = -1;
        long endSample = durations.length;
        double current = 0;
        for (int i = 0; i < durations.length; i++) {
            if (startSample < 0 && current >= start) {
                startSample = i;
            }
            if (current >= end) {
                endSample = i;
                break;
            }
            current += durations[i] / timescale;
        }
        if (startSample < 0) {
            startSample = durations.length;
        }
        return new CroppedTrack(track, startSample, Math.max(startSample, endSample));
    }

    private static double seconds(Track track) {
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    private static List<Track> tracksOf(ArrayList<String> paths, String handler) throws IOException {
        List<Track> found = new ArrayList<>();
        for (String path : paths) {
            for (Track track : MovieCreator.build(path).getTracks()) {
                if (handler.equals(track.getHandler())) {
                    found.add(track);
                }
            }
        }
        return found;
    }

    private static Track readAudio(String path) throws IOException {
        if (isMp4(new File(path))) {
            for (Track track : MovieCreator.build(path).getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    return track;
                }
            }
            throw new IOException("No audio track in " + path);
        }
        return new AACTrackImpl(new FileDataSourceImpl(path));
    }

    private static void write(Movie movie, String outPath) throws IOException {
        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream out = new FileOutputStream(outPath);
        try {
            container.writeContainer(out.getChannel());
        } finally {
            out.close();
        }
    }
}
