package com.solbevio.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for avatars: shrinking, saving, rounding; and dp to pixels.
 */
public class ImageUtil {
    private static final int MAX_SIDE = 800;

    /**
     * The picture scaled down so that neither side exceeds 800 pixels.
     */
    public static Bitmap comp(Bitmap bitmap) {
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Saves the picture as a JPEG file in the folder, creating it.
     */
    public static void savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
        save(bitmap, new File(dir, name), Bitmap.CompressFormat.JPEG, 90);
    }

    /**
     * Writes the picture to the file, creating its folder; false when it can't be written.
     */
    static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            return true;
        } catch (IOException e) {
            LogUtil.e("ImageUtil", "save " + file + ": " + e);
            return false;
        }
    }

    /**
     * The largest centred circle of the picture, transparent around it.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - side) / 2f, -(bitmap.getHeight() - side) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(output).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return output;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
