// Stand-in for the app's FFmpeg JNI wrapper com.example.LibFFMpeg, whose native library can't be had.
// audioDecodeMergeEncode does its caller's work with FFmpeg from the registry (org.bytedeco:ffmpeg, its
// bundled ffmpeg and ffprobe programs): both audio files are decoded to 16-bit PCM into the two PCM
// paths, the second is brought to the first's sample rate and channels (into the swap path), the two are
// mixed here with their gains over the first's length (into the merged PCM path), and the mix is encoded
// to AAC-LC with ADTS headers. A file without sound fails with "No audio track in <file>".
package com.example;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.ffmpeg.ffprobe;
import org.bytedeco.javacpp.Loader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class LibFFMpeg {

    public void audioDecodeMergeEncode(String outputAacPath, String firstAudioPath, float firstGain,
            String secondAudioPath, float secondGain, int flags, String firstPcmPath, String secondPcmPath,
            String mergedPcmPath, String swapPath) throws IOException {
        String[] first = decode(firstAudioPath, firstPcmPath);
        String[] second = decode(secondAudioPath, secondPcmPath);
        run(ffmpeg.class, "-f", "s16le", "-ar", second[0], "-ac", second[1], "-i", secondPcmPath,
                "-ar", first[0], "-ac", first[1], "-f", "s16le", swapPath);
        mix(firstPcmPath, firstGain, swapPath, secondGain, mergedPcmPath);
        run(ffmpeg.class, "-f", "s16le", "-ar", first[0], "-ac", first[1], "-i", mergedPcmPath,
                "-c:a", "aac", "-b:a", "128k", "-f", "adts", outputAacPath);
    }

    /**
     * Decodes the first audio track of inputPath to PCM; returns {sample rate, channels}.
     */
    private static String[] decode(String inputPath, String pcmPath) throws IOException {
        Properties format = new Properties();
        format.load(new StringReader(run(ffprobe.class, "-select_streams", "a:0",
                "-show_entries", "stream=sample_rate,channels", "-of", "default=noprint_wrappers=1", inputPath)));
        if (format.getProperty("sample_rate") == null) {
            throw new IOException("No audio track in " + inputPath);
        }
        run(ffmpeg.class, "-i", inputPath, "-map", "0:a:0", "-f", "s16le", pcmPath);
        return new String[]{format.getProperty("sample_rate"), format.getProperty("channels")};
    }

    /**
     * Runs the bundled program (ffmpeg or ffprobe) with these arguments; returns what it printed. Also
     * the device's way to FFmpeg (its recorder and media lengths).
     */
    public static String run(Class<?> program, String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(Loader.load(program), "-v", "error"));
        if (program == ffmpeg.class) {
            command.addAll(Arrays.asList("-nostdin", "-y"));
        }
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).start();
        byte[] output = process.getInputStream().readAllBytes();
        byte[] errors = process.getErrorStream().readAllBytes();
        try {
            if (process.waitFor() != 0) {
                throw new IOException(new String(errors, StandardCharsets.UTF_8).trim());
            }
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
        return new String(output, StandardCharsets.UTF_8);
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
