/*
 * Plays a story served by JobTest's server through the app's caching proxy and checks that the
 * proxy hands back the origin's bytes. After one full read, the proxy reports the URL as cached
 * and answers with a file: URI whose contents match what was played.
 */
package com.dortator.pandastory.videoplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The player reads a story through the caching proxy; played once, it is read from the cache.
 */
public class ProxyCacheTest extends JobTest {

    /**
     * Reads the whole stream in 8 KB steps until read returns -1.
     */
    private static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void aUrlPlayedTwiceIsServedFromTheCacheTheSecondTime() throws Exception {
        HttpProxyCacheServer proxy = MyApplication.getProxy(RuntimeEnvironment.getApplication());
        String story = "http://127.0.0.1:" + server.getPort() + "/files/story1.mp3";
        // Before any play, nothing is cached for this URL.
        assertFalse(proxy.isCached(story));
        String first = proxy.getProxyUrl(story);
        // Before caching, the proxy URL is a local HTTP address that the player reads from.
        assertTrue(first.startsWith("http://127.0.0.1:"));
        byte[] played = read(first);
        // The bytes read through the proxy must equal those read straight from the origin.
        assertArrayEquals(read(story), played);

        // Reading the stream to its end through the proxy is what leaves the file cached.
        assertTrue(proxy.isCached(story));
        String second = proxy.getProxyUrl(story);
        assertTrue(second.startsWith("file:"));
        // The cached file's path is taken from the file: URI, and its bytes must match the played
        // ones.
        assertArrayEquals(played, Files.readAllBytes(new File(Uri.parse(second).getPath()).toPath()));
    }
}
