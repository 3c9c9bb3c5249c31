/*
 * Stores pushed messages in the cs_push table of the shared DBUtil database and reads them back a
 * page at a time. createPushInfo copies the four PushInfo fields into a new row, and
 * findPushInfoWithCount reads a page while holding the DBUtil instance's lock, so the cursor is
 * read and closed before another locked table call can run.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solbevio.mode.PushInfo;

import java.util.ArrayList;

/**
 * The pushed messages received, newest first.
 */
public class PushDataDBUtil {
    private static PushDataDBUtil instance;
    private DBUtil dbUtil;

    private PushDataDBUtil(Context context) {
        dbUtil = DBUtil.getInstance(context);
    }

    public static synchronized PushDataDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PushDataDBUtil(context);
        }
        return instance;
    }

    public long createPushInfo(PushInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("title", info.getTitle());
        values.put("content", info.getContent());
        values.put("create_time", info.getCreate_time());
        return dbUtil.insert(DBUtil.TABLE_PUSH, values);
    }

    /**
     * Rows are sorted by rowid, highest first, then offset skips that many and count caps the
     * rest; for example, offset 20 and count 10 return the 21st to the 30th rows in that order.
     */
    public ArrayList<PushInfo> findPushInfoWithCount(int offset, int count) {
        synchronized (dbUtil) {
            ArrayList<PushInfo> infos = new ArrayList<PushInfo>();
            Cursor cursor = dbUtil.query("select id, title, content, create_time from " + DBUtil.TABLE_PUSH
                    + " order by rowid desc limit ? offset ?",
                    new String[]{String.valueOf(count), String.valueOf(offset)});
            while (cursor.moveToNext()) {
                PushInfo info = new PushInfo();
                // Columns are read by position, so these indexes must follow the order of the
                // select list above.
                info.setId(cursor.getInt(0));
                info.setTitle(cursor.getString(1));
                info.setContent(cursor.getString(2));
                info.setCreate_time(cursor.getString(3));
                infos.add(info);
            }
            cursor.close();
            return infos;
        }
    }
}
