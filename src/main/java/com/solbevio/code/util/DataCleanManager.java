/*
 * Both public methods go through cacheDirs, so they cover the same two folders. getTotalCacheSize
 * adds up the recursive file sizes and scales the sum to a unit. clearAllCache deletes what each
 * folder holds, depth first, and keeps the folders themselves.
 */
package com.solbevio.code.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Measures and empties the app's cache folders (internal and external).
 */
public class DataCleanManager {

    private static File[] cacheDirs(Context context) {
        // The external entry is null when external storage is unavailable, so sizeOf and
        // clearAllCache both accept a null folder.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /**
     * The size of the caches as text, e.g. "0B", "12.5KB", "3.2MB".
     */
    public static String getTotalCacheSize(Context context) {
        double size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides while at least 1024 is left, stopping at GB. For example, 1572864 bytes becomes
        // 1536 KB and then 1.5 MB, giving "1.5MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Bytes are printed whole with no decimal, e.g. 512 gives "512B".
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            // Only the children are deleted, so the cache folders themselves remain.
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        long size = file.length();
        File[] children = file.listFiles();
        if (children != null) {
            // A directory's own length says nothing about its contents, so it is replaced by the
            // sum of its children; listFiles gives null for a plain file.
            size = 0;
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children go first because a directory cannot be deleted while it holds files; failed
        // deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
