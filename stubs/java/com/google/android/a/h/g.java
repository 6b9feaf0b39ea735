// Stand-in for ExoPlayer r1's ManifestFetcher (obfuscated com.google.android.a.h.g), which can't be
// had: a(looper, callback) = singleLoad: the manifest is fetched over HTTP on a thread of its own,
// parsed, and the result or the failure handed to the callback on the looper's thread.
package com.google.android.a.h;

import android.os.Handler;
import android.os.Looper;

import com.google.android.a.g.p;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class g<T> {

    public interface Parser<T> {

        T a(String connectionUrl, InputStream inputStream) throws IOException;
    }

    private final String url;
    private final p dataSource;
    private final Parser<T> parser;

    public g(String url, p dataSource, Parser<T> parser) {
        this.url = url;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    public void a(Looper callbackLooper, final l<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T manifest = load();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(manifest);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(e);
                        }
                    });
                }
            }
        }).start();
    }

    private T load() throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (dataSource != null && dataSource.userAgent != null) {
            connection.setRequestProperty("User-Agent", dataSource.userAgent);
        }
        InputStream in = connection.getInputStream();
        try {
            return parser.a(url, in);
        } finally {
            in.close();
        }
    }
}
