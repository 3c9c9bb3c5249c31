package com.solbevio.code.db;

import android.content.Context;
import android.database.Cursor;

import com.solbevio.mode.RoleDataInfo;

/**
 * What the day and week summary tables share: they have the columns of cs_role_data, so their rows
 * are written and read by RoleDataDBUtil.
 */
abstract class RoleDataSummaryDBUtil {
    final DBUtil dbUtil;
    final RoleDataDBUtil roleDataDBUtil;

    RoleDataSummaryDBUtil(Context context) {
        dbUtil = DBUtil.getInstance(context);
        roleDataDBUtil = RoleDataDBUtil.getInstance(context);
    }

    /**
     * The first row the query finds, or null.
     */
    RoleDataInfo findOne(String sql, String[] args) {
        synchronized (dbUtil) {
            RoleDataInfo info = null;
            Cursor cursor = dbUtil.query(sql, args);
            if (cursor.moveToFirst()) {
                info = roleDataDBUtil.initWeightEntity(cursor);
            }
            cursor.close();
            return info;
        }
    }
}
