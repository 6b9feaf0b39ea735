// Stand-in for the app's FFmpeg JNI wrapper com.example.LibFFMpeg, whose native library can't be had.
// audioDecodeMergeEncode does its caller's work with the platform: both audio files are decoded to
// 16-bit PCM (MediaExtractor, MediaCodec) into the two PCM paths, the second is brought to the first's
// sample rate and channels (into the swap path), the two are mixed with their gains over the first's
// length (into the merged PCM path), and the mix is encoded to AAC-LC with ADTS headers. Where the
// platform has no codec for a file, it fails with the exception the platform gives.
package com.example;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class LibFFMpeg {

    private static final long TIMEOUT_US = 10000;
    private static final int[] ADTS_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};

    public void audioDecodeMergeEncode(String outputAacPath, String firstAudioPath, float firstGain,
            String secondAudioPath, float secondGain, int flags, String firstPcmPath, String secondPcmPath,
            String mergedPcmPath, String swapPath) throws IOException {
        int[] first = decode(firstAudioPath, firstPcmPath);
        int[] second = decode(secondAudioPath, secondPcmPath);
        convert(secondPcmPath, second, first, swapPath);
        mix(firstPcmPath, firstGain, swapPath, secondGain, mergedPcmPath);
        encode(mergedPcmPath, first[0], first[1], outputAacPath);
    }

    /**
     * Decodes the first audio track of inputPath to PCM; returns {sample rate, channels}.
     */
    private static int[] decode(String inputPath, String pcmPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(inputPath);
        MediaFormat format = null;
        for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                format = trackFormat;
            }
        }
        if (format == null) {
            extractor.release();
            throw new IOException("No audio track in " + inputPath);
        }
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        OutputStream out = new BufferedOutputStream(new FileOutputStream(pcmPath));
        try {
            decoder.configure(format, null, null, 0);
            decoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            byte[] chunk = new byte[8192];
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(inIndex), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = decoder.getOutputFormat();
                    sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (outIndex >= 0) {
                    ByteBuffer buffer = decoder.getOutputBuffer(outIndex);
                    if (info.size > 0) {
                        if (chunk.length < info.size) {
                            chunk = new byte[info.size];
                        }
                        buffer.position(info.offset);
                        buffer.get(chunk, 0, info.size);
                        out.write(chunk, 0, info.size);
                    }
                    decoder.releaseOutputBuffer(outIndex, false);
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            decoder.stop();
        } finally {
            out.close();
            decoder.release();
            extractor.release();
        }
        return new int[]{sampleRate, channels};
    }

    /**
     * Rewrites PCM of format from ({rate, channels}) in format to, resampling linearly.
     */
    private static void convert(String pcmPath, int[] from, int[] to, String outputPath) throws IOException {
        short[] samples = readAll(pcmPath);
        int fromChannels = from[1];
        int toChannels = to[1];
        int frames = samples.length / fromChannels;
        long outFrames = (long) frames * to[0] / from[0];
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputPath));
        try {
            for (long i = 0; i < outFrames; i++) {
                double position = (double) i * from[0] / to[0];
                int frame = (int) position;
                int next = Math.min(frame + 1, frames - 1);
                double fraction = position - frame;
                for (int c = 0; c < toChannels; c++) {
                    double a = channelValue(samples, frame, fromChannels, toChannels, c);
                    double b = channelValue(samples, next, fromChannels, toChannels, c);
                    writeSample(out, (int) Math.round(a + (b - a) * fraction));
                }
            }
        } finally {
            out.close();
        }
    }

    private static double channelValue(short[] samples, int frame, int fromChannels, int toChannels, int channel) {
        if (toChannels == 1 && fromChannels > 1) {
            double sum = 0;
            for (int c = 0; c < fromChannels; c++) {
                sum += samples[frame * fromChannels + c];
            }
            return sum / fromChannels;
        }
        return samples[frame * fromChannels + Math.min(channel, fromChannels - 1)];
    }

    /**
     * Mixes two PCM files of one format with their gains, over the first's length.
     */
    private static void mix(String firstPath, float firstGain, String secondPath, float secondGain,
            String outputPath) throws IOException {
        InputStream first = new BufferedInputStream(new FileInputStream(firstPath));
        InputStream second = new BufferedInputStream(new FileInputStream(secondPath));
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputPath));
        try {
            int a;
            while ((a = readSample(first)) != Integer.MIN_VALUE) {
                int b = readSample(second);
                double value = a * firstGain + (b == Integer.MIN_VALUE ? 0 : b * secondGain);
                writeSample(out, (int) Math.round(value));
            }
        } finally {
            first.close();
            second.close();
            out.close();
        }
    }

    /**
     * Encodes PCM to AAC-LC, each frame written with an ADTS header.
     */
    private static void encode(String pcmPath, int sampleRate, int channels, String outputPath) throws IOException {
        int rateIndex = -1;
        for (int i = 0; i < ADTS_SAMPLE_RATES.length; i++) {
            if (ADTS_SAMPLE_RATES[i] == sampleRate) {
                rateIndex = i;
            }
        }
        if (rateIndex < 0) {
            throw new IOException("No ADTS sample rate index for " + sampleRate);
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        InputStream in = new BufferedInputStream(new FileInputStream(pcmPath));
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputPath));
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            byte[] chunk = new byte[16384];
            long framesQueued = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(inIndex);
                        buffer.clear();
                        int read = in.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
                        long presentationUs = framesQueued * 1000000L / sampleRate;
                        if (read <= 0) {
                            encoder.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, read);
                            encoder.queueInputBuffer(inIndex, 0, read, presentationUs, 0);
                            framesQueued += read / (2 * channels);
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        ByteBuffer buffer = encoder.getOutputBuffer(outIndex);
                        byte[] frame = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(frame);
                        out.write(adtsHeader(frame.length + 7, rateIndex, channels));
                        out.write(frame);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            encoder.stop();
        } finally {
            in.close();
            out.close();
            encoder.release();
        }
    }

    private static byte[] adtsHeader(int packetLength, int rateIndex, int channels) {
        int profile = 2;
        return new byte[]{
                (byte) 0xFF,
                (byte) 0xF1,
                (byte) (((profile - 1) << 6) + (rateIndex << 2) + (channels >> 2)),
                (byte) (((channels & 3) << 6) + (packetLength >> 11)),
                (byte) ((packetLength & 0x7FF) >> 3),
                (byte) (((packetLength & 7) << 5) + 0x1F),
                (byte) 0xFC};
    }

    private static short[] readAll(String pcmPath) throws IOException {
        short[] samples = new short[(int) (new File(pcmPath).length() / 2)];
        InputStream in = new BufferedInputStream(new FileInputStream(pcmPath));
        try {
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) readSample(in);
            }
        } finally {
            in.close();
        }
        return samples;
    }

    /**
     * One little-endian 16-bit sample, or Integer.MIN_VALUE at the end.
     */
    private static int readSample(InputStream in) throws IOException {
        int low = in.read();
        int high = in.read();
        if (low < 0 || high < 0) {
            return Integer.MIN_VALUE;
        }
        return (short) ((high << 8) | low);
    }

    private static void writeSample(OutputStream out, int value) throws IOException {
        int clamped = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
        out.write(clamped & 0xFF);
        out.write((clamped >> 8) & 0xFF);
    }
}
