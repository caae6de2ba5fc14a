/*
 * Each download fetches a URL with one shared OkHttpClient and streams the body to the file in 8
 * KB chunks. get() lazily creates the single instance. The listener is called on the thread that
 * called download: progress while chunks arrive, then success or failure.
 */
package com.dortator.pandastory.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a path, reporting to its listener with the codes the screens' handlers read:
 * 10 done, 20 failed, 30 with the progress in percent. It blocks: run it off the main thread.
 */
public class DownloadUtil {

    public static final int DOWNLOAD_SUCCESS = 10;
    public static final int DOWNLOAD_FAILED = 20;
    public static final int DOWNLOADING = 30;

    private static DownloadUtil downloadUtil;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(String url, File outputFile, DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // A malformed URL makes Request.Builder.url throw IllegalArgumentException, which is
        // caught below. The try-with-resources closes the response on every path out.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body fails without touching the file.
            if (!response.isSuccessful() || body == null) {
                listener.onDownloadFailed(DOWNLOAD_FAILED);
                return;
            }
            // Creates any missing folders. The output path must have a parent.
            outputFile.getParentFile().mkdirs();
            long total = body.contentLength();
            long sum = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(outputFile)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    sum += n;
                    // contentLength is -1 when the size is unknown, and then no progress is sent.
                    // With a 200000-byte body, after the first 8192 bytes the percent is 819200 /
                    // 200000 = 4. The multiply is done in long, so it does not overflow.
                    if (total > 0) {
                        listener.onDownloading(DOWNLOADING, (int) (sum * 100 / total));
                    }
                }
            }
            // Success is reported only after both streams have closed, so the file is complete.
            listener.onDownloadSuccess(DOWNLOAD_SUCCESS);
        } catch (IOException | IllegalArgumentException e) {
            // A partial file is removed, so a failed download leaves no file behind.
            outputFile.delete();
            listener.onDownloadFailed(DOWNLOAD_FAILED);
        }
    }

    public interface DownloadListener {

        void onDownloadSuccess(int code);

        void onDownloading(int code, int progress);

        void onDownloadFailed(int code);
    }
}
