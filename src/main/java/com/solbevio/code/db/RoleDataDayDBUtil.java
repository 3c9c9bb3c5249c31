/*
 * Manages the cs_role_data_day table using the helpers inherited from RoleDataSummaryDBUtil. Rows
 * are built by RoleDataDBUtil.instansContentValues and read back by findOne or
 * RoleDataDBUtil.findRoleDataBetweenTime. Updates match the day and member through DBUtil's
 * datetime() comparison. Removals and single-day lookups compare weight_time as plain text, so
 * they find a row only when the stored text and the argument are written the same way.
 */
package com.solbevio.code.db;

import android.content.Context;

import com.solbevio.mode.RoleDataInfo;

import java.util.ArrayList;

/**
 * Daily summaries of a member's readings: one row per member and day ("yyyy-MM-dd"), with the
 * columns of cs_role_data.
 */
public class RoleDataDayDBUtil extends RoleDataSummaryDBUtil {
    private static RoleDataDayDBUtil instance;

    private RoleDataDayDBUtil(Context context) {
        super(context);
    }

    public static synchronized RoleDataDayDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDataDayDBUtil(context);
        }
        return instance;
    }

    public long createRoleDataDay(RoleDataInfo info) {
        return dbUtil.insert(DBUtil.TABLE_ROLE_DATA_DAY, roleDataDBUtil.instansContentValues(info));
    }

    /**
     * The row to update is chosen by the object's own weight_time and role_id, and the count of
     * changed rows is returned.
     */
    public int modifyRoleDataDay(RoleDataInfo info) {
        return dbUtil.update(DBUtil.TABLE_ROLE_DATA_DAY, info.getWeight_time(), info.getRole_id(),
                roleDataDBUtil.instansContentValues(info));
    }

    /**
     * An exact text match: "yyyy-MM-dd" does not match a stored "yyyy-MM-dd HH:mm:ss", although
     * modifyRoleDataDay would treat the two as the same moment.
     */
    public int removeRoleDataDayByTimeAndRoleId(String day, int roleId) {
        return dbUtil.delete(DBUtil.TABLE_ROLE_DATA_DAY, "weight_time=? and role_id=?",
                new String[]{day, String.valueOf(roleId)});
    }

    /**
     * Removes every day summary of the member, across all days.
     */
    public int removeRoleDataDay(int roleId) {
        return dbUtil.delete(DBUtil.TABLE_ROLE_DATA_DAY, "role_id=?", new String[]{String.valueOf(roleId)});
    }

    /**
     * The days from start to end, both included.
     */
    public ArrayList<RoleDataInfo> findRoleDataDayBetweenTime(int roleId, String start, String end) {
        return roleDataDBUtil.findRoleDataBetweenTime(DBUtil.TABLE_ROLE_DATA_DAY, "weight_time", roleId, start, end);
    }

    public RoleDataInfo findRoleDataDay(String day, int roleId) {
        return findOne("select * from " + DBUtil.TABLE_ROLE_DATA_DAY + " where weight_time=? and role_id=?",
                new String[]{day, String.valueOf(roleId)});
    }

    /**
     * The latest day summary on or before time, or null.
     */
    public RoleDataInfo findLastRoleDataByTimeAndRoleId(String time, int roleId) {
        // Comparing text with <= follows date order only because "yyyy-MM-dd" strings sort the
        // same way as the dates. Sorting descending with limit 1 keeps the nearest day that is not
        // later than time.
        return findOne("select * from " + DBUtil.TABLE_ROLE_DATA_DAY
                + " where weight_time<=? and role_id=? order by weight_time desc limit 1",
                new String[]{time, String.valueOf(roleId)});
    }
}
