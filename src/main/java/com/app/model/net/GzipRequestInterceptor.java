/*
 * Compresses outgoing OkHttp request bodies with gzip before they are sent. intercept passes a
 * request through unchanged if it has no body or already has a Content-Encoding header. Otherwise
 * it rebuilds the request with a gzip header and a wrapper body from gzip(). That wrapper streams
 * the original body through a GzipSink at send time.
 */
package com.app.model.net;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okHttp压缩post数据
 */
public class GzipRequestInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request originalRequest = chain.request();
        // A request that already declares an encoding is left alone, so its body is never
        // compressed a second time.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null)
        {
            return chain.proceed(originalRequest);
        }

        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzip(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }

    private RequestBody gzip(final RequestBody body)
    {
        return new RequestBody()
        {
            @Override
            public MediaType contentType()
            {
                return body.contentType();
            }

            @Override
            public long contentLength()
            {
                // Reporting -1 makes OkHttp send the body without a fixed Content-Length,
                // typically as chunked transfer.
                return -1; // 无法预知压缩后数据的大小
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException
            {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing finishes the deflate stream and writes the gzip trailer; skipping it
                // would send a truncated body.
                gzipSink.close();
            }
        };
    }
}
