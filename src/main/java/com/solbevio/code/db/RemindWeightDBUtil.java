/*
 * Keeps weigh-in reminder slots in cs_remind_weight, one row per slot id and account id. toValues
 * maps all twelve fields of a RemindeWeightTimeInfo into a row, and keyOf builds the matching (id,
 * account) arguments, so create and modify address the same row. find turns rows back into objects
 * while holding the DBUtil lock. findWeightRemindById takes the account id from PrefsUtil's
 * signed-in account, while findWeightRemindAllByAccountId takes it from the caller.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.RemindeWeightTimeInfo;

import java.util.ArrayList;

/**
 * The weigh-in reminder slots of each account; a slot is known by its id and account.
 */
public class RemindWeightDBUtil {
    private static RemindWeightDBUtil instance;
    private DBUtil dbUtil;
    /**
     * In this class, this is used only by findWeightRemindById to get the signed-in account's id.
     */
    private PrefsUtil prefsUtil;

    private RemindWeightDBUtil(Context context) {
        dbUtil = DBUtil.getInstance(context);
        prefsUtil = PrefsUtil.getInstance(context);
    }

    public static synchronized RemindWeightDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RemindWeightDBUtil(context);
        }
        return instance;
    }

    /**
     * Stores the slot, replacing the account's slot with the same id.
     */
    public void createWeightRemind(RemindeWeightTimeInfo info) {
        // The delete and the insert run under one DBUtil lock, so no other locked caller sees the
        // slot missing between them. The table has no key constraint, so without the delete a
        // second create for the same id and account would leave two rows.
        synchronized (dbUtil) {
            dbUtil.delete(DBUtil.TABLE_REMIND_WEIGHT, "id=? and account_id=?", keyOf(info));
            dbUtil.insert(DBUtil.TABLE_REMIND_WEIGHT, toValues(info));
        }
    }

    public int modifyWeightRemind(RemindeWeightTimeInfo info) {
        // Returns the number of rows changed, which is 0 when no slot has this id and account;
        // nothing is inserted in that case. toValues also writes id and account_id, so the matched
        // row keeps its key.
        return dbUtil.update(DBUtil.TABLE_REMIND_WEIGHT, toValues(info), "id=? and account_id=?", keyOf(info));
    }

    public ArrayList<RemindeWeightTimeInfo> findWeightRemindAllByAccountId(int accountId) {
        return find("account_id=?", new String[]{String.valueOf(accountId)});
    }

    /**
     * The slot with this id of the signed-in account, or null.
     */
    public RemindeWeightTimeInfo findWeightRemindById(int id) {
        ArrayList<RemindeWeightTimeInfo> infos = find("id=? and account_id=?",
                new String[]{String.valueOf(id), String.valueOf(prefsUtil.getAccountInfo().getId())});
        return infos.isEmpty() ? null : infos.get(0);
    }

    /**
     * The where text is pasted into the SQL, so callers pass only fixed clauses with ?
     * placeholders and put the values in args. Rows come back sorted by id, so an account's slots
     * are listed in ascending id.
     */
    private ArrayList<RemindeWeightTimeInfo> find(String where, String[] args) {
        synchronized (dbUtil) {
            ArrayList<RemindeWeightTimeInfo> infos = new ArrayList<RemindeWeightTimeInfo>();
            Cursor cursor = dbUtil.query("select * from " + DBUtil.TABLE_REMIND_WEIGHT + " where " + where
                    + " order by id", args);
            while (cursor.moveToNext()) {
                RemindeWeightTimeInfo info = new RemindeWeightTimeInfo();
                // Columns are found by name because select * returns the table's own column order;
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
                info.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                info.setAccount_id(cursor.getInt(cursor.getColumnIndexOrThrow("account_id")));
                info.setRemind_time(cursor.getString(cursor.getColumnIndexOrThrow("remind_time")));
                info.setIs_open(cursor.getInt(cursor.getColumnIndexOrThrow("is_open")));
                info.setOnce_open(cursor.getInt(cursor.getColumnIndexOrThrow("once_open")));
                info.setMon_open(cursor.getInt(cursor.getColumnIndexOrThrow("mon_open")));
                info.setTue_open(cursor.getInt(cursor.getColumnIndexOrThrow("tue_open")));
                info.setWed_open(cursor.getInt(cursor.getColumnIndexOrThrow("wed_open")));
                info.setThu_open(cursor.getInt(cursor.getColumnIndexOrThrow("thu_open")));
                info.setFri_open(cursor.getInt(cursor.getColumnIndexOrThrow("fri_open")));
                info.setSat_open(cursor.getInt(cursor.getColumnIndexOrThrow("sat_open")));
                info.setSun_open(cursor.getInt(cursor.getColumnIndexOrThrow("sun_open")));
                infos.add(info);
            }
            cursor.close();
            return infos;
        }
    }

    /**
     * The order of the two values must match the placeholders in "id=? and account_id=?", which
     * both createWeightRemind and modifyWeightRemind use.
     */
    private static String[] keyOf(RemindeWeightTimeInfo info) {
        return new String[]{String.valueOf(info.getId()), String.valueOf(info.getAccount_id())};
    }

    /**
     * Sets every column, including the key columns, so the same values serve both insert and
     * update.
     */
    private static ContentValues toValues(RemindeWeightTimeInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("account_id", info.getAccount_id());
        values.put("remind_time", info.getRemind_time());
        values.put("is_open", info.getIs_open());
        values.put("once_open", info.getOnce_open());
        values.put("mon_open", info.getMon_open());
        values.put("tue_open", info.getTue_open());
        values.put("wed_open", info.getWed_open());
        values.put("thu_open", info.getThu_open());
        values.put("fri_open", info.getFri_open());
        values.put("sat_open", info.getSat_open());
        values.put("sun_open", info.getSun_open());
        return values;
    }
}
