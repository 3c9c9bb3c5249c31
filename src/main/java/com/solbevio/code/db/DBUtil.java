package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database. The table utilities lock on this instance; some of them close the
 * database after a call, and getWritableDatabase() then opens it again.
 */
public class DBUtil extends SQLiteOpenHelper {
    static final String TABLE_ROLE_DATA = "cs_role_data";
    static final String TABLE_ROLE_DATA_DAY = "cs_role_data_day";
    static final String TABLE_ROLE_DATA_WEEK = "cs_role_data_week";
    static final String TABLE_WEIGHT_TMP = "cs_weight_tmp";
    static final String TABLE_ROLE = "cs_role";
    static final String TABLE_SYNC_DATA = "cs_sync_data";
    static final String TABLE_REMIND_WEIGHT = "cs_remind_weight";
    static final String TABLE_PUSH = "cs_push";

    private static DBUtil instance;

    private DBUtil(Context context) {
        super(context.getApplicationContext(), "cs_scale.db", null, 1);
    }

    public static synchronized DBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DBUtil(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RoleDataDBUtil.CREATE_TABLE_ROLE_DATA);
        // Day and week summaries and the unassigned scale readings share the readings' columns.
        db.execSQL(sameColumnsAsRoleData(TABLE_ROLE_DATA_DAY));
        db.execSQL(sameColumnsAsRoleData(TABLE_ROLE_DATA_WEEK));
        db.execSQL(sameColumnsAsRoleData(TABLE_WEIGHT_TMP));
        db.execSQL("create table if not exists " + TABLE_ROLE + " (id integer not null, account_id integer not null,"
                + " nickname varchar(50) null, sex varchar(10) null, height integer null, birthday date null,"
                + " create_time date null, modify_time date null, weight_goal float null,"
                + " icon_image_path varchar(255) null, current_state integer null)");
        db.execSQL("create table if not exists " + TABLE_SYNC_DATA + " (account_id integer not null,"
                + " role_id integer not null, start_time bigint not null, end_time bigint not null,"
                + " lastsync bigint not null)");
        db.execSQL("create table if not exists " + TABLE_REMIND_WEIGHT + " (id integer not null,"
                + " account_id integer not null, remind_time varchar(10) null, is_open integer not null,"
                + " once_open integer not null, mon_open integer not null, tue_open integer not null,"
                + " wed_open integer not null, thu_open integer not null, fri_open integer not null,"
                + " sat_open integer not null, sun_open integer not null)");
        db.execSQL("create table if not exists " + TABLE_PUSH + " (id integer not null, title varchar(255) null,"
                + " content text null, create_time date null)");
    }

    private static String sameColumnsAsRoleData(String table) {
        return RoleDataDBUtil.CREATE_TABLE_ROLE_DATA.replace(TABLE_ROLE_DATA + " (", table + " (");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public synchronized int delete(String table, String where, String[] args) {
        return getWritableDatabase().delete(table, where, args);
    }

    public synchronized int update(String table, ContentValues values, String where, String[] args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    /**
     * Updates the rows of a member at a time; both sides go through datetime(), so "yyyy-MM-dd" and
     * "yyyy-MM-dd HH:mm:ss" forms of the same moment match.
     */
    public int update(String table, String weightTime, int roleId, ContentValues values) {
        return update(table, values, "datetime(weight_time)=datetime(?) and role_id=?",
                new String[]{weightTime, String.valueOf(roleId)});
    }

    /**
     * A raw query; the caller closes the cursor (and holds the lock on this instance while reading it).
     */
    public synchronized Cursor query(String sql, String[] args) {
        return getWritableDatabase().rawQuery(sql, args);
    }

    /**
     * Deletes every row that belongs to the account.
     */
    public synchronized void clearTables(int accountId) {
        String[] args = {String.valueOf(accountId)};
        String[] tables = {TABLE_ROLE_DATA, TABLE_ROLE_DATA_DAY, TABLE_ROLE_DATA_WEEK, TABLE_WEIGHT_TMP,
                TABLE_ROLE, TABLE_SYNC_DATA, TABLE_REMIND_WEIGHT};
        for (String table : tables) {
            delete(table, "account_id=?", args);
        }
    }
}
