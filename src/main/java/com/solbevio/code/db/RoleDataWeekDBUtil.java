/*
 * Manages the cs_role_data_week table using the helpers inherited from RoleDataSummaryDBUtil. Rows
 * are built by RoleDataDBUtil.instansContentValues and read by findOne or
 * RoleDataDBUtil.findRoleDataBetweenTime. Each week is stored under the date string kept in
 * weight_time. Updates match that date through DBUtil's datetime() comparison. Removals and
 * lookups compare it as plain text, so callers must pass the same date form that was stored.
 */
package com.solbevio.code.db;

import android.content.Context;

import com.solbevio.mode.RoleDataInfo;

import java.util.ArrayList;

/**
 * Weekly summaries of a member's readings: one row per member and week, dated by a day of the week
 * ("yyyy-MM-dd"), with the columns of cs_role_data.
 */
public class RoleDataWeekDBUtil extends RoleDataSummaryDBUtil {
    private static RoleDataWeekDBUtil instance;

    private RoleDataWeekDBUtil(Context context) {
        super(context);
    }

    public static synchronized RoleDataWeekDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDataWeekDBUtil(context);
        }
        return instance;
    }

    public long createRoleDataWeek(RoleDataInfo info) {
        return dbUtil.insert(DBUtil.TABLE_ROLE_DATA_WEEK, roleDataDBUtil.instansContentValues(info));
    }

    /**
     * Matches on the object's weight_time and role_id; this returns 0 if the week was stored under
     * a different day of that week.
     */
    public int modifyRoleDataWeek(RoleDataInfo info) {
        return dbUtil.update(DBUtil.TABLE_ROLE_DATA_WEEK, info.getWeight_time(), info.getRole_id(),
                roleDataDBUtil.instansContentValues(info));
    }

    /**
     * An exact text match on the stored date, so only the day the week was saved under finds it.
     */
    public int removeRoleDataWeekByTimeAndRoleId(String day, int roleId) {
        return dbUtil.delete(DBUtil.TABLE_ROLE_DATA_WEEK, "weight_time=? and role_id=?",
                new String[]{day, String.valueOf(roleId)});
    }

    /**
     * Removes every week summary of the member.
     */
    public int removeRoleDataWeekByRoleId(int roleId) {
        return dbUtil.delete(DBUtil.TABLE_ROLE_DATA_WEEK, "role_id=?", new String[]{String.valueOf(roleId)});
    }

    /**
     * The weeks dated from start to end, both included.
     */
    public ArrayList<RoleDataInfo> findRoleDataWeekBetweenTime(int roleId, String start, String end) {
        return roleDataDBUtil.findRoleDataBetweenTime(DBUtil.TABLE_ROLE_DATA_WEEK, "weight_time", roleId, start, end);
    }

    /**
     * Returns the first matching row, or null when the member has no week stored under exactly
     * this date.
     */
    public RoleDataInfo findRoleDataWeekByTimeAndRoleId(String day, int roleId) {
        return findOne("select * from " + DBUtil.TABLE_ROLE_DATA_WEEK + " where weight_time=? and role_id=?",
                new String[]{day, String.valueOf(roleId)});
    }
}
