package com.app.model.net;

import java.io.InputStream;

/**
 * Receives a raw HTTP reply. A stream handler gets the open body in onStream (on the request's
 * thread) before onSuccess; the others get the whole body in onSuccess on the main thread.
 */
public abstract class HttpResponseHandler {
    /**
     * Fixed at construction. false means the whole body is buffered in memory and passed to
     * onSuccess.
     */
    private boolean stream = false;

    public HttpResponseHandler() {
    }

    public HttpResponseHandler(boolean stream) {
        this.stream = stream;
    }

    public boolean isStream() {
        return stream;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] content);

    public void onFailure(int statusCode, byte[] errorResponse) {
    }

    /**
     * Runs off the main thread; the stream is closed as soon as this returns.
     */
    public void onStream(int statusCode, InputStream inputStream) {
    }
}
