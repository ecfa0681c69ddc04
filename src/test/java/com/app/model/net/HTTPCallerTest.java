package com.app.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The request layer every job rests on: typed requests against a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HTTPCallerTest {
    private HttpServer server;
    private final AtomicReference<String> seenSid = new AtomicReference<>();
    private final AtomicReference<String> seenQuery = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so runs do not collide.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/devices/activate", exchange -> {
            // Records the sid header and the query, so the test can check what the client sent.
            seenSid.set(exchange.getRequestHeaders().getFirst("x-sid"));
            seenQuery.set(exchange.getRequestURI().getQuery());
            // A good reply (error 0) with a new sid and a stable version for the parser to fill
            // in.
            byte[] body = "{\"error\":0,\"sid\":\"s-42\",\"android_stable_version\":7}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/api/broken", exchange -> {
            // A 500 with no body (length -1) stands in for a server failure.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // Points the app's base URL at this server, so getURL builds loopback addresses.
        RuntimeData.getInstance().getAppConfig().serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private <T> Object[] await(AtomicReference<Object[]> result) throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about 5 seconds. Each pass runs queued main-looper
        // tasks, so a callback posted there can fire.
        for (int n = 0; n < 500 && result.get() == null; n++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result.get();
    }

    @Test
    public void typedGetParsesTheReplyAndCallsBackOnTheMainThread() throws Exception {
        RuntimeData.getInstance().setSid("old-sid");
        // The sid is set first, so the headers built here carry old-sid as x-sid.
        RuntimeData.getInstance().initHeaders();
        AtomicReference<Object[]> result = new AtomicReference<>();
        HTTPCaller.Instance().get(GeneralResultP.class, RuntimeData.getInstance().getURL("/api/devices/activate"),
                Collections.singletonList(new NameValuePair("page", "2")), new DataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP p) {
                        result.set(new Object[]{p, Thread.currentThread()});
                    }
                });
        Object[] got = await(result);
        GeneralResultP p = (GeneralResultP) got[0];
        assertTrue(p.isErrorNone());
        assertEquals("s-42", p.getSid());
        assertEquals(7, p.getAndroid_stable_version());
        // The callback must arrive on the main thread, not the network thread.
        assertSame(Looper.getMainLooper().getThread(), got[1]);
        // The sid from the reply must not have replaced the one the request was sent with.
        assertEquals("old-sid", seenSid.get());
        assertTrue(seenQuery.get().contains("page=2"));
    }

    @Test
    public void failedRequestsCallBackWithNull() throws Exception {
        String base = RuntimeData.getInstance().getCurrentServerUrl();
        // One URL answers 500 and the other points at a port where nothing should be listening.
        // Both must give a null reply.
        for (String url : new String[]{base + "/api/broken", "http://127.0.0.1:1/api/none"}) {
            AtomicReference<Object[]> result = new AtomicReference<>();
            HTTPCaller.Instance().post(GeneralResultP.class, url, null, new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP p) {
                    result.set(new Object[]{p});
                }
            });
            assertNull(await(result)[0]);
        }
    }
}
