package com.solbevio.code.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.solbevio.code.R;
import com.solbevio.code.util.CacheUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows member icons and product logos in ImageViews: the placeholder first, then a local file
 * decoded at once, or an http(s) image downloaded on a worker thread and kept in a small memory
 * cache. A view that was given another path meanwhile keeps that one.
 */
public class ImageBusiness {
    private static final int TIMEOUT = 15000;

    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callers make one before using the static methods; there is nothing to set up.
     */
    public ImageBusiness(Context context) {
    }

    public static void setIcon(ImageView view, String path, int defaultRes) {
        load(view, path, defaultRes, false);
    }

    /**
     * Also saves a downloaded logo with CacheUtil, where it is found offline.
     */
    public static void setProduct(ImageView view, String url, int defaultRes) {
        load(view, url, defaultRes, true);
    }

    private static void load(final ImageView view, final String path, int defaultRes, final boolean save) {
        view.setTag(R.id.image_business_path, path);
        view.setImageResource(defaultRes);
        if (path == null || path.trim().length() == 0) {
            return;
        }
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
            return;
        }
        Bitmap cached = sCache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(path);
                if (bitmap == null) {
                    return;
                }
                sCache.put(path, bitmap);
                if (save) {
                    CacheUtil.getInstance(view.getContext()).saveImage(path, bitmap);
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag(R.id.image_business_path))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
