/*
 * Stand-in for the scale maker's Bluetooth library (not served): its worker threads.
 */
package com.solbevio.btlib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread on a shared pool.
 */
public class ThreadUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void executeThread(Runnable runnable) {
        POOL.execute(runnable);
    }
}
