/*
 * Provides one shared facade through which screens read and write the scale app's state. Small
 * settings and cached single objects go to PrefsUtil, while roles, raw measurements, day and week
 * aggregates, push messages, reminders and sync records go to the DB helper singletons fetched in
 * the constructor. Most lookups are scoped by the id of the AccountInfo cached in prefs, so they
 * follow whichever account is cached at call time. Measurements enter through onAddWeight, the
 * cs*RoleDataInfo builders or parseRoleData. After raw rows change, parseLocalRoleData rebuilds
 * per-day averages and then per-week averages from those days, and the trend methods read them
 * back into fixed-slot float arrays for charts. The report methods turn one record plus
 * StandardUtil levels into display maps and reached or not-reached lists.
 */
package com.solbevio.code.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.code.R;
import com.solbevio.code.db.DBUtil;
import com.solbevio.code.db.PushDataDBUtil;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.RoleDataDayDBUtil;
import com.solbevio.code.db.RoleDataWeekDBUtil;
import com.solbevio.code.db.SyncDataDBUtil;
import com.solbevio.code.util.CacheUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.CategoryInfo;
import com.solbevio.mode.HeadInfo;
import com.solbevio.mode.ParamStandardInfo;
import com.solbevio.mode.PushInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.json.JsonCategoryInfo;
import com.solbevio.mode.json.JsonProductInfo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataEngine {
    private static final String TAG = DataEngine.class.getSimpleName();

    /**
     * Lazily created shared instance; getInstance builds it once and every later call returns the
     * same object, whatever Context that later call passes.
     */
    private static DataEngine instance;

    /**
     * Used for string resources, the locale and package info; when the engine is created through
     * getInstance this is the application context, which outlives any single screen.
     */
    private Context context;
    /**
     * Each helper below is fetched once from its own getInstance in the constructor; PrefsUtil
     * holds cached single objects such as the account, roles, scale, units and latest record,
     * while the DB helpers hold row tables.
     */
    private PrefsUtil mPrefsUtil;
    /**
     * Raw measurement rows, one per weighing, which the day aggregates are averaged from.
     */
    private RoleDataDBUtil mRoleDataDBUtil;
    /**
     * Per-day average rows built by parseLocalRoleDataDay and read by the week and month trends
     * and by the week rebuild.
     */
    private RoleDataDayDBUtil mRoledataDayDBUtil;
    /**
     * Per-week average rows built by parseLocalRoleDataWeek and read by the quarter trend.
     */
    private RoleDataWeekDBUtil mRoleDataWeekDBUtil;
    private RoleDBUtil mRoleDBUtil;
    private StandardUtil mStandardUtil;
    private CacheUtil mCacheUtil;
    private RemindWeightDBUtil mRemindWeightDBUtil;
    private PushDataDBUtil mPushDataDBUtil;
    private SyncDataDBUtil mSyncDataDBUtil;


    /**
     * Fetches every helper eagerly so later methods use them without null checks; the context
     * given here is stored as is, so direct callers should pass a long-lived one.
     */
    public DataEngine(Context context) {
        this.context = context;
        mPrefsUtil = PrefsUtil.getInstance(context);
        mRoleDataDBUtil = RoleDataDBUtil.getInstance(context);
        mRoledataDayDBUtil = RoleDataDayDBUtil.getInstance(context);
        mRoleDataWeekDBUtil = RoleDataWeekDBUtil.getInstance(context);
        mRoleDBUtil = RoleDBUtil.getInstance(context);
        mStandardUtil = StandardUtil.getInstance(context);
        mCacheUtil = CacheUtil.getInstance(context);
        mRemindWeightDBUtil = RemindWeightDBUtil.getInstance(context);
        mPushDataDBUtil = PushDataDBUtil.getInstance(context);
        mSyncDataDBUtil = SyncDataDBUtil.getInstance(context);

    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one. Only the first
     * caller's context is used.
     */
    public static DataEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (DataEngine.class) {
                if (instance == null) {
                    instance = new DataEngine(context.getApplicationContext());
                }
            }
        }
        return (instance);
    }

    /**
     * 判断是否是中文环境
     *
     * @return
     */
    public boolean isChinese() {
        boolean isChinese = false;
        // Compares only the language's display name, so any Chinese locale returns true whatever
        // its region or script. The configuration is read on every call, so a locale change takes
        // effect on the next call.
        String localLan = context.getResources().getConfiguration().locale.getDisplayLanguage();
        if (localLan.equals(Locale.CHINESE.getDisplayLanguage())) {
            isChinese = true;
        }
        return isChinese;
    }

    /**获取云同步同步的开始时间
     * @return
     */
    public long getSyncStartMin() {
        // Both sync time lookups are keyed by the cached account's id, so they change when a
        // different account is cached.
        return mSyncDataDBUtil.findSyncStartMinByAccountId(getAccount().getId());
    }

    /**云同步上一次同步成功时间
     * @return
     */
    public long getSyncLastSyncMin() {
        return mSyncDataDBUtil.findSyncLastSyncMinByAccountId(getAccount().getId());
    }

    /**创建云同步数据对象
     * @param info
     */
    public void storeSyncDataInfo(SyncDataInfo info) {
        mSyncDataDBUtil.createSyncDataInfo(info);
    }

    /**通过role_id和account_id 获取云同步的数据表对象
     * @param role_id
     * @return
     */
    public SyncDataInfo getSyncDataInfo(long role_id) {
        // Combines the cached account's id with the given role id as the lookup key.
        return mSyncDataDBUtil.findSyncDataInfoById(getAccount().getId(), role_id);
    }

    /**更新云同步数据表
     * @param dataInfo
     */
    public void moditySyncDataInfo(SyncDataInfo dataInfo) {
        mSyncDataDBUtil.modifySyncDataInfoById(dataInfo);
    }

   /**
     *------------------------------------------------------------
     * 推送start
     * @param info
     */


    public void storePushInfo(PushInfo info) {
        mPushDataDBUtil.createPushInfo(info);
    }

    /**读取推送消息
     * @param offset
     * @param count
     * @return
     */
    public ArrayList<PushInfo> getPushInfo(int offset, int count) {
        return mPushDataDBUtil.findPushInfoWithCount(offset, count);
    }

    public void setJsonCategoryInfo(JsonCategoryInfo categoryInfo) {
        mPrefsUtil.setCategoryInfo(categoryInfo);
    }

    public JsonCategoryInfo getJsonCategoryInfo() {
        return mPrefsUtil.getCategoryInfo();
    }

    public ArrayList<String> getCategories() {
        // Returns the category ids as strings in cached order; a missing category object or list
        // gives an empty list, never null. add(i, ...) appends here because i always equals the
        // list's current size.
        JsonCategoryInfo jsonCategoryInfo = getJsonCategoryInfo();
        ArrayList<String> categories = new ArrayList<String>();
        if (jsonCategoryInfo != null) {
            ArrayList<CategoryInfo> categoryInfos = jsonCategoryInfo.getCate();
            if (categoryInfos != null) {
                for (int i = 0; i < categoryInfos.size(); i++) {
                    categories.add(i, "" + categoryInfos.get(i).getId());
                }
            }
        }
        return categories;
    }

    public Map<String, Map<String, Object>> onCategoryInfo() {
        // Unlike getCategories this returns null when nothing is cached. Each entry is keyed by
        // the category id as a string and holds its background colour, an unchecked flag and the
        // Chinese or English title chosen by isChinese; a repeated id keeps the last category.
        JsonCategoryInfo categoryInfo = getJsonCategoryInfo();
        Map maps = null;
        if (categoryInfo == null) {
            return null;
        } else {
            ArrayList<CategoryInfo> categoryInfos = categoryInfo.getCate();
            maps = new HashMap<String, Map<String, Object>>();
            for (int i = 0; i < categoryInfos.size(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                CategoryInfo info = categoryInfos.get(i);
                item.put("color", info.getBgcolor());
                item.put("checked", false);
                if (isChinese()) {
                    item.put("title", info.getTitle());
                } else {
                    item.put("title", info.getTitle_en());
                }
                maps.put("" + info.getId(), item);
            }

        }
        return maps;
    }

    public void setNetworkState(int state) {
        mPrefsUtil.setNetworkState(state);
    }

    public int getNetworkState() {
        return mPrefsUtil.getNetworkState();
    }

    public void setProductMap(Map<String, JsonProductInfo> map) {
        mPrefsUtil.setProductMap(map);
    }

    public Map<String, JsonProductInfo> getProductMap() {
        return mPrefsUtil.getProductMap();
    }

    /**保存称重提醒时间，为空时创建默认提醒
     */
    public void storeRemindWeightTime(ArrayList<RemindeWeightTimeInfo> timeInfos, int accountId) {
        // Null or empty input is replaced by three default reminders with ids 1 to 3 at 08:00,
        // 12:00 and 18:00, all switched off (is_open 0) and tied to accountId; reminders that are
        // passed in are stored without their account id being set here.
        if (timeInfos == null || timeInfos.size() == 0) {
            timeInfos = new ArrayList<RemindeWeightTimeInfo>();
            String[] remindTimes = {"08:00", "12:00", "18:00"};
            for (int i = 0; i < remindTimes.length; i++) {
                RemindeWeightTimeInfo timeInfo = new RemindeWeightTimeInfo();
                timeInfo.setIs_open(0);
                timeInfo.setAccount_id(accountId);
                timeInfo.setId(i + 1);
                timeInfo.setRemind_time(remindTimes[i]);
                timeInfos.add(timeInfo);
            }
        }
        // Each reminder gets its own create call; whether a repeated id replaces or adds a row is
        // decided by RemindWeightDBUtil.
        for (int i = 0; i < timeInfos.size(); i++) {
            mRemindWeightDBUtil.createWeightRemind(timeInfos.get(i));
        }

    }

    public void setWeightUnit(int weightUnit) {
        mPrefsUtil.setIntWeightUnit(weightUnit);
    }

    public int getWeightUnit() {
        return mPrefsUtil.getIntWeightUnit();
    }

    public void setLengthUnit(int lengthUnit) {
        mPrefsUtil.setIntLengthUnit(lengthUnit);
    }

    public int getLengthUnit() {
        return mPrefsUtil.getIntLengthUnit();
    }

    public void setBluetoothState(int state) {
        mPrefsUtil.setBluetoothState(state);
    }

    public boolean isBluetoothBounded() {
        // Only a stored state of exactly 1 counts as bonded; every other value reads as not
        // bonded.
        return mPrefsUtil.getBluetoothState() == 1 ? true : false;
    }

    public boolean isOpenAppFirst() {
        // App state is a small counter in prefs: 0 until setAppOpened stores 1, and setAppLogined
        // stores 2. isLoginFirst is true for every value but 2, so an app that was opened but
        // never logged in still counts as first login.
        return mPrefsUtil.getAppstate() == 0;
    }

    public void setAppOpened() {
        mPrefsUtil.setAppstate(1);
    }

    public boolean isLoginFirst() {
        return mPrefsUtil.getAppstate() != 2;
    }

    public void setAppLogined() {
        mPrefsUtil.setAppstate(2);
    }

    /**
     *-------------------------------------------------------------
     *  角色start
     * @param roleInfo
     */

    public void setRole(RoleInfo roleInfo) {
        // Current role and main role are separate cached copies; writing one never changes the
        // other, so role edits must refresh whichever copies they affect, as updateRole and
        // updateRoles do.
        mPrefsUtil.setRoleInfo(roleInfo);
    }

    public RoleInfo getCurRole() {
        return mPrefsUtil.getRoleInfo();
    }

    public void setMainRole(RoleInfo role) {
        mPrefsUtil.setMainRoleInfo(role);
    }

    public RoleInfo getMainRole() {
        return mPrefsUtil.getMainRoleInfo();
    }

    public boolean hasMainRole() {
        // Id 0 means no main role is cached; the visitor role id -1 still counts as having one.
        return !(getMainRole().getId() == 0);
    }

    public boolean isVisitor() {
        // Visitor mode is marked only by a main role id of -1, which creatVisitorAccount assigns.
        return (getMainRole().getId() == -1 ? true : false);
    }

    public boolean isMainRole(RoleInfo roleInfo) {
        // Compares ids only, so an outdated copy of the same role still matches.
        return (getMainRole().getId() == roleInfo.getId() ? true : false);
    }

    public RoleInfo findRole(int roleId) {
        return mRoleDBUtil.findRoleById(roleId);
    }

    public void storeRole(RoleInfo roleInfo) {
        mRoleDBUtil.createRole(roleInfo);
    }

    /**
     * 更新单个role
     *
     * @param roleInfo
     */
    public void updateRole(RoleInfo roleInfo) {
        // Writes the row first, then replaces the cached current role if it has this id, so
        // screens showing the current role see the new values; the cached main role is not
        // refreshed here.
        mRoleDBUtil.modifyRole(roleInfo);
        if (roleInfo.getId() == getCurRole().getId()) {
            setRole(roleInfo);
        }
    }

    /**
     * 更新局部role
     *
     * @param roles role集合
     */
    public void updateRoles(List<RoleInfo> roles) {
        // Treats the given list as the full set of the account's roles; a null or empty list
        // returns at once, so this cannot remove every local role.
        if (roles == null || roles.size() == 0) return;
        ArrayList<RoleInfo> localRoles = findRoleALL();
        ArrayList<RoleInfo> deleteRoles = new ArrayList<RoleInfo>();

        // For each local role, scans the incoming list for a matching id and marks unmatched local
        // roles for deletion. The main-role refresh sits inside this loop, so it runs only when at
        // least one local role exists and repeats once per local role.
        for (int i = 0; i < localRoles.size(); i++) {
            boolean has = false;
            RoleInfo roleInfo = localRoles.get(i);
            for (int j = 0; j < roles.size(); j++) {
                if (roles.get(j).getId() == getMainRole().getId()) {
                    setMainRole(roles.get(j));
                }
                if (roleInfo.getId() == roles.get(j).getId()) {
                    has = true;
                }
            }
            if (!has) {
                deleteRoles.add(roleInfo);
            }
        }

        //删除多余的用户
        if (deleteRoles.size() > 0) {
            // Deletion goes through clearRoleAndRoleData, which also drops the role's raw, day and
            // week data and moves the current role back to the main role when needed.
            for (RoleInfo role : deleteRoles) {
                clearRoleAndRoleData(role);
            }
        }
        //更新服务器的角色
        for (RoleInfo role : roles) {
            // Upsert by id: unknown roles are inserted, known ones go through updateRole so the
            // cached current role stays in step with the table.
            if (findRole(role.getId()) == null) {
                storeRole(role);
            } else {
                updateRole(role);
            }
        }

    }

    public ArrayList<RoleInfo> findRoles() {
        // Drops the first row returned by findRoleALL and returns the rest, so the result depends
        // on that query's ordering; an empty or null result becomes null rather than an empty
        // list.
        ArrayList<RoleInfo> roleInfos = findRoleALL();
        if (roleInfos != null && roleInfos.size() > 0) {
            roleInfos.remove(0);
        } else {
            roleInfos = null;
        }
        return roleInfos;
    }

    public ArrayList<RoleInfo> findRoleALL() {
        // Roles are scoped to the cached account's id.
        return mRoleDBUtil.findRoleAllByAccountId(getAccount().getId());
    }

    public ArrayList<RoleInfo> findRoleByListId(ArrayList<Integer> ids) {
        return mRoleDBUtil.findRoleByIdList(ids);
    }

    public void clearRole() {
        mRoleDBUtil.clearRole();
    }

    public void clearRoleAndRoleData(RoleInfo roleInfo) {
        // Removes the role row; if it was the cached current role, the current role falls back to
        // the cached main role. Then the role's raw rows and its day and week aggregates are
        // deleted.
        mRoleDBUtil.removeRole(roleInfo);
        if (roleInfo.getId() == mPrefsUtil.getRoleInfo().getId()) {
            mPrefsUtil.setRoleInfo(mPrefsUtil.getMainRoleInfo());
        }
        mRoleDataDBUtil.removeRoleDataByRoleId(roleInfo.getId());
        mRoledataDayDBUtil.removeRoleDataDay(roleInfo.getId());
        mRoleDataWeekDBUtil.removeRoleDataWeekByRoleId(roleInfo.getId());
    }

    /**
     *-------------------------------------------------------------
     * 体测数据start
     * @param value
     * @return
     */

    public RoleDataInfo onAddWeight(float value, String scaleValue, byte scaleProperty, RoleInfo curRole) {
        // Builds a record for curRole with the displayed weight, the scale's own reading and
        // property, a fixed product id of 101 and the current time. BMI comes from the role's
        // height and is capped at 40, so a computed 43.2 is stored as 40.0. The record is cached
        // as the latest role data before insertion; day and week aggregates are not rebuilt here.
        RoleDataInfo roleDataInfo = new RoleDataInfo();
        roleDataInfo.setAccount_id(curRole.getAccount_id());
        roleDataInfo.setRole_id(curRole.getId());
        roleDataInfo.setWeight(value);

        roleDataInfo.setScaleWeight(scaleValue);//秤的体重
        roleDataInfo.setScaleProperty(scaleProperty);
        roleDataInfo.setProductid(101L);
        roleDataInfo.setWeight_time(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        float bmi = mStandardUtil.getBMI(curRole.getHeight(), roleDataInfo.getWeight());
        bmi = bmi > 40.0f ? 40.0f : bmi;
        roleDataInfo.setBmi(bmi);
        setRoleData(roleDataInfo);
        mRoleDataDBUtil.createRoleData(roleDataInfo);
        return roleDataInfo;
    }

    public ArrayList<RoleDataInfo> findUnSyncRoleDatasByRoleId(int roleId) {
        return mRoleDataDBUtil.findUnSyncRoleDatasByRoleId(roleId);
    }

    public ArrayList<Long> findDeleteRoleDatasByRoleId(int roleId) {
        return mRoleDataDBUtil.findDeleteRoleDatasByRoleId(roleId);
    }

    public RoleDataInfo getRoleData() {
        return mPrefsUtil.getRoleData();
    }

    public void setRoleData(RoleDataInfo roleDataInfo) {
        mPrefsUtil.setRoleData(roleDataInfo);
    }

    public List<RoleDataInfo> findRoleDataWithArgs(int offset, int count) {
        // Pages the cached account's raw records; offset and count go straight to the query.
        return mRoleDataDBUtil.findRoleDataAllByAccountId(getAccount().getId(), offset, count);
    }

    /**
     * 根据获取的时间区间和类型以及角色获取数据
     *
     * @param dataMap   封装图表的纵向轴坐标的数据及封装报表数据
     * @param dateType  统计类型
     * @param roleId    角色id
     * @param startTime 最小日期
     * @param endTime   最大日期
     * @return
     */

    public List<RoleDataInfo> findRoleDataWithArgs(Map<String, List<float[]>> dataMap, int dateType,
                                                   int roleId, String startTime, String endTime) {
        // dateType 0 charts a week of day rows in 7 slots, 1 a month of day rows with one slot per
        // day of startTime's month, and 2 a quarter of week rows in 13 slots. The arrays go into
        // dataMap under startTime, or null when the range has no rows; any other dateType leaves
        // dataMap unchanged and returns null.
        List<RoleDataInfo> dataInfos = null;
        if (dateType == 0) {// 周数据
            dataInfos = mRoledataDayDBUtil.findRoleDataDayBetweenTime(roleId, startTime, endTime);
            if (dataInfos.size() > 0) {
                dataMap.put(startTime, onTrendRoleDataItem(dataInfos, 7, dateType));
            } else {
                dataMap.put(startTime, null);
            }
        } else if (dateType == 1) {// 月数据
            dataInfos = mRoledataDayDBUtil.findRoleDataDayBetweenTime(roleId, startTime, endTime);
            if (dataInfos.size() > 0) {
                dataMap.put(startTime, onTrendRoleDataItem(dataInfos, TimeUtil.getDaysWithDate(startTime), dateType));
            } else {
                dataMap.put(startTime, null);
            }

        } else if (dateType == 2) {// 季度数据
            dataInfos = mRoleDataWeekDBUtil.findRoleDataWeekBetweenTime(roleId, startTime, endTime);
            if (dataInfos.size() > 0) {
                dataMap.put(startTime, onTrendRoleDataItem(dataInfos, 13, dateType));
            } else {
                dataMap.put(startTime, null);
            }
        }
        return dataInfos;
    }

    public void findRoleDataWithArgs(Map<String, List<float[]>> dataMap, int dateType, ArrayList<RoleDataInfo> dataInfos) {
        // Charts rows the caller already holds instead of querying. The key is the start of the
        // week, month or quarter containing the first row's time, so all rows are expected to fall
        // in that one period. An empty list adds nothing, and unlike the querying overload no null
        // entry is written.
        if (dateType == 0) {// 周数据
            if (dataInfos.size() > 0) {
                String[] weeks = TimeUtil.getWeekDateRange(dataInfos.get(0).getWeight_time());
                dataMap.put(weeks[0], onTrendRoleDataItem(dataInfos, 7, dateType));
            }

        } else if (dateType == 1) {// 月数据
            if (dataInfos.size() > 0) {
                String[] months = TimeUtil.getMonthDateRange(dataInfos.get(0).getWeight_time());
                // The slot count comes from the month start, so the arrays match that month's
                // number of days.
                dataMap.put(months[0], onTrendRoleDataItem(dataInfos, TimeUtil.getDaysWithDate(months[0]), dateType));
            }

        } else if (dateType == 2) {// 季度数据
            if (dataInfos.size() > 0) {
                String[] quarters = TimeUtil.getQuarterDateRange(dataInfos.get(0).getWeight_time());
                dataMap.put(quarters[0], onTrendRoleDataItem(dataInfos, 13, dateType));
            }
        }

    }


    /**
     * 封装趋势所需要的数据
     *
     * @param dataInfos 数据列表
     * @param count     要显示的天数,周或月
     * @param dateType  统计类型
     * @return
     */
    private List<float[]> onTrendRoleDataItem(List<RoleDataInfo> dataInfos, int count, int dateType) {
        // Builds one array per metric with count slots; a slot that no row maps to stays 0.
        float[] weight = new float[count];
        float[] bmi = new float[count];
        float[] axgune = new float[count];
        float[] muscle = new float[count];
        float[] bone = new float[count];
        float[] viscera = new float[count];
        float[] water = new float[count];
        float[] metabolism = new float[count];
        int index = 0;
        for (int i = 0; i < dataInfos.size(); i++) {
            RoleDataInfo dataInfo = dataInfos.get(i);
            // Slot index by period: for weeks Timestamp.getDay gives 0 for Sunday up to 6 for
            // Saturday; for months getDate minus 1 puts day 15 in slot 14; for quarters TimeUtil
            // supplies the week's position. Day rows carry date-only times, so they are widened to
            // the timestamp pattern Timestamp.valueOf requires.
            if (dateType == 0) {
                index = Timestamp.valueOf(TimeUtil.dateFormatChange(dataInfo.getWeight_time(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss")).getDay();
            } else if (dateType == 1) {
                index = Timestamp.valueOf(TimeUtil.dateFormatChange(dataInfo.getWeight_time(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss")).getDate() - 1;
            } else if (dateType == 2) {
                index = TimeUtil.getQuarterWeekIndex(dataInfo.getWeight_time());
            }
            // Rows mapping before the period are skipped and rows past its end are clamped into
            // the last slot, so a 14th week in a 13-slot quarter lands in slot 12. When two rows
            // share a slot, the later row's values remain.
            if (index < 0) continue;
            if (index >= count) index = count - 1;
            weight[index] = dataInfo.getWeight();
            axgune[index] = dataInfo.getAxunge();
            muscle[index] = dataInfo.getMuscle();
            bone[index] = dataInfo.getBone();
            viscera[index] = dataInfo.getViscera();
            water[index] = dataInfo.getWater();
            metabolism[index] = dataInfo.getMetabolism();
            bmi[index] = dataInfo.getBmi();
        }
        // The list is read by position in this order: weight, bmi, axunge, viscera, muscle, bone,
        // water, metabolism. This differs from the fill order above and from the report row order.
        List<float[]> list = new ArrayList<>();
        list.add(weight);
        list.add(bmi);
        list.add(axgune);
        list.add(viscera);
        list.add(muscle);
        list.add(bone);
        list.add(water);
        list.add(metabolism);
        return list;
    }

    public void storeRoleData(RoleDataInfo roleDataInfo) {
        mRoleDataDBUtil.createRoleData(roleDataInfo);
    }

    public ArrayList<Map<String, Object>> onRoleDateItem(RoleDataInfo roleDataInfo, RoleInfo curRoleInfo) {
        // A positive fat value marks a body-composition record, which gets all eight report rows;
        // any other record gets only the weight and BMI rows.
        if (roleDataInfo.getAxunge() > 0) {
            return forFatDate(roleDataInfo, curRoleInfo);
        } else {
            return forWeightDate(roleDataInfo);
        }

    }

    /**
     * 体脂秤
     *
     * @param roleDataInfo
     * @param curRoleInfo
     * @return
     */
    public ArrayList<Map<String, Object>> forFatDate(RoleDataInfo roleDataInfo, RoleInfo curRoleInfo) {
        // The row order is weight, bmi, axunge, muscle, viscera, bone, water, metabolism, the order
        // of the detail pages, so a row's index opens its page. Weight
        // and bone are converted to the chosen weight unit and passed as strings, and weight is
        // rated by the BMI level. Weight, BMI, axunge and viscera use the four-level scale; the
        // rest use the three-level one.
        ArrayList<Map<String, Object>> dataMaps = new ArrayList<>();
        // The weight and bone labels are formatted with the current weight unit name at call time,
        // and metabolism's label with its own unit string.
        String weightName = String.format(context.getString(R.string.reportWeight), context.getString(mStandardUtil.getWeightExchangeUnit()));
        String bmiName = context.getString(R.string.reportBmi);
        String axungeName = context.getString(R.string.reportAxunge);
        String muscleName = context.getString(R.string.reportMuscle);
        String visceraName = context.getString(R.string.reportViscera);
        String boneName = String.format(context.getString(R.string.reportBone), context.getString(mStandardUtil.getWeightExchangeUnit()));
        String waterName = context.getString(R.string.reportWater);
        String metabolismName = String.format(context.getString(R.string.reportMetabolism), context.getString(R.string.metabolismUnit));
        dataMaps.add(onStandard4forWeight(weightName, mStandardUtil.getWeightExchangeValue(roleDataInfo.getWeight(), roleDataInfo.getScaleWeight(), roleDataInfo.getScaleProperty()), StandardUtil.getBmiLevel(roleDataInfo, context)));
        dataMaps.add(onStandard4(bmiName, roleDataInfo.getBmi(), StandardUtil.getBmiLevel(roleDataInfo, context)));
        dataMaps.add(onStandard4(axungeName, roleDataInfo.getAxunge(), StandardUtil.getAxungeLevel(curRoleInfo, roleDataInfo, context)));
        dataMaps.add(onStandard3(muscleName, roleDataInfo.getMuscle(), StandardUtil.getMuscleLevel(curRoleInfo, roleDataInfo, context)));
        dataMaps.add(onStandard4(visceraName, roleDataInfo.getViscera(), StandardUtil.getVisceraLevel(roleDataInfo)));
        // Bone is converted with an empty scale-weight string, while the weight row above also
        // passes the scale's own reading.
        dataMaps.add(onStandard3forWeight(boneName, mStandardUtil.getWeightExchangeValue(roleDataInfo.getBone(), "", roleDataInfo.getScaleProperty()), StandardUtil.getBoneLevel(curRoleInfo, roleDataInfo)));
        dataMaps.add(onStandard3(waterName, roleDataInfo.getWater(), StandardUtil.getWaterLevel(curRoleInfo, roleDataInfo)));
        dataMaps.add(onStandard3(metabolismName, roleDataInfo.getMetabolism(), StandardUtil.getMetabolismLevel(curRoleInfo, roleDataInfo)));
        return dataMaps;
    }

    /**
     * 普通体脂称
     *
     * @param roleDataInfo
     * @return
     */
    private ArrayList<Map<String, Object>> forWeightDate(RoleDataInfo roleDataInfo) {
        // The BMI level is computed once and shared by the weight and BMI rows.
        int level = StandardUtil.getBmiLevel(roleDataInfo, context);

        ArrayList<Map<String, Object>> dataMaps = new ArrayList<Map<String, Object>>();
        String weightName = String.format(context.getString(R.string.reportWeight), context.getString(mStandardUtil.getWeightExchangeUnit()));
        dataMaps.add(onStandard4forWeight(weightName, mStandardUtil.getWeightExchangeValue(roleDataInfo.getWeight(), roleDataInfo.getScaleWeight(), roleDataInfo.getScaleProperty()), level));
        dataMaps.add(onStandard4(context.getString(R.string.reportBmi), roleDataInfo.getBmi(), level));
        return dataMaps;
    }

    /**
     * 4项体标准
     *
     * @param name
     * @param value
     * @param level
     * @return
     */
    private Map<String, Object> onStandard4(String name, float value, int level) {
        String standardName = null;
        int standardImageid = 0;
        // Each row map holds name, value, standardName and standardImage. A value of exactly 0
        // becomes the no-data string, so value is either that String or a boxed Float and readers
        // must handle both. Levels 1 to 4 map to slim, standard, over and obese with tags 4, 2, 3
        // and 1; any other level leaves standardName null and standardImage 0.
        Map map = new HashMap();
        map.put("name", name);
        map.put("value", value == 0 ? context.getString(R.string.reportNoData) : value);// 值
        switch (level) {
            case 1:
                standardName = context.getString(R.string.reportSlim);// 偏瘦
                standardImageid = R.mipmap.roledata_tag4;
                break;
            case 2:
                standardName = context.getString(R.string.reportStandard);// 标准
                standardImageid = R.mipmap.roledata_tag2;
                break;
            case 3:
                standardName = context.getString(R.string.reportExtraBaggage);// 超标
                standardImageid = R.mipmap.roledata_tag3;
                break;
            case 4:
                standardName = context.getString(R.string.reportObesity);// 肥胖
                standardImageid = R.mipmap.roledata_tag1;
                break;
        }
        map.put("standardName", standardName);
        map.put("standardImage", standardImageid);
        return map;
    }

    private Map<String, Object> onStandard4forWeight(String name, String value, int level) {
        // Uses the same level mapping as onStandard4, but the value is an already formatted string
        // stored as is, with no zero check.
        String standardName = null;
        int standardImageid = 0;
        Map map = new HashMap();
        map.put("name", name);
        map.put("value", value);// 值
        switch (level) {
            case 1:
                standardName = context.getString(R.string.reportSlim);// 偏瘦
                standardImageid = R.mipmap.roledata_tag4;
                break;
            case 2:
                standardName = context.getString(R.string.reportStandard);// 标准
                standardImageid = R.mipmap.roledata_tag2;
                break;
            case 3:
                standardName = context.getString(R.string.reportExtraBaggage);// 超标
                standardImageid = R.mipmap.roledata_tag3;
                break;
            case 4:
                standardName = context.getString(R.string.reportObesity);// 肥胖
                standardImageid = R.mipmap.roledata_tag1;
                break;
        }
        map.put("standardName", standardName);
        map.put("standardImage", standardImageid);
        return map;
    }

    private Map<String, Object> onStandard3forWeight(String name, String value, int level) {
        // Three-level variant for converted strings: 1 low, 2 standard, 3 high, with tags 4, 2 and
        // 3; level 4 or any other value gives a null label and image 0.
        String standardName = null;
        int standardImageid = 0;
        Map map = new HashMap();
        map.put("name", name);
        map.put("value", value);
        switch (level) {
            case 1:
                standardName = context.getString(R.string.reportLow);// 偏低
                standardImageid = R.mipmap.roledata_tag4;
                break;
            case 2:
                standardName = context.getString(R.string.reportStandard);// 标准
                standardImageid = R.mipmap.roledata_tag2;
                break;
            case 3:
                standardName = context.getString(R.string.reportHighBone);// 偏高
                standardImageid = R.mipmap.roledata_tag3;
                break;
        }
        map.put("standardName", standardName);
        map.put("standardImage", standardImageid);
        return map;
    }

    /**
     * 3项标准
     *
     * @param name
     * @param value
     * @param level
     * @return
     */
    private Map<String, Object> onStandard3(String name, float value, int level) {
        // Three-level variant for raw floats with the same zero-to-no-data rule as onStandard4;
        // the level 3 label is the reportHighBone string for every metric using this method, not
        // only bone.
        String standardName = null;
        int standardImageid = 0;
        Map map = new HashMap();
        map.put("name", name);
        map.put("value", value == 0 ? context.getString(R.string.reportNoData) : value);// 值
        switch (level) {
            case 1:
                standardName = context.getString(R.string.reportLow);// 偏低
                standardImageid = R.mipmap.roledata_tag4;
                break;
            case 2:
                standardName = context.getString(R.string.reportStandard);// 标准
                standardImageid = R.mipmap.roledata_tag2;
                break;
            case 3:
                standardName = context.getString(R.string.reportHighBone);// 偏高
                standardImageid = R.mipmap.roledata_tag3;
                break;
        }
        map.put("standardName", standardName);
        map.put("standardImage", standardImageid);
        return map;
    }

    /**
     * 计算数据是否达标
     *
     * @param info
     * @param curRoleInfo
     * @return
     */
    public int calculateCode(RoleDataInfo info, RoleInfo curRoleInfo) {
        // Adds the per-metric codes from StandardUtil with BMI weighted four times, then truncates
        // toward zero. With a BMI code of 10 and six other codes of 5, the result is 40 + 30 = 70;
        // a total of 69.9 becomes 69.
        float bmi = StandardUtil.getBmiCode(info, context);
        float axunge = StandardUtil.getAxungeCode(curRoleInfo, info, context);
        float bone = StandardUtil.getBoneCode(curRoleInfo, info);
        float metabolism = StandardUtil.getMetabolismCode(curRoleInfo, info);
        float muscle = StandardUtil.getMuscleCode(curRoleInfo, info);
        float viscera = StandardUtil.getVisceraCode(info);
        float water = StandardUtil.getWaterCode(curRoleInfo, info);
        return (int) (bmi * 4 + axunge + bone + metabolism + muscle + viscera + water);
    }

    /**
     * 计算是否达标
     *
     * @param info
     * @param curRoleInfo
     * @param reachArray
     * @param noReachArray
     */
    public void calculateReachAndUnReach(RoleDataInfo info, RoleInfo curRoleInfo, ArrayList<ParamStandardInfo> reachArray, ArrayList<ParamStandardInfo> noReachArray) {
        // If either list is null nothing happens; otherwise both are cleared first, so they hold
        // only this record's results.
        if (reachArray == null || noReachArray == null) return;
        reachArray.clear();
        noReachArray.clear();
        // Weight has no level of its own: it copies BMI's level and code and is filed together
        // with BMI below.
        ParamStandardInfo weightInfo = new ParamStandardInfo();
        weightInfo.setLevel(StandardUtil.getBmiLevel(info, context));
        weightInfo.setName("weight");
        weightInfo.setValue(info.getWeight());
        weightInfo.setCode(StandardUtil.getBmiCode(info, context));
        ParamStandardInfo axungeInfo = new ParamStandardInfo();
        axungeInfo.setLevel(StandardUtil.getAxungeLevel(curRoleInfo, info, context));
        axungeInfo.setName("axunge");
        axungeInfo.setValue(info.getAxunge());
        axungeInfo.setCode(StandardUtil.getAxungeCode(curRoleInfo, info, context));
        ParamStandardInfo bmiInfo = new ParamStandardInfo();
        bmiInfo.setLevel(StandardUtil.getBmiLevel(info, context));
        bmiInfo.setName("bmi");
        bmiInfo.setValue(info.getBmi());
        bmiInfo.setCode(StandardUtil.getBmiCode(info, context));
        ParamStandardInfo boneInfo = new ParamStandardInfo();
        boneInfo.setLevel(StandardUtil.getBoneLevel(curRoleInfo, info));
        boneInfo.setName("bone");
        boneInfo.setValue(info.getBone());
        boneInfo.setCode(StandardUtil.getBoneCode(curRoleInfo, info));
        ParamStandardInfo metabolismInfo = new ParamStandardInfo();
        metabolismInfo.setLevel(StandardUtil.getMetabolismLevel(curRoleInfo, info));
        metabolismInfo.setName("metabolism");
        metabolismInfo.setValue(info.getMetabolism());
        metabolismInfo.setCode(StandardUtil.getMetabolismCode(curRoleInfo, info));
        ParamStandardInfo muscleInfo = new ParamStandardInfo();
        muscleInfo.setLevel(StandardUtil.getMuscleLevel(curRoleInfo, info, context));
        muscleInfo.setName("muscle");
        muscleInfo.setValue(info.getMuscle());
        muscleInfo.setCode(StandardUtil.getMuscleCode(curRoleInfo, info));
        ParamStandardInfo visceraInfo = new ParamStandardInfo();
        visceraInfo.setLevel(StandardUtil.getVisceraLevel(info));
        visceraInfo.setName("viscera");
        visceraInfo.setValue(info.getViscera());
        visceraInfo.setCode(StandardUtil.getVisceraCode(info));
        ParamStandardInfo waterInfo = new ParamStandardInfo();
        waterInfo.setLevel(StandardUtil.getWaterLevel(curRoleInfo, info));
        waterInfo.setName("water");
        waterInfo.setValue(info.getWater());
        waterInfo.setCode(StandardUtil.getWaterCode(curRoleInfo, info));
        // A metric whose value is exactly 0 goes into neither list. Weight and BMI are filed on
        // BMI's value and level, so they always land in the same list, with weight first.
        if (bmiInfo.getValue() != 0) {
            if (bmiInfo.getLevel() == 2) {
                reachArray.add(weightInfo);
                reachArray.add(bmiInfo);
            } else {
                noReachArray.add(weightInfo);
                noReachArray.add(bmiInfo);
            }
        }

        if (axungeInfo.getValue() != 0) {
            // Four-level metrics (BMI, fat, viscera) count as reached only at level 2; levels 1, 3
            // and 4 do not.
            if (axungeInfo.getLevel() == 2) {
                reachArray.add(axungeInfo);
            } else {
                noReachArray.add(axungeInfo);
            }
        }

        if (boneInfo.getValue() != 0) {
            // Three-level metrics (bone, metabolism, muscle, water) count as reached at level 2 or
            // above, so high counts as reached and only low does not.
            if (boneInfo.getLevel() >= 2) {
                reachArray.add(boneInfo);
            } else {
                noReachArray.add(boneInfo);
            }
        }
        if (metabolismInfo.getValue() != 0) {
            if (metabolismInfo.getLevel() >= 2) {
                reachArray.add(metabolismInfo);
            } else {
                noReachArray.add(metabolismInfo);
            }
        }
        if (muscleInfo.getValue() != 0) {
            if (muscleInfo.getLevel() >= 2) {
                reachArray.add(muscleInfo);
            } else {
                noReachArray.add(muscleInfo);
            }
        }
        if (visceraInfo.getValue() != 0) {
            if (visceraInfo.getLevel() == 2) {
                reachArray.add(visceraInfo);
            } else {
                noReachArray.add(visceraInfo);
            }
        }
        if (waterInfo.getValue() != 0) {
            if (waterInfo.getLevel() >= 2) {
                reachArray.add(waterInfo);
            } else {
                noReachArray.add(waterInfo);
            }
        }

    }

    public RoleDataInfo csWeightRoleDataInfo(float weight) {
        // Builds a weight-only record for the cached account with role id 0 but does not store it.
        // BMI uses the cached current role's height and is capped at 40, and sync_time gets the
        // same placeholder string every builder in this class uses.
        RoleDataInfo info = new RoleDataInfo();
        info.setAccount_id(mPrefsUtil.getAccountInfo().getId());
        info.setRole_id(0);
        info.setWeight(weight);
        float bmi = mStandardUtil.getBMI(mPrefsUtil.getRoleInfo().getHeight(), weight);
        bmi = bmi > 40.0f ? 40.0f : bmi;
        info.setBmi(bmi);
        info.setWeight_time(TimeUtil.getCurDateAndTime());
        info.setSync_time("0000-00-00 00:00:00");
        return info;
    }

    /**
     * Same as the plain builder, plus the scale's own reading and property, the cached scale's
     * product id and the r1 value from the caller.
     */
    public RoleDataInfo csWeightRoleDataInfo(float weight, String scaleWeight, byte scaleProp, float r1) {
        RoleDataInfo info = new RoleDataInfo();
        info.setAccount_id(mPrefsUtil.getAccountInfo().getId());
        info.setRole_id(0);
        info.setWeight(weight);
        info.setScaleWeight(scaleWeight);
        info.setScaleProperty(scaleProp);
        info.setProductid(mPrefsUtil.getScale().getProduct_id());
        float bmi = mStandardUtil.getBMI(mPrefsUtil.getRoleInfo().getHeight(), weight);
        bmi = bmi > 40.0f ? 40.0f : bmi;
        info.setBmi(bmi);
        info.setWeight_time(TimeUtil.getCurDateAndTime());
        info.setSync_time("0000-00-00 00:00:00");
        info.setR1(r1);
        return info;
    }

    public RoleDataInfo csFatRoleDataInfo(CsFatScale scale) {
        // Takes the role id from the scale data but leaves the account id at 0. BMI still uses the
        // cached current role's height, not the height of the role the scale reported. The scale's
        // double values are narrowed to float, and impedance goes into r1.
        RoleDataInfo info = new RoleDataInfo();
        info.setAccount_id(0);
        info.setRole_id(scale.getRoleId());
        info.setWeight((float) scale.getWeight());
        float bmi = mStandardUtil.getBMI(mPrefsUtil.getRoleInfo().getHeight(), scale.getWeight());
        bmi = bmi > 40.0f ? 40.0f : bmi;
        info.setBmi(bmi);
        info.setAxunge((float) scale.getAxunge());
        info.setBody_age(scale.getAge());
        info.setBone((float) scale.getBone());
        info.setMetabolism((float) scale.getBmr());
        info.setMuscle((float) scale.getMuscle());
        info.setViscera((float)
                scale.getVisceral_fat());
        info.setWater((float) scale.getWater());
        info.setWeight_time(TimeUtil.getCurDateAndTime());
        info.setSync_time("0000-00-00 00:00:00");
        info.setScaleProperty(scale.getScaleProperty());
        info.setScaleWeight(scale.getScaleWeight());
        info.setProductid(mPrefsUtil.getScale().getProduct_id());
        info.setR1(scale.getImpedance());
        return info;
    }

    public float getWeightExchangeValue(float value) {
        return mStandardUtil.getWeightExchangeValue(value);
    }

    public String getWeightExchangeValue(float value, String scaleWeight, byte scaleProp) {
        return mStandardUtil.getWeightExchangeValue(value, scaleWeight, scaleProp);
    }

    public int getWeightExchangeUnit() {
        return mStandardUtil.getWeightExchangeUnit();
    }

    /**
     * 是否是手机登录
     *
     * @return
     */
    public boolean isUIDLogin() {
        // Each login check counts a binding as present only when the stored value is non-null and,
        // after trimming, neither empty nor "0".
        String uid = getAccount().getPhone();
        return uid != null && !uid.trim().equals("0") && !uid.trim().equals("");
    }

    /**
     * 是否是腾讯qq登录
     *
     * @return
     */
    public boolean isQQLogin() {
        String qq = getAccount().getQq();
        return qq != null && !qq.trim().equals("0") && !qq.trim().equals("");
    }

    /**
     * 是否新浪微博登录
     *
     * @return
     */
    public boolean isSinaLogin() {
        String sina = getAccount().getSina_blog();
        return sina != null && !sina.trim().equals("0") && !sina.trim().equals("");
    }

    /**
     *------------------------------------------------------
     * 用户账户start
     * @param account
     */

    public void setAccount(AccountInfo account) {
        mPrefsUtil.setAccountInfo(account);
    }

    public AccountInfo getAccount() {
        return mPrefsUtil.getAccountInfo();
    }

    /**
     * 用户是否已登录
     *
     * @return
     */
    public boolean isAccountLogined() {
        // Logged in means the cached account id is non-zero.
        return mPrefsUtil.getAccountInfo().getId() != 0;
    }

    public void creatVisitorAccount() {
        // Replaces the cached account and latest record with fresh objects, then builds a visitor
        // role with id -1, height 160 and a fixed birthday.
        setAccount(new AccountInfo());
        setRoleData(new RoleDataInfo());
        RoleInfo info = new RoleInfo();
        info.setId(-1);
        info.setNickname(context.getString(R.string.visitor));
        info.setSex(context.getString(R.string.man));
        info.setHeight(160);
        info.setBirthday("1990-01-01");
        info.setCreate_time(TimeUtil.getCurDateAndTime());
        // hasMainRole runs before setMainRole below, so the visitor row is inserted only when no
        // main role was cached yet; calling this again while the visitor is main does not insert a
        // second row.
        if (!hasMainRole()) {
            mRoleDBUtil.createRole(info);
        }
        // The visitor becomes both the current and the main role, which is what makes isVisitor
        // return true.
        setRole(info);
        setMainRole(info);
    }

    /**
     * 用户退出账户
     */
    public void loginOut() {
        //切换别账户的时候,需要清空主用户和当前用户
        mPrefsUtil.setMainRoleInfo(new RoleInfo());
        mPrefsUtil.setRoleInfo(new RoleInfo());
        mPrefsUtil.setAccountInfo(new AccountInfo());
        mPrefsUtil.setHeadInfo(new HeadInfo());
        // Both unit settings are reset to the stored value 1400, and only the role table is
        // cleared; this method does not touch the measurement and aggregate tables.
        mPrefsUtil.setIntWeightUnit(1400);
        mPrefsUtil.setIntLengthUnit(1400);
        mRoleDBUtil.clearRole();

    }

    public boolean isFatScale() {
        // Scale type 1 counts as a fat scale; isDeviceBounded treats a MAC of "0" as no bound
        // scale.
        return mPrefsUtil.getScale().getType_id() == 1;
    }

    public boolean isDeviceBounded() {
        return !getScale().getMac().equals("0");
    }

    public ScaleInfo getScale() {
        return mPrefsUtil.getScale();
    }

    public void setScale(ScaleInfo scale) {
        mPrefsUtil.setScale(scale);
    }

    public void clearTables() {
        // Passes the cached account id, so it must run before loginOut replaces the cached
        // account.
        DBUtil.getInstance(context).clearTables(getAccount().getId());
    }

    /**
     * 获得与上一周的对比
     *
     * @param roleDataInfo
     * @return
     */
    public String getLastWeekCompare(RoleDataInfo roleDataInfo) {
        String result = "";
        // Returns "- -" when not logged in, when no record is given, or when the lookup by this
        // record's time and role finds nothing.
        if (!isAccountLogined() || roleDataInfo == null) {
            result = "- -";
            return result;
        }
        RoleDataInfo lastWeight = mRoleDataDBUtil.findLastRoleDataByTimeAndRoleId(roleDataInfo.getWeight_time(), roleDataInfo.getRole_id());
        if (lastWeight != null) {
            // The sign is added by hand and the magnitude is converted to the display unit, so
            // 60.5 against 61.0 gives "-" plus the converted 0.5. An exact tie returns the float's
            // text "0.0" without unit conversion.
            float difference = roleDataInfo.getWeight() - lastWeight.getWeight();
            if (difference < 0) {
                difference = Math.abs(difference);// 求绝对值
                String unitValue = mStandardUtil.getWeightExchangeValue(difference, "", roleDataInfo.getScaleProperty());
                result = "-" + unitValue;
            } else if (difference == 0) {
                result = difference + "";
            } else {
                String unitValue = mStandardUtil.getWeightExchangeValue(difference, "", roleDataInfo.getScaleProperty());
                result = "+" + unitValue;
            }
        } else {
            result = "- -";
        }
        return result;
    }

    /**
     * 获得与目标值的对比
     *
     * @param roleDataInfo
     * @return
     */
    public String getGoalCompare(RoleDataInfo roleDataInfo) {
        String result = "";
        if (roleDataInfo == null) {
            result = "- -";
            return result;
        }
        // Needs the record's role in the DB and a logged-in account; a weight goal of 0 means none
        // is set and also gives "- -".
        RoleInfo info = findRole(roleDataInfo.getRole_id());
        if (!isAccountLogined() || info == null) {// 未登录或角色为空时
            result = "- -";
            return result;
        }
        if (info.getWeight_goal() != 0)// 设置目标体重
        {
            float difference = roleDataInfo.getWeight() - info.getWeight_goal();
            // Rounds the difference half up to one decimal before choosing the sign, so 60.04
            // against a goal of 60 becomes 0.0 and takes the zero branch. Unlike
            // getLastWeekCompare, that branch still converts to the display unit.
            difference = new BigDecimal(difference).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            if (difference < 0) {
                difference = Math.abs(difference);// 求绝对值
                String unitValue = mStandardUtil.getWeightExchangeValue(difference, "", roleDataInfo.getScaleProperty());
                result = "-" + unitValue;
            } else if (difference == 0) {
                String unitValue = mStandardUtil.getWeightExchangeValue(difference, "", roleDataInfo.getScaleProperty());
                result = unitValue + "";
            } else {
                String unitValue = mStandardUtil.getWeightExchangeValue(difference, "", roleDataInfo.getScaleProperty());
                result = "+" + unitValue;
            }
        } else {
            result = "- -";
        }
        return result;
    }

    public String getUser_agent() {
        // Builds "package/version (Android;model;release)"; if getVersionName returns null, string
        // concatenation puts "null" in the version's place.
        String u = context.getPackageName() + "/";
        String versionName = getVersionName();
        String system = " (Android;";
        String model = Build.MODEL;
        String release = ";" + Build.VERSION.RELEASE + ")";
        return u + versionName + system + model + release;
    }

    /**
     * ------------------------------------------------------------
     * 版本信息
     * @return
     */
    public String getVersionName() {
        // Reads the versionName of this app's own package; on NameNotFoundException it prints the
        // stack trace and returns null.
        String version_name = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version_name = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_name;
    }

    public ArrayList<RoleInfo> matchRole(float weight) {
        // Returns every role of the cached account whose latest record is within 3 of weight, both
        // ends included, so 57.0 and 63.0 both match 60.0. Roles without any record are skipped.
        ArrayList<RoleInfo> tmpRoleInfos = new ArrayList<RoleInfo>();
        ArrayList<RoleInfo> roleInfos = mRoleDBUtil.findRoleAllByAccountId(mPrefsUtil.getAccountInfo().getId());
        for (int i = 0; i < roleInfos.size(); i++) {
            RoleDataInfo dataInfo = mRoleDataDBUtil.findLastRoleDataByRoleId(roleInfos.get(i).getId());
            if (dataInfo != null) {
                float difference = dataInfo.getWeight() - weight;
                if (difference >= -3.0f && difference <= 3.0f)
                    tmpRoleInfos.add(roleInfos.get(i));
            }
        }
        return tmpRoleInfos;
    }

    /**
     * 匹配最接近的角色id，如果没有匹配中，就返回0
     *
     * @param weight  体重
     * @param roleIds 角色id集合
     * @return
     */
    public int matchRole(float weight, ArrayList<Integer> roleIds) {
        // Picks the single closest role among roleIds by latest record. It starts from a limit of
        // 3 and tightens it with each closer match; the test is strictly less than, so a distance
        // of exactly 3 never matches and a tie keeps the earlier role. Latest weights of 60.0 and
        // 62.5 against 61.0 give distances 1.0 and 1.5, so the first role wins. A result of 0
        // means no match.
        int matchedRoleId = 0;
        float difference = 3.0f;
        ArrayList<RoleInfo> roleInfos = mRoleDBUtil.findRoleByIdList(roleIds);
        for (int i = 0; i < roleInfos.size(); i++) {
            RoleDataInfo dataInfo = mRoleDataDBUtil.findLastRoleDataByRoleId(roleInfos.get(i).getId());
            if (dataInfo != null) {
                float distance = Math.abs(dataInfo.getWeight() - weight);
                //比较算法
                if (distance < difference) {
                    difference = distance;
                    matchedRoleId = roleInfos.get(i).getId();
                }
            }
        }
        return matchedRoleId;

    }

    public void parseDeleteRoleData(RoleDataInfo dataInfo) {
        // After a record is removed, rebuilds that role's aggregates for the record's calendar day
        // and its week, dropping them when no raw rows remain.
        ArrayList<String> time = new ArrayList<String>();
        time.add(TimeUtil.dateFormatChange(dataInfo.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        parseLocalRoleData(dataInfo.getRole_id(), time);
    }

    public void parseDeleteRoleData(List<RoleDataInfo> roleInfos) {
        // Every record is taken to belong to the first record's role, and the list must not be
        // empty. Each distinct calendar day is collected once, the first already present before
        // the loop, and passed on for rebuilding.
        ArrayList<String> times = new ArrayList<String>();
        String tmpTime = TimeUtil.dateFormatChange(roleInfos.get(0).getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        times.add(tmpTime);
        for (int i = 0; i < roleInfos.size(); i++) {
            String newTime = TimeUtil.dateFormatChange(roleInfos.get(i).getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (!times.contains(newTime)) times.add(newTime);
        }
        parseLocalRoleData(roleInfos.get(0).getRole_id(), times);
    }

    public void parseRoleData(List<RoleDataInfo> roleDataInfos) {
        ArrayList<String> times = new ArrayList<String>();
        // Same preconditions as the list overload of parseDeleteRoleData: a non-empty list whose
        // records all belong to the first record's role.
        String tmpTime = TimeUtil.dateFormatChange(roleDataInfos.get(0).getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        times.add(tmpTime);
        for (int i = 0; i < roleDataInfos.size(); i++) {
            String newTime = TimeUtil.dateFormatChange(roleDataInfos.get(i).getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (!times.contains(newTime)) times.add(newTime);
            // Upserts each incoming record keyed by role and exact weight_time, so importing the
            // same record again updates it instead of duplicating it; aggregates are rebuilt once
            // after all rows are written.
            RoleDataInfo dataInfo = mRoleDataDBUtil.findRoleDataByRoleIdAndTime(roleDataInfos.get(i).getRole_id(), roleDataInfos.get(i).getWeight_time());
            if (dataInfo == null) {
                mRoleDataDBUtil.createRoleData(roleDataInfos.get(i));
            } else {
                mRoleDataDBUtil.modifyRoleDataByTime(roleDataInfos.get(i));
            }
        }
        parseLocalRoleData(roleDataInfos.get(0).getRole_id(), times);
    }

    public void parseLocalRoleData(int roleId, ArrayList<String> times) {
        if (!times.isEmpty()) {
            // Reverses times in place, so the caller's list comes back reversed.
            Collections.reverse(times);
            ArrayList<String> weekTimes = new ArrayList<String>();
            weekTimes.add(times.get(0));
            String tmpTime = times.get(0);
            for (int i = 0; i < times.size(); i++) {
                // Days are rebuilt before weeks because each week average is computed from the day
                // rows. A day starts a new week entry only when it falls in a different week from
                // the day before it, so same-week days must be adjacent; otherwise that week is
                // rebuilt again, repeating the same work.
                parseLocalRoleDataDay(roleId, times.get(i));
                if (!TimeUtil.isSameWeek(tmpTime, times.get(i))) {
                    weekTimes.add(times.get(i));
                }
                tmpTime = times.get(i);
            }
            for (int i = 0; i < weekTimes.size(); i++) {
                parseLocalRoleDataWeek(roleId, weekTimes.get(i));
            }
        }
    }

    public void parseLocalRoleDataWeek(int roleId, String time) {
        // Averages the day rows between the week's start and end dates; the week's end date is the
        // key both for the upsert and for the delete when no day rows remain.
        String[] weekDatas = TimeUtil.getWeekDateRange(time);
        ArrayList<RoleDataInfo> weekLocaList = mRoledataDayDBUtil.findRoleDataDayBetweenTime(roleId, weekDatas[0], weekDatas[1]);
        if (!weekLocaList.isEmpty()) {
            RoleDataInfo roleDataInfo = compute(new ArrayList<RoleDataInfo>(), weekLocaList, time, roleId);
            // compute stamped the row with the given day, so the time is replaced with the week's
            // end to match the key used by the lookup below.
            roleDataInfo.setWeight_time(weekDatas[1]);
            if (roleDataInfo != null) {
                if (mRoleDataWeekDBUtil.findRoleDataWeekByTimeAndRoleId(weekDatas[1], roleId) == null) {
                    mRoleDataWeekDBUtil.createRoleDataWeek(roleDataInfo);
                } else {
                    mRoleDataWeekDBUtil.modifyRoleDataWeek(roleDataInfo);
                }
            }
        } else {
            //如果该周的数据为空时，直接删除
            mRoleDataWeekDBUtil.removeRoleDataWeekByTimeAndRoleId(weekDatas[1], roleId);
        }


    }

    public void parseLocalRoleDataDay(int roleId, String time) {
        // Averages all raw rows of the role on this date into one day row keyed by the date; if
        // none remain, the day row is removed, which is how deletions reach the aggregates.
        ArrayList<RoleDataInfo> dayLocaList = mRoleDataDBUtil.findDayRoleDataAllByRoleIdAndTime(roleId, time);
        if (!dayLocaList.isEmpty()) {
            RoleDataInfo roleDataInfo = compute(new ArrayList<RoleDataInfo>(), dayLocaList, time, roleId);
            if (roleDataInfo != null) {
                if (mRoledataDayDBUtil.findRoleDataDay(time, roleId) == null) {
                    mRoledataDayDBUtil.createRoleDataDay(roleDataInfo);
                } else {
                    mRoledataDayDBUtil.modifyRoleDataDay(roleDataInfo);
                }
            }
        } else {
            //如果当天显示的数据为空时，直接删除
            mRoledataDayDBUtil.removeRoleDataDayByTimeAndRoleId(time, roleId);
        }

    }

    private RoleDataInfo compute(ArrayList<RoleDataInfo> tmpList, ArrayList<RoleDataInfo> locaList, String time, int roleId) {
        // Every caller in this class passes an empty tmpList, so only locaList is averaged.
        ArrayList<Float> weightList = new ArrayList<Float>();
        ArrayList<Float> bmiList = new ArrayList<Float>();
        ArrayList<Float> axungeList = new ArrayList<Float>();
        ArrayList<Float> boneList = new ArrayList<Float>();
        ArrayList<Float> muscleList = new ArrayList<Float>();
        ArrayList<Float> waterList = new ArrayList<Float>();
        ArrayList<Float> metabolismList = new ArrayList<Float>();
        ArrayList<Float> body_ageList = new ArrayList<Float>();
        ArrayList<Float> visceraList = new ArrayList<Float>();

        // Rows in tmpList are counted only when its first row has a non-zero id; a first id of 0
        // combined with an empty locaList returns null.
        if (!tmpList.isEmpty()) {
            if (tmpList.get(0).getId() == 0) {
                if (locaList.size() == 0) return null;
            } else {
                int count = tmpList.size();
                for (int i = 0; i < count; i++) {
                    if (Float.compare(tmpList.get(i).getWeight(), 0.0f) != 0)
                        weightList.add(tmpList.get(i).getWeight());
                    if (Float.compare(tmpList.get(i).getBmi(), 0.0f) != 0)
                        bmiList.add(tmpList.get(i).getBmi());
                    if (Float.compare(tmpList.get(i).getAxunge(), 0.0f) != 0)
                        axungeList.add(tmpList.get(i).getAxunge());
                    if (Float.compare(tmpList.get(i).getBone(), 0.0f) != 0)
                        boneList.add(tmpList.get(i).getBone());
                    if (Float.compare(tmpList.get(i).getMuscle(), 0.0f) != 0)
                        muscleList.add(tmpList.get(i).getMuscle());
                    if (Float.compare(tmpList.get(i).getWater(), 0.0f) != 0)
                        waterList.add(tmpList.get(i).getWater());
                    if (Float.compare(tmpList.get(i).getMetabolism(), 0.0f) != 0)
                        metabolismList.add(tmpList.get(i).getMetabolism());
                    if (Float.compare(tmpList.get(i).getBody_age(), 0.0f) != 0)
                        body_ageList.add(tmpList.get(i).getBody_age());
                    if (Float.compare(tmpList.get(i).getViscera(), 0.0f) != 0)
                        visceraList.add(tmpList.get(i).getViscera());
                }
            }
        }

        if (!locaList.isEmpty()) {
            int count = locaList.size();
            for (int i = 0; i < count; i++) {
                // Zero is treated as missing, so each metric is averaged over its non-zero values
                // only: weights 60.0, 0 and 61.0 average to 60.5, not 40.33.
                if (Float.compare(locaList.get(i).getWeight(), 0.0f) != 0)
                    weightList.add(locaList.get(i).getWeight());
                if (Float.compare(locaList.get(i).getBmi(), 0.0f) != 0)
                    bmiList.add(locaList.get(i).getBmi());
                if (Float.compare(locaList.get(i).getAxunge(), 0.0f) != 0)
                    axungeList.add(locaList.get(i).getAxunge());
                if (Float.compare(locaList.get(i).getBone(), 0.0f) != 0)
                    boneList.add(locaList.get(i).getBone());
                if (Float.compare(locaList.get(i).getMuscle(), 0.0f) != 0)
                    muscleList.add(locaList.get(i).getMuscle());
                if (Float.compare(locaList.get(i).getWater(), 0.0f) != 0)
                    waterList.add(locaList.get(i).getWater());
                if (Float.compare(locaList.get(i).getMetabolism(), 0.0f) != 0)
                    metabolismList.add(locaList.get(i).getMetabolism());
                if (Float.compare(locaList.get(i).getBody_age(), 0.0f) != 0)
                    body_ageList.add(locaList.get(i).getBody_age());
                if (Float.compare(locaList.get(i).getViscera(), 0.0f) != 0)
                    visceraList.add(locaList.get(i).getViscera());

            }
        }

        float weight = 0;
        float bmi = 0;
        float axunge = 0;
        float bone = 0;
        float muscle = 0;
        float water = 0;
        float metabolism = 0;
        float body_age = 0;
        float viscera = 0;
        RoleDataInfo dayDataInfo = new RoleDataInfo();

        // Each average is rounded to two decimals through DecimalFormat and parsed back. Forcing
        // '.' as the separator keeps parseFloat working in locales that print a comma.
        // DecimalFormat's default half-even rounding applies, so 60.125 becomes 60.12.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("##0.00", symbols);
        // A metric with no non-zero values is stored as 0.
        if (!weightList.isEmpty()) {
            for (int i = 0; i < weightList.size(); i++)
                weight += weightList.get(i);
            weight = Float.parseFloat(format.format(weight / weightList.size()));
            dayDataInfo.setWeight(weight);
        } else {
            dayDataInfo.setWeight(0);
        }
        if (!bmiList.isEmpty()) {
            for (int i = 0; i < bmiList.size(); i++)
                bmi += bmiList.get(i);
            bmi = Float.parseFloat(format.format(bmi / bmiList.size()));
            dayDataInfo.setBmi(bmi);
        } else {
            dayDataInfo.setBmi(0);
        }
        if (!axungeList.isEmpty()) {
            for (int i = 0; i < axungeList.size(); i++)
                axunge += axungeList.get(i);
            axunge = Float.parseFloat(format.format(axunge / axungeList.size()));
            dayDataInfo.setAxunge(axunge);
        } else {
            dayDataInfo.setAxunge(0);
        }
        if (!boneList.isEmpty()) {
            for (int i = 0; i < boneList.size(); i++)
                bone += boneList.get(i);
            bone = Float.parseFloat(format.format(bone / boneList.size()));
            dayDataInfo.setBone(bone);
        } else {
            dayDataInfo.setBone(0);
        }
        if (!muscleList.isEmpty()) {
            for (int i = 0; i < muscleList.size(); i++)
                muscle += muscleList.get(i);
            muscle = Float.parseFloat(format.format(muscle / muscleList.size()));
            dayDataInfo.setMuscle(muscle);
        } else {
            dayDataInfo.setMuscle(0);
        }
        if (!waterList.isEmpty()) {
            for (int i = 0; i < waterList.size(); i++)
                water += waterList.get(i);
            water = Float.parseFloat(format.format(water / waterList.size()));
            dayDataInfo.setWater(water);
        } else {
            dayDataInfo.setWater(0);
        }
        if (!metabolismList.isEmpty()) {
            for (int i = 0; i < metabolismList.size(); i++)
                metabolism += metabolismList.get(i);
            metabolism = Float.parseFloat(format.format(metabolism / metabolismList.size()));
            dayDataInfo.setMetabolism(metabolism);
        } else {
            dayDataInfo.setMetabolism(0);
        }
        if (!body_ageList.isEmpty()) {
            for (int i = 0; i < body_ageList.size(); i++)
                body_age += body_ageList.get(i);
            body_age = Float.parseFloat(format.format(body_age / body_ageList.size()));
            dayDataInfo.setBody_age(body_age);
        } else {
            dayDataInfo.setBody_age(0);
        }
        if (!visceraList.isEmpty()) {
            for (int i = 0; i < visceraList.size(); i++)
                viscera += visceraList.get(i);
            viscera = Float.parseFloat(format.format(viscera / visceraList.size()));
            dayDataInfo.setViscera(viscera);
        } else {
            dayDataInfo.setViscera(0);
        }
        // The result carries the given time, the cached account id and the placeholder sync time;
        // the caller decides whether it is stored as a day row or a week row.
        dayDataInfo.setWeight_time(time);
        dayDataInfo.setAccount_id(mPrefsUtil.getAccountInfo().getId());
        dayDataInfo.setRole_id(roleId);
        dayDataInfo.setSync_time("0000-00-00 00:00:00");

        return dayDataInfo;
    }
}
