package me.frankly.tus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A file to upload: its size, a fingerprint naming it in the TusStore, and its contents.
 */
public class TusUploadFile {

    private final File file;
    private final InputStream inputStream;

    public TusUploadFile(File file) throws FileNotFoundException {
        this.file = file;
        this.inputStream = new FileInputStream(file);
    }

    public long getSize() {
        return file.length();
    }

    public String getFingerprint() {
        return file.getAbsolutePath() + "-" + file.length();
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
