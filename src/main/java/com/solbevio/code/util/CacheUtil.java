package com.solbevio.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Keeps downloaded images in the app's cache folder, one file per url, so they can be shown offline.
 */
public class CacheUtil {
    private static CacheUtil instance;
    private final File dir;

    private CacheUtil(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "images");
    }

    public static synchronized CacheUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CacheUtil(context);
        }
        return instance;
    }

    private File fileOf(String url) {
        return new File(dir, Integer.toHexString(url.hashCode()) + ".png");
    }

    /**
     * The image saved for this url, or null.
     */
    public Bitmap getImageFromFile(String url) {
        File file = fileOf(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void saveImage(String url, Bitmap bitmap) {
        ImageUtil.save(bitmap, fileOf(url), Bitmap.CompressFormat.PNG, 100);
    }
}
