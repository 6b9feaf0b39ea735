package me.frankly.tus;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URL;

import me.frankly.util.AppPreferences;

/**
 * A resumable-upload (tus 1.0) client: creates an upload at the creation URL (POST, 201 with its
 * Location), finds how far a stored upload got (HEAD, Upload-Offset) and hands out the TusUpload
 * that sends the rest. The requests carry the X-Token header as the app's other requests do.
 */
public class TusClient {

    private URL uploadCreationUrl;
    private TusStore store;

    public void setUploadCreationUrl(URL uploadCreationUrl) {
        this.uploadCreationUrl = uploadCreationUrl;
    }

    public void enableResuming(TusStore store) {
        this.store = store;
    }

    /**
     * Sends the request on a client of its own, reads the body away and shuts the client down; the
     * status and headers stay readable on the returned response.
     */
    static HttpResponse execute(HttpUriRequest request) throws IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(request);
            EntityUtils.consumeQuietly(response.getEntity());
            return response;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    void addHeaders(HttpRequest request) {
        request.setHeader("Tus-Resumable", "1.0.0");
        request.setHeader("X-Token", AppPreferences.getAccessToken());
    }

    public TusUpload createUpload(TusUploadFile file) throws IOException {
        HttpPost request = new HttpPost(uploadCreationUrl.toString());
        addHeaders(request);
        request.setHeader("Upload-Length", String.valueOf(file.getSize()));
        HttpResponse response = execute(request);
        int status = response.getStatusLine().getStatusCode();
        Header location = response.getFirstHeader("Location");
        if (status != 201 || location == null)
            throw new IOException("upload creation failed with " + status);
        URL uploadUrl = new URL(uploadCreationUrl, location.getValue());
        if (store != null)
            store.set(file.getFingerprint(), uploadUrl.toString());
        return new TusUpload(this, file, uploadUrl, 0);
    }

    /**
     * The stored upload of this file, from the offset the server has; throws when there is none
     * or the server no longer knows it.
     */
    public TusUpload resumeUpload(TusUploadFile file) throws IOException {
        String stored = store == null ? null : store.get(file.getFingerprint());
        if (stored == null)
            throw new IOException("no upload stored for " + file.getFingerprint());
        URL uploadUrl = new URL(stored);
        HttpHead request = new HttpHead(stored);
        addHeaders(request);
        HttpResponse response = execute(request);
        int status = response.getStatusLine().getStatusCode();
        Header offset = response.getFirstHeader("Upload-Offset");
        if ((status != 200 && status != 204) || offset == null)
            throw new IOException("upload " + stored + " not resumable: " + status);
        return new TusUpload(this, file, uploadUrl, Long.parseLong(offset.getValue()));
    }

    public void removeFingerprint(String fingerprint) {
        if (store != null)
            store.remove(fingerprint);
    }
}
