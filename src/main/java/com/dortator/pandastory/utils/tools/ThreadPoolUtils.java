package com.dortator.pandastory.utils.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread on a shared pool.
 */
public class ThreadPoolUtils {

    /**
     * Cached pool: it adds a thread when all are busy and drops idle ones, so tasks never wait in
     * a queue.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
