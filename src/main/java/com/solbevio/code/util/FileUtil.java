package com.solbevio.code.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Files the app writes: the picture folder on external storage and text files.
 */
public class FileUtil {
    /**
     * The folder of the avatar being taken or cropped and of screenshots; ends with '/'.
     */
    public static final String PATH_PICTURE = Environment.getExternalStorageDirectory() + "/bodyscale/picture/";

    static {
        new File(PATH_PICTURE).mkdirs();
    }

    /**
     * A content uri other apps (camera, installer) may use for the file, through the app's file provider.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Writes the text to the file, creating its folders.
     */
    public static void writeString(String path, String content, String charset) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), charset)) {
            writer.write(content);
        } catch (IOException e) {
            LogUtil.e("FileUtil", "writeString " + path + ": " + e);
        }
    }
}
