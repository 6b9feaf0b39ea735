/*
 * Sends a file's bytes to an existing upload URL in PATCH requests, each tagged with the offset
 * the server should already hold. The constructor opens the file's stream and skips ahead to the
 * starting offset, so the first chunk read begins there. Each successful uploadChunk advances
 * offset by the bytes sent. finish closes the stream and removes the stored fingerprint, so
 * resumeUpload no longer finds this upload.
 */
package me.frankly.tus;

import org.apache.http.client.methods.HttpPatch;
import org.apache.http.entity.ByteArrayEntity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * One upload on the server, sent from the file's stream chunk by chunk (PATCH at the offset).
 */
public class TusUpload {

    private final TusClient client;
    private final TusUploadFile file;
    private final URL uploadUrl;
    private final InputStream stream;
    private long offset;

    TusUpload(TusClient client, TusUploadFile file, URL uploadUrl, long offset) throws IOException {
        this.client = client;
        this.file = file;
        this.uploadUrl = uploadUrl;
        this.offset = offset;
        this.stream = file.getInputStream();
        long skipped = 0;
        // skip may move fewer bytes than asked, so it repeats; a return of 0 or less counts as the
        // file ending before offset, e.g. offset 5000 on a 4000-byte file.
        while (skipped < offset) {
            long n = stream.skip(offset - skipped);
            if (n <= 0)
                throw new IOException("file shorter than the upload offset " + offset);
            skipped += n;
        }
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Sends up to chunkSize bytes; returns how many, or -1 once the whole file is sent.
     */
    public int uploadChunk(int chunkSize) throws IOException {
        byte[] buffer = new byte[chunkSize];
        int read = 0;
        // read may return fewer bytes than asked, so it keeps filling until chunkSize or end of
        // stream; a short chunk therefore comes only at the end.
        while (read < chunkSize) {
            int n = stream.read(buffer, read, chunkSize - read);
            if (n < 0)
                break;
            read += n;
        }
        if (read == 0)
            return -1;
        // With chunkSize 1024 and 300 bytes left, a 300-byte copy is sent, matching what offset
        // advances by.
        byte[] chunk = read == chunkSize ? buffer : java.util.Arrays.copyOf(buffer, read);
        HttpPatch request = new HttpPatch(uploadUrl.toString());
        client.addHeaders(request);
        request.setHeader("Upload-Offset", String.valueOf(offset));
        request.setHeader("Content-Type", "application/offset+octet-stream");
        request.setEntity(new ByteArrayEntity(chunk));
        int status = TusClient.execute(request).getStatusLine().getStatusCode();
        if (status != 204 && status != 200)
            throw new IOException("upload chunk at " + offset + " failed with " + status);
        // Offset moves only after a 200 or 204, so it stays equal to the Upload-Offset header of
        // the next request.
        offset += read;
        return read;
    }

    /**
     * Ends the upload: the stream closes and the store forgets the file.
     */
    public void finish() throws IOException {
        stream.close();
        client.removeFingerprint(file.getFingerprint());
    }

    public URL getUploadUrl() {
        return uploadUrl;
    }

    public InputStream getStream() {
        return stream;
    }
}
