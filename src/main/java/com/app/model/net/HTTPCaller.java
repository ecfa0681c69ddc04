package com.app.model.net;

import android.os.Handler;
import android.os.Looper;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.util.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.github.lizhangqu.coreprogress.ProgressUIListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests over OkHttp. Typed requests carry the app's headers and common fields, parse the
 * JSON reply into the given class and call back on the main thread; a failed request (no
 * connection, an HTTP error or an unreadable reply) calls back with null.
 */
public class HTTPCaller {
    private static HTTPCaller instance;
    private static final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    /**
     * Shared caller. setHttpConfig on it changes the timeouts of every later request made through
     * Instance().
     */
    public static HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /**
     * A separate caller with its own client, so its setHttpConfig leaves the shared caller's
     * timeouts alone.
     */
    public static HTTPCaller newInstance() {
        return new HTTPCaller();
    }

    private HTTPCaller() {
        // Default timeouts are 15 s connect, 30 s write and 30 s read.
        setHttpConfig(new HttpConfig());
    }

    /**
     * This builds a new client with a new dispatcher. Calls already enqueued keep the old client
     * and its timeouts, and autoCancel no longer sees them.
     */
    public HTTPCaller setHttpConfig(HttpConfig config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                .build();
        return this;
    }

    public <T> void get(Class<T> clazz, String url, DataCallback<T> callback) {
        get(clazz, url, null, callback);
    }

    /**
     * GET with params and the common fields in the query string.
     */
    public <T> void get(Class<T> clazz, String url, List<NameValuePair> params, DataCallback<T> callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparsable url fails at once with code 0, and no request is sent.
        if (httpUrl == null) {
            deliver(callback, 0, null, null);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Common fields are appended after the caller's params, so a name present in both appears
        // twice in the query.
        for (NameValuePair pair : withCommonFields(params)) {
            builder.addQueryParameter(pair.getName(), pair.getValue());
        }
        request(clazz, newRequest(builder.build().toString()).get().build(), callback);
    }

    /**
     * POST of params and the common fields as a form.
     */
    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, DataCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (NameValuePair pair : withCommonFields(params)) {
            // A null value is sent as an empty field rather than being passed to the builder.
            body.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
        }
        request(clazz, newRequest(url).post(body.build()).build(), callback);
    }

