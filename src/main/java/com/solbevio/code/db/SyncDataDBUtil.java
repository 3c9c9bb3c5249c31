/*
 * Stores one sync window row per account and member in cs_sync_data. createSyncDataInfo inserts a
 * row, modifySyncDataInfoById rewrites the row with the same account and member, and
 * findSyncDataInfoById reads it back. The two min lookups give account-wide lower bounds across
 * all its members through findMin. Every read holds the DBUtil lock until its cursor is closed.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solbevio.mode.SyncDataInfo;

/**
 * The cloud sync window of each member of an account (see SyncDataInfo).
 */
public class SyncDataDBUtil {
    private static SyncDataDBUtil instance;
    private DBUtil dbUtil;

    private SyncDataDBUtil(Context context) {
        dbUtil = DBUtil.getInstance(context);
    }

    public static synchronized SyncDataDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SyncDataDBUtil(context);
        }
        return instance;
    }

    /**
     * Inserts without checking for an existing row for this account and member.
     * modifySyncDataInfoById returns 0 when there is no such row, so nothing is stored by it.
     */
    public long createSyncDataInfo(SyncDataInfo info) {
        return dbUtil.insert(DBUtil.TABLE_SYNC_DATA, toValues(info));
    }

    public int modifySyncDataInfoById(SyncDataInfo info) {
        return dbUtil.update(DBUtil.TABLE_SYNC_DATA, toValues(info), "account_id=? and role_id=?",
                new String[]{String.valueOf(info.getAccount_id()), String.valueOf(info.getRole_id())});
    }

    /**
     * The long roleId is bound as its decimal string. Columns are read by position in the
     * select-list order. Returns null when the pair has no row.
     */
    public SyncDataInfo findSyncDataInfoById(int accountId, long roleId) {
        synchronized (dbUtil) {
            SyncDataInfo info = null;
            Cursor cursor = dbUtil.query("select account_id, role_id, start_time, end_time, lastsync from "
                    + DBUtil.TABLE_SYNC_DATA + " where account_id=? and role_id=?",
                    new String[]{String.valueOf(accountId), String.valueOf(roleId)});
            if (cursor.moveToFirst()) {
                info = new SyncDataInfo();
                info.setAccount_id(cursor.getInt(0));
                info.setRole_id(cursor.getInt(1));
                info.setStart(cursor.getLong(2));
                info.setEnd(cursor.getLong(3));
                info.setLastsync(cursor.getLong(4));
            }
            cursor.close();
            return info;
        }
    }

    /**
     * The earliest window start of the account, 0 when it has none.
     */
    public long findSyncStartMinByAccountId(int accountId) {
        return findMin("start_time", accountId);
    }

    /**
     * The oldest sync cursor of the account, 0 when it has none.
     */
    public long findSyncLastSyncMinByAccountId(int accountId) {
        return findMin("lastsync", accountId);
    }

    /**
     * The column name is pasted into the SQL, so only the fixed names passed by the two callers
     * belong here. For windows starting at 100 and 250, the start minimum is 100. An aggregate
     * query always yields one row, with min() being NULL when the account has none, so the 0
     * fallback on this line covers only a cursor with no row at all.
     */
    private long findMin(String column, int accountId) {
        synchronized (dbUtil) {
            Cursor cursor = dbUtil.query("select min(" + column + ") from " + DBUtil.TABLE_SYNC_DATA
                    + " where account_id=?", new String[]{String.valueOf(accountId)});
            long min = cursor.moveToFirst() ? cursor.getLong(0) : 0;
            cursor.close();
            return min;
        }
    }

    /**
     * getStart and getEnd map to the start_time and end_time columns; the account and member
     * columns are written too, so an update keeps its matched key.
     */
    private ContentValues toValues(SyncDataInfo info) {
        ContentValues values = new ContentValues();
        values.put("account_id", info.getAccount_id());
        values.put("role_id", info.getRole_id());
        values.put("start_time", info.getStart());
        values.put("end_time", info.getEnd());
        values.put("lastsync", info.getLastsync());
        return values;
    }
}
