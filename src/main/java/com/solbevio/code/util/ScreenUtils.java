package com.solbevio.code.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;

/**
 * Screen sizes, a guard against double taps, and screenshots for sharing.
 */
public class ScreenUtils {
    private static long lastClickTime;

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True when this tap comes less than ms after the last accepted one, which the caller then ignores.
     */
    public static boolean isFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Saves the whole content of the scroll view as a PNG and returns its path (null on failure).
     */
    public static String oneKeyShoot(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        return shoot(scrollView, scrollView.getWidth(), height);
    }

    /**
     * Saves what the activity shows as a PNG and returns its path (null on failure).
     */
    public static String oneKeyShoot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        return shoot(view, view.getWidth(), view.getHeight());
    }

    private static String shoot(View view, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(FileUtil.PATH_PICTURE, "screenshot.png");
        try {
            return ImageUtil.save(bitmap, file, Bitmap.CompressFormat.PNG, 100) ? file.getPath() : null;
        } finally {
            bitmap.recycle();
        }
    }
}
