/*
 * create checks that the file exists, then sniffs its first 12 bytes for a RIFF/WAVE header. It
 * fills sampleRate, channels and samples through readWav or decode, and then computeGains derives
 * numFrames and frameGains from them. Both readers report to the listener, and when the listener
 * cancels, create returns null without computing gains. writeFile cuts whole frames back out of
 * samples into a new WAV file, counted in the same 1024-sample frames that WaveFormView and
 * DubFragment use.
 */
package me.frankly.dub.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * An audio file decoded to 16-bit PCM, cut into frames of SAMPLES_PER_FRAME samples. Each frame
 * has a gain (the loudest sample of the frame, 0 to 32767), which the waveform draws. A WAV file
 * is read directly; other formats go through the platform's MediaExtractor and MediaCodec. A file
 * that can't be read gives an IOException.
 */
public class SoundFile {

    /**
     * Samples per channel in one frame; a frame spans SAMPLES_PER_FRAME × channels entries of
     * samples.
     */
    static final int SAMPLES_PER_FRAME = 1024;

    /**
     * Taken from the WAV fmt chunk or the codec. decode overwrites the container's values with the
     * decoder's output format when the decoder reports one.
     */
    private int sampleRate;
    private int channels;
    /**
     * Interleaved samples of all channels.
     */
    private short[] samples;
    /**
     * Equals frameGains.length and is set only by computeGains.
     */
    private int numFrames;
    private int[] frameGains;

    /**
     * Instances come only from create, so samples and gains are always filled in any object it
     * returns.
     */
    private SoundFile() {
    }

