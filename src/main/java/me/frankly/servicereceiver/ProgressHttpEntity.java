/*
 * Wraps another HTTP entity so that MyUploadsService can follow upload progress. Every method
 * except writeTo forwards straight to the wrapped entity. writeTo hands the delegate a
 * ProgressOutputStream, which counts bytes against this entity's content length and reports
 * percentages to the service.
 */
package me.frankly.servicereceiver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

class ProgressHttpEntity implements HttpEntity {
    final MyUploadsService service;
    final HttpEntity delegate;

    ProgressHttpEntity(MyUploadsService service, HttpEntity delegate) {
        this.service = service;
        this.delegate = delegate;
    }

    @Override
    public void consumeContent() throws IOException {
        delegate.consumeContent();
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        return delegate.getContent();
    }

    @Override
    public Header getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override
    public long getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public Header getContentType() {
        return delegate.getContentType();
    }

    @Override
    public boolean isChunked() {
        return delegate.isChunked();
    }

    @Override
    public boolean isRepeatable() {
        return delegate.isRepeatable();
    }

    @Override
    public boolean isStreaming() {
        return delegate.isStreaming();
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        // A fresh counting stream is made for each call, so a repeated write, such as a resend of
        // a repeatable entity, starts its count again at zero.
        delegate.writeTo(new ProgressOutputStream(this, output));
    }
}