    /**
     * POST as a multipart form with one file under fileField.
     */
    public <T> void postFile(Class<T> clazz, String url, List<NameValuePair> params, String fileField, String filePath, DataCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (NameValuePair pair : withCommonFields(params)) {
            body.addFormDataPart(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
        }
        File file = new File(filePath);
        // The file is read only when the body is written, on OkHttp's thread. A missing file then
        // ends in onFailure, and the callback gets null.
        body.addFormDataPart(fileField, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        request(clazz, newRequest(url).post(body.build()).build(), callback);
    }

    /**
     * Untagged, so autoCancel can never cancel this request.
     */
    public void get(String url, Header[] headers, HttpResponseHandler handler) {
        get(null, url, headers, handler, false);
    }

    /**
     * A raw GET; with autoCancel a running request of the same tag is cancelled first.
     */
    public void get(String tag, String url, Header[] headers, HttpResponseHandler handler, boolean autoCancel) {
        // Cancel before enqueueing, so the new call, which carries the same tag, is not cancelled
        // itself.
        if (autoCancel && tag != null) {
            autoCancel(tag);
        }
        // Unlike the typed requests, only the given headers are sent, not the app's headers from
        // RuntimeData.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Header h : headers) {
                builder.header(h.getName(), h.getValue() == null ? "" : h.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("Http", url + " " + e);
                // A network failure reports status 0 and no body.
                mainHandler.post(() -> handler.onFailure(0, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Headers are copied while the response is still open; the main-thread lambdas
                // only see the plain array.
                Header[] replyHeaders = new Header[response.headers().size()];
                for (int n = 0; n < replyHeaders.length; n++) {
                    replyHeaders[n] = new Header(response.headers().name(n), response.headers().value(n));
                }
                try {
                    if (!response.isSuccessful()) {
                        // The error body is read before the finally block closes the response.
                        byte[] error = response.body().bytes();
                        mainHandler.post(() -> handler.onFailure(code, error));
                    } else if (handler.isStream()) {
                        // onStream runs on OkHttp's thread and must finish reading before it
                        // returns, because the response is closed right after. onSuccess then gets
                        // null content.
                        handler.onStream(code, response.body().byteStream());
                        mainHandler.post(() -> handler.onSuccess(code, replyHeaders, null));
                    } else {
                        byte[] content = response.body().bytes();
                        mainHandler.post(() -> handler.onSuccess(code, replyHeaders, content));
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Cancels the queued and running requests of this tag.
     */
    public void autoCancel(String tag) {
        // Queued calls are checked too, since a queued call has not started yet and would
        // otherwise still run later.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Saves url into the file path, reporting progress and the end on the main thread.
     */
    public void downloadFile(String url, String path, ProgressUIListener listener) {
        client.newCall(newRequest(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged. The listener gets no call at all, not even
                // onUIProgressFinish.
                Logger.error("Http", "download " + url + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        Logger.error("Http", "download " + url + " " + response.code());
                        return;
                    }
                    // contentLength is -1 when the size is unknown; the reported fraction then
                    // stays 0.
                    long total = response.body().contentLength();
                    long done = 0;
                    long start = System.currentTimeMillis();
                    File file = new File(path);
                    // A bare file name has no parent directory, so there is nothing to create.
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (listener != null) {
                                // Copied into a final so each posted update carries the count at
                                // this moment, not a later one.
                                final long bytes = done;
                                // Bytes per second since the start. max(1, …) avoids a division by
                                // zero within the first millisecond. For example, 16384 bytes
                                // after 500 ms gives 32768 B/s.
                                final float speed = bytes * 1000f / Math.max(1, System.currentTimeMillis() - start);
                                mainHandler.post(() -> listener.onUIProgressChanged(bytes, total, total > 0 ? (float) bytes / total : 0, speed));
                            }
                        }
                    }
                    if (listener != null) {
                        // Posted after try-with-resources has closed the file, so the download is
                        // complete when finish runs.
                        mainHandler.post(listener::onUIProgressFinish);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        // header() replaces any earlier value, so a repeated name keeps only its last value.
        for (Header h : RuntimeData.getInstance().getHeaders()) {
            builder.header(h.getName(), h.getValue() == null ? "" : h.getValue());
        }
        return builder;
    }

    private List<NameValuePair> withCommonFields(List<NameValuePair> params) {
        // A new list, so the caller's params list is never modified.
        List<NameValuePair> all = new ArrayList<>();
        if (params != null) {
            all.addAll(params);
        }
        all.addAll(RuntimeData.getInstance().getCommonField());
        return all;
    }

    private <T> void request(Class<T> clazz, Request request, DataCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("Http", request.url() + " " + e);
                deliver(callback, 0, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // The body is read in full and the response closed before parsing, so no
                // connection stays held during Gson.
                byte[] body = response.body() == null ? null : response.body().bytes();
                response.close();
                T result = null;
                // On an HTTP error or an empty body the result stays null, but the code and raw
                // body still reach the callback.
                if (response.isSuccessful() && body != null) {
                    try {
                        // Malformed JSON throws a RuntimeException from Gson; it is logged and the
                        // result stays null.
                        result = gson.fromJson(new String(body, "UTF-8"), clazz);
                    } catch (RuntimeException e) {
                        Logger.error("Http", request.url() + " " + e);
                    }
                } else {
                    Logger.error("Http", request.url() + " " + code);
                }
                deliver(callback, code, result, body);
            }
        });
    }

    /**
     * Results are always delivered on the main thread; a null callback means nobody is told.
     */
    private <T> void deliver(DataCallback<T> callback, int code, T result, byte[] body) {
        if (callback != null) {
            mainHandler.post(() -> callback.dataCallback(code, result, body));
        }
    }
}