    /**
     * Throws for a missing or unreadable file, and returns null only when the listener cancels the
     * reading.
     */
    public static SoundFile create(String path, SoundFileProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new IOException("No such file: " + path);
        }
        SoundFile soundFile = new SoundFile();
        boolean complete;
        if (isWav(file)) {
            complete = soundFile.readWav(file, listener);
        } else {
            complete = soundFile.decode(file, listener);
        }
        if (!complete) {
            return null;
        }
        // Needs channels and samples, so it can run only after a reader has finished.
        soundFile.computeGains();
        return soundFile;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * Writes numFrames frames from startFrame on as a 16-bit PCM WAV file. Frames past the end
     * are left out.
     */
    public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
        // Clamped to the sample array, so a range past the end yields fewer frames, or a header
        // with no data. Stereo example: frameSamples is 2048, and startFrame 10 with numFrames 5
        // gives indices 20480 to 30720, which is 20480 data bytes.
        int frameSamples = SAMPLES_PER_FRAME * channels;
        int start = Math.max(0, Math.min(samples.length, startFrame * frameSamples));
        int end = Math.max(start, Math.min(samples.length, (startFrame + numFrames) * frameSamples));
        int dataBytes = (end - start) * 2;
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile));
        try {
            // The standard 44-byte PCM header in little-endian order. The RIFF size counts the 36
            // header bytes that follow it plus the data.
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(36 + dataBytes);
            header.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16);
            // Format 1 is uncompressed PCM. The byte rate is rate × channels × 2 and the block
            // align is channels × 2, both for 16-bit samples.
            header.putShort((short) 1).putShort((short) channels).putInt(sampleRate);
            header.putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
            header.put(new byte[]{'d', 'a', 't', 'a'}).putInt(dataBytes);
            out.write(header.array());
            // Samples are written little-endian as WAV requires, whatever byte order they were
            // decoded in.
            ByteBuffer data = ByteBuffer.allocate(dataBytes).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = start; i < end; i++) {
                data.putShort(samples[i]);
            }
            out.write(data.array());
        } finally {
            out.close();
        }
    }

    /**
     * Only the RIFF tag and the WAVE type are compared; bytes 4 to 7 hold the size and are
     * ignored. A file shorter than 12 bytes counts as not WAV and goes to decode.
     */
    private static boolean isWav(File file) throws IOException {
        byte[] head = new byte[12];
        InputStream in = new FileInputStream(file);
        try {
            if (in.read(head) < 12) {
                return false;
            }
        } finally {
            in.close();
        }
        return head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'A' && head[10] == 'V' && head[11] == 'E';
    }

    private boolean readWav(File file, SoundFileProgressListener listener) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(new FileInputStream(file)));
        try {
            // These are the 12 bytes that isWav already checked.
            in.skipBytes(12);
            int bitsPerSample = 0;
            while (true) {
                byte[] id = new byte[4];
                in.readFully(id);
                // DataInputStream reads big-endian, so reverseBytes turns WAV's little-endian
                // fields around; the same applies to each short below.
                int size = Integer.reverseBytes(in.readInt());
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    int format = Short.reverseBytes(in.readShort());
                    channels = Short.reverseBytes(in.readShort());
                    sampleRate = Integer.reverseBytes(in.readInt());
                    // Skips the byte rate (4 bytes) and the block align (2 bytes).
                    in.skipBytes(6);
                    bitsPerSample = Short.reverseBytes(in.readShort());
                    // A fmt chunk longer than 16 bytes carries extension bytes, which are skipped
                    // here.
                    in.skipBytes(size - 16);
                    if (format != 1 || bitsPerSample != 16 || channels < 1) {
                        throw new IOException("Only 16-bit PCM WAV is read");
                    }
                } else if (chunk.equals("data")) {
                    // bitsPerSample stays 0 until a fmt chunk has been read, so a data chunk that
                    // comes before it is rejected.
                    if (bitsPerSample == 0) {
                        throw new IOException("WAV data before its format");
                    }
                    // An odd trailing byte in the data is dropped by the division by 2.
                    samples = new short[size / 2];
                    byte[] buffer = new byte[8192];
                    int read = 0;
                    while (read < samples.length) {
                        // Reads up to 4096 samples (8192 bytes) per pass and reports progress
                        // after each pass. A false return leaves samples only partly filled, and
                        // create then discards the object.
                        int count = Math.min(buffer.length / 2, samples.length - read);
                        in.readFully(buffer, 0, count * 2);
                        ByteBuffer.wrap(buffer, 0, count * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples, read, count);
                        read += count;
                        if (listener != null && !listener.onProgress((double) read / samples.length)) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    // RIFF chunks are word-aligned, so an odd size is followed by a pad byte that
                    // is skipped along with the chunk.
                    in.skipBytes(size + (size & 1));
                }
            }
        } catch (java.io.EOFException e) {
            // readFully runs past the end on a file that is cut short or has no data chunk, and
            // that case lands here.
            throw new IOException("Truncated WAV file: " + file, e);
        } finally {
            in.close();
        }
    }

    private boolean decode(File file, SoundFileProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(file.getPath());
            MediaFormat format = null;
            // Only the first audio track is selected and decoded.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("No audio track in " + file);
            }
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // The duration and the sample times are both in microseconds, so their ratio is the
            // progress fraction. Without a duration, no progress is reported.
            long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    // Timeouts are 10000 µs. When the codec is busy, the loop simply goes round
                    // again, feeding input and draining output in turn.
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(input, 0);
                        // A negative size means the extractor has no more data. Queuing an empty
                        // buffer flagged END_OF_STREAM lets the decoder flush, and the output loop
                        // ends when that flag comes back.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long time = extractor.getSampleTime();
                            codec.queueInputBuffer(inIndex, 0, size, time, 0);
                            extractor.advance();
                            if (listener != null && duration > 0 && !listener.onProgress((double) time / duration)) {
                                return false;
                            }
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(outIndex);
                    // Only info.size bytes starting at info.offset are valid. The buffer goes back
                    // to the codec right after it is copied.
                    byte[] chunk = new byte[info.size];
                    output.position(info.offset);
                    output.get(chunk);
                    pcm.write(chunk);
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder reports its actual output layout here, which can differ from the
                    // container's, so channels and sampleRate follow it.
                    MediaFormat outFormat = codec.getOutputFormat();
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }
            // The decoder's 16-bit PCM comes out in the platform's native byte order.
            ShortBuffer shorts = ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.nativeOrder()).asShortBuffer();
            samples = new short[shorts.remaining()];
            shorts.get(samples);
            return true;
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            // No decoder for the format (or none on this platform).
            throw new IOException("Can't decode " + file, e);
        } finally {
            if (codec != null) {
                try {
                    // stop can throw when the codec never started (if configure or start failed);
                    // catching it lets the codec release and the extractor release still run.
                    codec.stop();
                } catch (RuntimeException ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }

    private void computeGains() {
        int frameSamples = SAMPLES_PER_FRAME * channels;
        // Rounded up, so a partial last frame counts: 2500 mono samples give 3 frames (1024, 1024
        // and 452 samples). An empty sample array gives 0 frames.
        numFrames = (samples.length + frameSamples - 1) / frameSamples;
        frameGains = new int[numFrames];
        for (int frame = 0; frame < numFrames; frame++) {
            int max = 0;
            int end = Math.min(samples.length, (frame + 1) * frameSamples);
            for (int i = frame * frameSamples; i < end; i++) {
                // Channels are interleaved, so a frame's gain is the loudest sample across all its
                // channels.
                int value = Math.abs((int) samples[i]);
                if (value > max) {
                    max = value;
                }
            }
            // abs(-32768) is 32768, which this clamps to 32767.
            frameGains[frame] = Math.min(max, Short.MAX_VALUE);
        }
    }
}
