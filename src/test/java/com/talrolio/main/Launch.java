package com.talrolio.main;

import com.talrolio.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URI;

/**
 * The app's start (README): the replacement server on the address of R.string.server_url, then
 * SplashActivity until MainActivity shows; prints its texts and saves target/screenshots/main.png.
 * Not part of the test run (surefire excludes it); run it with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        MainActivity main;
        // The app's requests go to R.string.server_url, so the server must listen on that URL's
        // port. URI.getPort gives -1 when the URL names no port.
        int port = URI.create(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        ReplacementServer server = AppStart.startServer(port);
        try {
            main = AppStart.launch();
            System.out.println("MainActivity shows: " + AppStart.texts(main.getWindow().getDecorView()));
            File file = new File("target/screenshots/main.png");
            AppStart.screenshot(main, file);
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            // This sits in finally so the port is freed even when the launch or the screenshot
            // throws.
            server.stop();
        }
    }
}
