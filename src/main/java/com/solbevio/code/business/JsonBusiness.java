package com.solbevio.code.business;

import android.content.Context;

import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.HeadInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.mode.json.JsonLoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores what the cloud answers: the session, account, members, units and reminders of a login or
 * registration, and the readings of a member fetched for a time window.
 */
public class JsonBusiness {
    private Context context;
    private DataEngine mDataEngine;

    public JsonBusiness(Context context) {
        this.context = context.getApplicationContext();
        mDataEngine = DataEngine.getInstance(context);
    }

    public static JsonBusiness getInstance(Context context) {
        return new JsonBusiness(context);
    }

    /**
     * Keeps the plain password with the account, because a silent re-login later sends its md5.
     */
    public void onJsonLogin(JsonLoginInfo info, String password) {
        onAccount(info, password);
    }

    /**
     * The register answer carries no password, so the one the user typed is kept.
     */
    public void onRegist(Object data, String password) {
        onAccount(JsonLoginInfo.gson(data), password);
    }

    /**
     * Keeps the session token and its expiry of a login answer.
     */
    public void onToken(JsonLoginInfo info) {
        HeadInfo head = new HeadInfo();
        head.setToken(info.getToken());
        head.setToken_expirytime(info.getToken_expirytime());
        PrefsUtil.getInstance(context).setHeadInfo(head);
    }

    /**
     * Stores the readings of one member fetched by SyncBusiness; the caller keeps the sync window.
     */
    public void onSyncRoleDataInfo(JsonAccountProfileInfo profile, RoleInfo role, long start, Long end) {
        storeRoleData(profile.getMdata());
    }

    /**
     * Stores a page of readings of one member; start is a bound of the page's time range, which
     * reaches from the oldest to the newest reading.
     */
    public void onSyncRoleDataInfo(int roleId, ArrayList<RoleDataInfo> mdata, long start) {
        if (mdata == null || mdata.isEmpty()) {
            return;
        }
        storeRoleData(mdata);
        long low = start;
        long high = start;
        for (RoleDataInfo data : mdata) {
            long time = TimeUtil.getTimestamp(data.getWeight_time());
            low = Math.min(low, time);
            high = Math.max(high, time);
        }
        keepSyncWindow(roleId, low, high);
    }

    /**
     * The server's members replace the local ones; a visitor's member and readings go. The first
     * member is the main and current one, or there is none until RoleAddActivity creates it.
     */
    private void onAccount(JsonLoginInfo info, String password) {
        AccountInfo account = info.getAccount();
        account.setPassword(password);
        mDataEngine.setAccount(account);
        onToken(info);

        if (mDataEngine.isVisitor()) {
            mDataEngine.clearRoleAndRoleData(mDataEngine.getMainRole());
        }
        mDataEngine.clearRole();
        List<RoleInfo> roles = info.getRole();
        for (RoleInfo role : roles) {
            if (role.getAccount_id() == 0) {
                role.setAccount_id(account.getId());
            }
            mDataEngine.storeRole(role);
        }
        RoleInfo main = roles.isEmpty() ? new RoleInfo() : roles.get(0);
        mDataEngine.setMainRole(main);
        mDataEngine.setRole(main);

        mDataEngine.setWeightUnit(info.getWeight_unit());
        mDataEngine.setLengthUnit(info.getLength_unit());
        ArrayList<RemindeWeightTimeInfo> reminders = info.getReminders();
        for (RemindeWeightTimeInfo reminder : reminders) {
            reminder.setAccount_id(account.getId());
        }
        mDataEngine.storeRemindWeightTime(reminders, account.getId());
        mDataEngine.setAppLogined();
    }

    /**
     * Upserts the readings by member and time and rebuilds their day and week summaries.
     */
    private void storeRoleData(List<RoleDataInfo> mdata) {
        if (mdata.isEmpty()) {
            return;
        }
        int accountId = mDataEngine.getAccount().getId();
        for (RoleDataInfo data : mdata) {
            if (data.getAccount_id() == 0) {
                data.setAccount_id(accountId);
            }
        }
        mDataEngine.parseRoleData(mdata);
    }

    /**
     * Records that [start, end] of the member's readings is held locally, widening an earlier
     * window downwards.
     */
    private void keepSyncWindow(int roleId, long start, long end) {
        SyncDataInfo info = mDataEngine.getSyncDataInfo(roleId);
        if (info == null) {
            info = new SyncDataInfo();
            info.setAccount_id(mDataEngine.getAccount().getId());
            info.setRole_id(roleId);
            info.setStart(start);
            info.setEnd(end);
            info.setLastsync(mDataEngine.getSyncLastSyncMin());
            mDataEngine.storeSyncDataInfo(info);
        } else if (start < info.getStart()) {
            info.setStart(start);
            mDataEngine.moditySyncDataInfo(info);
        }
    }
}
