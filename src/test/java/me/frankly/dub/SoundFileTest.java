/*
 * Builds a 20-frame mono WAV in a temporary folder and reads it with SoundFile.create. The test
 * checks the per-frame gains, the seconds-to-pixels scale of a WaveFormView given that file, and
 * the frame windows that writeFile produces. A second test checks that junk bytes and a missing
 * path both raise IOException.
 */
package me.frankly.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import me.frankly.dub.audio.SoundFile;
import me.frankly.dub.audio.SoundFileProgressListener;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J music cut: a WAV track is read into waveform frames, and the window the cut needs is written out. */
@RunWith(RobolectricTestRunner.class)
public class SoundFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final SoundFileProgressListener KEEP_GOING = new SoundFileProgressListener() {
        @Override
        public boolean onProgress(double fractionComplete) {
            return true;
        }
    };

    /** Mono 8000 Hz, 1024-sample frames; frame i has peak amplitude 1000 * (i + 1). */
    private File writeWav(int frames) throws IOException {
        int count = frames * 1024;
        // The buffer holds 44 header bytes plus two bytes per 16-bit sample, so 20 frames give
        // 20480 samples and 40960 data bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + count * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + count * 2).put("WAVEfmt ".getBytes()).putInt(16);
        // PCM format 1, one channel, 8000 Hz, a byte rate of 8000 * 2 = 16000, block align 2 and
        // 16 bits per sample.
        b.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(count * 2);
        for (int i = 0; i < count; i++) {
            // Even samples hold +peak and odd ones -peak/2, so the largest magnitude in frame i is
            // its positive peak; for example, sample 1024 starts frame 1, whose peak is 2000.
            int peak = 1000 * (i / 1024 + 1);
            b.putShort((short) (i % 2 == 0 ? peak : -peak / 2));
        }
        File f = folder.newFile("track.wav");
        FileOutputStream out = new FileOutputStream(f);
        out.write(b.array());
        out.close();
        return f;
    }

    @Test
    public void waveformFramesAndCutWindow() throws IOException {
        File wav = writeWav(20);
        SoundFile soundFile = SoundFile.create(wav.getPath(), KEEP_GOING);
        assertNotNull(soundFile);
        int[] gains = soundFile.getFrameGains();
        assertEquals(20, gains.length);
        // Each frame's gain equals its peak: frame 0 is 1000 and frame 19 is 1000 * 20.
        assertEquals(1000, gains[0]);
        assertEquals(20000, gains[19]);

        Context context = RuntimeEnvironment.getApplication();
        WaveFormView view = new WaveFormView(context, null);
        view.setSoundFile(soundFile);
        // 1.024 s at 8000 Hz is 8192 samples, 8 frames of 1024.
        assertEquals(8, view.secondsToPixels(1.024));

        File cut = folder.newFile("cut.wav");
        // The window covers frames 5 through 14, so the first has peak 1000 * 6 = 6000 and the
        // last 1000 * 15 = 15000.
        soundFile.writeFile(cut, 5, 10);
        SoundFile cutFile = SoundFile.create(cut.getPath(), KEEP_GOING);
        assertEquals(10, cutFile.getFrameGains().length);
        assertEquals(6000, cutFile.getFrameGains()[0]);
        assertEquals(15000, cutFile.getFrameGains()[9]);

        // A window running past the end keeps only what exists.
        soundFile.writeFile(cut, 15, 10);
        // Frames 15 to 24 are asked for, but only 15 to 19 exist, which leaves 5.
        assertEquals(5, SoundFile.create(cut.getPath(), KEEP_GOING).getFrameGains().length);
    }

    @Test
    public void unreadableFileIsAnIOException() throws IOException {
        File junk = folder.newFile("junk.mp3");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13});
        out.close();
        // Both an unreadable file and a path that does not exist must throw IOException, and
        // fail() turns a normal return into a test failure.
        try {
            SoundFile.create(junk.getPath(), KEEP_GOING);
            fail();
        } catch (IOException expected) {
        }
        try {
            SoundFile.create(new File(folder.getRoot(), "missing.wav").getPath(), KEEP_GOING);
            fail();
        } catch (IOException expected) {
        }
    }
}
