package com.solbevio.code.db;

import android.content.Context;
import android.database.Cursor;

import com.solbevio.mode.RoleDataInfo;

import java.util.ArrayList;

/**
 * Readings taken from the scale's history that no member has been given yet, kept per account and
 * known by their account and time.
 */
public class WeightTmpDB {
    private static WeightTmpDB instance;
    private DBUtil dbUtil;
    private RoleDataDBUtil roleDataDBUtil;

    private WeightTmpDB(Context context) {
        dbUtil = DBUtil.getInstance(context);
        roleDataDBUtil = RoleDataDBUtil.getInstance(context);
    }

    public static synchronized WeightTmpDB getInstance(Context context) {
        if (instance == null) {
            instance = new WeightTmpDB(context);
        }
        return instance;
    }

    /**
     * Keeps the reading under its account id, replacing one of the same account and time.
     */
    public void add(RoleDataInfo info) {
        synchronized (dbUtil) {
            remove(info);
            dbUtil.insert(DBUtil.TABLE_WEIGHT_TMP, roleDataDBUtil.instansContentValues(info));
        }
    }

    public void remove(RoleDataInfo info) {
        dbUtil.delete(DBUtil.TABLE_WEIGHT_TMP, "account_id=? and weight_time=?",
                new String[]{String.valueOf(info.getAccount_id()), info.getWeight_time()});
    }

    /**
     * The account's readings, oldest first.
     */
    public ArrayList<RoleDataInfo> findAll(long accountId) {
        synchronized (dbUtil) {
            ArrayList<RoleDataInfo> infos = new ArrayList<RoleDataInfo>();
            Cursor cursor = dbUtil.query("select * from " + DBUtil.TABLE_WEIGHT_TMP
                    + " where account_id=? order by weight_time", new String[]{String.valueOf(accountId)});
            while (cursor.moveToNext()) {
                infos.add(roleDataDBUtil.initWeightEntity(cursor));
            }
            cursor.close();
            return infos;
        }
    }

    public int getCount(long accountId) {
        synchronized (dbUtil) {
            Cursor cursor = dbUtil.query("select count(*) from " + DBUtil.TABLE_WEIGHT_TMP + " where account_id=?",
                    new String[]{String.valueOf(accountId)});
            int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            cursor.close();
            return count;
        }
    }
}
