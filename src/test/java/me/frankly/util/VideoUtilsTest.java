package me.frankly.util;

import static org.junit.Assert.assertEquals;

import com.example.LibFFMpeg;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import org.bytedeco.ffmpeg.ffprobe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J reverse dub: the track's window is cut from the MP4 by time, and a video's sound is taken out alone. */
public class VideoUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 50 AAC frames, mono 16 kHz: 1024 samples, 64 ms each. */
    private File writeAac() throws IOException {
        File aac = folder.newFile("sound.aac");
        FileOutputStream out = new FileOutputStream(aac);
        int length = 7 + 16;
        for (int i = 0; i < 50; i++) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, (byte) ((1 << 6) | (8 << 2)), (byte) ((1 << 6) | (length >> 11)),
                    (byte) ((length >> 3) & 0xFF), (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC});
            out.write(new byte[16]);
        }
        out.close();
        return aac;
    }

    private File writeMp4(Track track) throws IOException {
        File mp4 = folder.newFile("clip.mp4");
        FileOutputStream out = new FileOutputStream(mp4);
        new DefaultMp4Builder().build(new Movie(java.util.Collections.singletonList(track))).writeContainer(out.getChannel());
        out.close();
        return mp4;
    }

    @Test
    public void windowIsCutByTime() throws IOException {
        Movie movie = MovieCreator.build(writeMp4(new AACTrackImpl(new FileDataSourceImpl(writeAac()))).getPath());
        List<Track> cut = VideoUtils.trimTracks(movie.getTracks(), 1000, 2000);
        // Frames start every 64 ms: the first at or after 1 s is frame 16 (1.024 s), and frame 32
        // (2.048 s) is the first past the end.
        assertEquals(16, cut.get(0).getSamples().size());
    }

    @Test
    public void soundIsExtracted() throws IOException {
        File mp4 = writeMp4(new AACTrackImpl(new FileDataSourceImpl(writeAac())));
        File sound = new File(folder.getRoot(), "sound.m4a");
        VideoUtils.extractAudioTrack(mp4.getPath(), sound.getPath());
        List<Track> tracks = MovieCreator.build(sound.getPath()).getTracks();
        assertEquals(1, tracks.size());
        assertEquals("soun", tracks.get(0).getHandler());
        assertEquals(50, tracks.get(0).getSamples().size());
    }

    @Test
    public void reverseDubIsTheScenesPictureWithTheRecordedSound() throws IOException {
        File voice = writeMp4(new AACTrackImpl(new FileDataSourceImpl(writeAac())));
        String scene = "src/main/assets/onboarding.mp4";
        File out = new File(folder.getRoot(), "dub.mp4");
        VideoUtils.mergeTracksWithTrim(null, new java.util.ArrayList<>(List.of(voice.getPath())),
                new java.util.ArrayList<>(List.of(scene)), out.getPath(), new File(folder.getRoot(), "dub.m4a").getPath());
        Movie dub = MovieCreator.build(out.getPath());
        for (Track track : dub.getTracks())
            if ("vide".equals(track.getHandler()))
                assertEquals(MovieCreator.build(scene).getTracks().stream().filter(t -> "vide".equals(t.getHandler()))
                        .findFirst().get().getSamples().size(), track.getSamples().size());
            else   // the voice's 16-byte frames, cut to the 2 s scene
                assertEquals(16, track.getSamples().get(0).getSize());
        assertEquals(2, dub.getTracks().size());
    }

    /** Frames of the stream (v:0, a:0) that FFmpeg decodes from the file (its edit list applied, as a player does). */
    private static String decodedFrames(String path, String stream) throws IOException {
        return LibFFMpeg.run(ffprobe.class, "-count_frames", "-select_streams", stream,
                "-show_entries", "stream=nb_read_frames", "-of", "csv=p=0", path).trim();
    }

    /** J23, J28: music merged into a take, and a reverse dub, play every frame of the picture they were made from; a shorter sound plays whole. */
    @Test
    public void mergedVideosDecodeWhole() throws IOException {
        String scene = "stubs/server/media/scene.mp4", sound = "stubs/server/media/tone.m4a";
        String merged = new File(folder.getRoot(), "merged.mp4").getPath(), dub = new File(folder.getRoot(), "dub.mp4").getPath();
        VideoUtils.trimMediaFile(sound, scene, merged, true);
        VideoUtils.mergeTracksWithTrim(null, new java.util.ArrayList<>(List.of(sound)),
                new java.util.ArrayList<>(List.of(scene)), dub, new File(folder.getRoot(), "dub.m4a").getPath());
        assertEquals(decodedFrames(scene, "v:0"), decodedFrames(merged, "v:0"));
        // the sound plays whole, with the encoder's first frame that the source's edit list skipped
        assertEquals(Integer.parseInt(decodedFrames(sound, "a:0")) + 1, Integer.parseInt(decodedFrames(merged, "a:0")));
        assertEquals(decodedFrames(scene, "v:0"), decodedFrames(dub, "v:0"));
    }
}
