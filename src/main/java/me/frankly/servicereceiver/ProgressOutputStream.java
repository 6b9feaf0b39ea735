/*
 * Counts bytes on their way to the real stream and reports the percentage of the entity's content
 * length sent, at most once every 500 ms.
 */
package me.frankly.servicereceiver;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends FilterOutputStream {
    final ProgressHttpEntity outer;
    int bytesWritten = 0;
    long lastUpdateTime = 0;

    public ProgressOutputStream(ProgressHttpEntity outer, OutputStream out) {
        super(out);
        this.outer = outer;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        bytesWritten += count;
        long totalBytes = outer.getContentLength();
        // Example: 250000 of 1000000 bytes gives 25.
        int percent = (int) (((float) bytesWritten / totalBytes) * 100);

        // lastUpdateTime starts at 0, so the first write always reports.
        if (System.currentTimeMillis() - lastUpdateTime > 500) {
            outer.service.broadcastUploadProgress(percent);
            lastUpdateTime = System.currentTimeMillis();
        }
        this.out.write(buffer, offset, count);
    }
}
