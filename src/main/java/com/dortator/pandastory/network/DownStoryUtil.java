/*
 * Checks happen on the calling thread, the transfer runs on a pool thread, and fetch blocks until
 * DownloadUtil finishes a file. So downloadList fetches its stories one after another, in list
 * order, on a single pool thread. When a file succeeds, its DownStory row is saved, and
 * isDownloaded later finds that row. The progress fields are static, so they hold the state of
 * whichever list is running now.
 */
package com.dortator.pandastory.network;

import android.app.Activity;

import com.dortator.pandastory.bean.DownStory;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.tools.CheckNet;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.ThreadPoolUtils;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Downloads stories into the download folder and keeps a DownStory row for each. A story whose
 * file is already there is not downloaded again. While a list downloads, the download screen
 * reads its progress from the static fields: file now_file of file_all, current of total percent.
 * With 仅在WiFi下下载 on (the setting's default), nothing downloads off Wi-Fi.
 */
public class DownStoryUtil {

    /**
     * current is written from the pool thread and reset to 0 before each file. total stays 100, so
     * current / total is the share of the current file that is done.
     */
    public static double current;
    public static double total = 100;
    /**
     * now_file counts from 1. file_all holds the list size only while a list's loop runs: it is
     * set before the loop and put back to 0 after it.
     */
    public static int now_file;
    public static int file_all;

    /**
     * Order matters: the Wi-Fi refusal comes first, then the already-downloaded toast. Only then
     * does the transfer leave the calling thread. The listener hears success and failure on the
     * main thread, but onDownloading on the pool thread.
     */
    public static void download(final Activity activity, final DownStory downStory, final DownloadListener listener) {
        if (refusedOffWifi(activity)) {
            return;
        }
        if (isDownloaded(downStory)) {
            ToastUtils.showToast("已下载");
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                fetch(activity, downStory, listener);
            }
        });
    }

    /**
     * Stories that are already downloaded are skipped without a toast, but they still advance
     * now_file. The closing toast shows even if files failed, and also for an empty list.
     */
    public static void downloadList(final Activity activity, final List<DownStory> downStoryList) {
        if (refusedOffWifi(activity)) {
            return;
        }
        file_all = downStoryList.size();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Only progress is recorded. Success and failure are ignored, so a failed file
                // does not stop the loop from moving on to the next.
                DownloadListener progress = new DownloadListener() {
                    @Override
                    public void onDownloadSuccess(int code) {
                    }

                    @Override
                    public void onDownloading(int code, int percent) {
                        current = percent;
                    }

                    @Override
                    public void onDownloadFailed(int code) {
                    }
                };
                for (int i = 0; i < downStoryList.size(); i++) {
                    now_file = i + 1;
                    // Resetting means a new file starts at 0 and not at the previous file's 100.
                    // For example, after file 1 ends at 100, file 2 shows 0 until its first chunk
                    // arrives.
                    current = 0;
                    if (!isDownloaded(downStoryList.get(i))) {
                        fetch(activity, downStoryList.get(i), progress);
                    }
                }
                file_all = 0;
                // The loop runs on a pool thread, so the toast is posted to the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("下载完成");
                    }
                });
            }
        });
    }

    private static boolean refusedOffWifi(Activity activity) {
        // The setting reads as true when it was never saved. Both conditions must hold: Wi-Fi-only
        // is on, and the device is not on Wi-Fi.
        if (SharedUtil.instance().getBoolean(AppSetting.WIFIDOWNLOAD, true) && !CheckNet.isWifi(activity)) {
            ToastUtils.showToast("仅在WiFi下下载");
            return true;
        }
        return false;
    }

    /**
     * A story counts as downloaded only if its file exists and a saved row has the same localUrl.
     * A file without a row, or a row without a file, means the story is fetched again. Every row
     * is loaded and compared, and localUrl must not be null.
     */
    private static boolean isDownloaded(DownStory downStory) {
        if (!new File(downStory.getLocalUrl()).exists()) {
            return false;
        }
        for (DownStory row : DataSupport.findAll(DownStory.class)) {
            if (downStory.getLocalUrl().equals(row.getLocalUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads on the calling thread; the row is saved and the listener told on the main thread.
     */
    private static void fetch(Activity activity, final DownStory downStory, final DownloadListener listener) {
        // Saving only on success means a failed download leaves no row, so the next attempt
        // retries it.
        DownloadUtil.get().download(downStory.getNetUrl(), new File(downStory.getLocalUrl()), new DownloadUtil.DownloadListener() {
            @Override
            public void onDownloadSuccess(final int code) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downStory.save();
                        listener.onDownloadSuccess(code);
                    }
                });
            }

            @Override
            public void onDownloading(int code, int progress) {
                // Progress is passed on directly, on the download thread, without posting. A
                // listener that touches views has to post to the main thread itself.
                listener.onDownloading(code, progress);
            }

            @Override
            public void onDownloadFailed(final int code) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(code);
                    }
                });
            }
        });
    }

    /**
     * Adds no methods. It lets callers implement the listener that fetch hands through to
     * DownloadUtil.
     */
    public interface DownloadListener extends DownloadUtil.DownloadListener {
    }
}
