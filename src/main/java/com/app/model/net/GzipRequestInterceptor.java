package com.app.model.net;

import d.d_2;
import d.k;
import d.p;

import java.io.IOException;

import okhttp3.ac;
import okhttp3.ad;
import okhttp3.ae;
import okhttp3.w;
import okhttp3.x;

/**
 * okHttp压缩post数据
 */
public class GzipRequestInterceptor implements w
{
    /**
     * Requests with no body, or with a Content-Encoding header already set, pass through
     * unchanged, so a body is never gzipped twice.
     */
    @Override
    public ae intercept(a_2 chain) throws IOException
    {
        ac    originalRequest = chain.a();
        if (originalRequest.d() == null || originalRequest.a("Content-Encoding") != null)
        {
            return chain.a(originalRequest);
        }

        // The rebuilt request keeps the original method and swaps in a gzip-wrapped body, with the
        // header telling the server to inflate it.
        ac compressedRequest = originalRequest.f()
                .a("Content-Encoding", "gzip")
                .a(originalRequest.b(), gzip(originalRequest.d()))
                .d();
        return chain.a(compressedRequest);
    }

    /**
     * Wraps a body so it is compressed as it is written, keeping the original content type.
     */
    private ad gzip(final ad body)
    {
        return new ad()
        {
            @Override
            public x contentType()
            {
                return body.contentType();
            }

            // Returning -1 makes the request go out without a fixed length, because the compressed
            // size is only known after writing.
            @Override
            public long contentLength()
            {
                return -1; // 无法预知压缩后数据的大小
            }

            // The gzip sink must be closed after the body is written, or the gzip trailer is never
            // emitted and the server gets a truncated stream.
            @Override
            public void writeTo(d_2 sink) throws IOException
            {
                d_2 gzipSink = p.a(new k(sink));
                body.writeTo(gzipSink);
                gzipSink.close();
            }
        };
    }
}
