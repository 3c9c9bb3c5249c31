/*
 * Reads and writes members in the cs_role table. toValues and find map the eleven RoleInfo fields
 * to and from columns by name. Every lookup goes through find, which holds the DBUtil lock while
 * it reads the cursor and returns rows in rowid order. Writes find a member by id alone, not by id
 * and account, so modify and remove act on every row with that id, whatever its account.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.solbevio.mode.RoleInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The members (roles) stored on the phone. An account's members are listed in the order they were
 * stored, so its main member, stored first, comes first.
 */
public class RoleDBUtil {
    private static RoleDBUtil instance;
    private DBUtil dbUtil;

    private RoleDBUtil(Context context) {
        dbUtil = DBUtil.getInstance(context);
    }

    public static synchronized RoleDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDBUtil(context);
        }
        return instance;
    }

    /**
     * Inserts without checking for a row with the same id. If two exist, findRoleById returns the
     * one stored first, because find sorts by rowid.
     */
    public long createRole(RoleInfo role) {
        return dbUtil.insert(DBUtil.TABLE_ROLE, toValues(role));
    }

    public int modifyRole(RoleInfo role) {
        // Returns the count of rows rewritten, which is 0 when no member has this id.
        return dbUtil.update(DBUtil.TABLE_ROLE, toValues(role), "id=?", new String[]{String.valueOf(role.getId())});
    }

    public int removeRole(RoleInfo role) {
        return dbUtil.delete(DBUtil.TABLE_ROLE, "id=?", new String[]{String.valueOf(role.getId())});
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove all rows, so this clears the members
     * of every account. DBUtil.clearTables, by contrast, removes only one account's rows.
     */
    public int clearRole() {
        return dbUtil.delete(DBUtil.TABLE_ROLE, null, null);
    }

    public RoleInfo findRoleById(int id) {
        ArrayList<RoleInfo> roles = find("id=?", new String[]{String.valueOf(id)});
        return roles.isEmpty() ? null : roles.get(0);
    }

    public ArrayList<RoleInfo> findRoleAllByAccountId(int accountId) {
        return find("account_id=?", new String[]{String.valueOf(accountId)});
    }

    /**
     * A null or empty list returns an empty list without running a query. Otherwise one
     * placeholder is built per id: ids [3, 7, 9] give "id in (?,?,?)" with args {"3","7","9"}. The
     * result follows rowid order, not the order of the list, and a repeated id still matches its
     * row only once.
     */
    public ArrayList<RoleInfo> findRoleByIdList(ArrayList<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<RoleInfo>();
        }
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        return find("id in (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args);
    }

    /**
     * The where text is pasted into the SQL, so only fixed clauses with ? placeholders belong
     * here, with the values passed in args. The lock is held until the cursor is closed.
     */
    private ArrayList<RoleInfo> find(String where, String[] args) {
        synchronized (dbUtil) {
            ArrayList<RoleInfo> roles = new ArrayList<RoleInfo>();
            Cursor cursor = dbUtil.query("select * from " + DBUtil.TABLE_ROLE + " where " + where + " order by rowid",
                    args);
            while (cursor.moveToNext()) {
                RoleInfo role = new RoleInfo();
                role.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                role.setAccount_id(cursor.getInt(cursor.getColumnIndexOrThrow("account_id")));
                role.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
                role.setSex(cursor.getString(cursor.getColumnIndexOrThrow("sex")));
                role.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
                role.setBirthday(cursor.getString(cursor.getColumnIndexOrThrow("birthday")));
                role.setCreate_time(cursor.getString(cursor.getColumnIndexOrThrow("create_time")));
                role.setModify_time(cursor.getString(cursor.getColumnIndexOrThrow("modify_time")));
                role.setWeight_goal(cursor.getFloat(cursor.getColumnIndexOrThrow("weight_goal")));
                role.setIcon_image_path(cursor.getString(cursor.getColumnIndexOrThrow("icon_image_path")));
                role.setCurrent_state(cursor.getInt(cursor.getColumnIndexOrThrow("current_state")));
                roles.add(role);
            }
            cursor.close();
            return roles;
        }
    }

    /**
     * Writes all eleven columns, including id and account_id, so modifyRole can also move a member
     * to the account set on the object.
     */
    private ContentValues toValues(RoleInfo role) {
        ContentValues values = new ContentValues();
        values.put("id", role.getId());
        values.put("account_id", role.getAccount_id());
        values.put("nickname", role.getNickname());
        values.put("sex", role.getSex());
        values.put("height", role.getHeight());
        values.put("birthday", role.getBirthday());
        values.put("create_time", role.getCreate_time());
        values.put("modify_time", role.getModify_time());
        values.put("weight_goal", role.getWeight_goal());
        values.put("icon_image_path", role.getIcon_image_path());
        values.put("current_state", role.getCurrent_state());
        return values;
    }
}
