/*
 * Shows one role's body-measurement history as a bar chart for a week, month or quarter, set
 * against the period just before it. Period data sit in a three-level cache (role id, date type,
 * period start). The cache is filled from the local database through DataEngine. When the previous
 * period is not found locally, getProfile fetches it from the server, writes it to the day or week
 * table and merges it back into the cache. The date switch, the arrows, the item scroller and the
 * role dialog each change the current role, item, date type or period fields and then call update.
 * update copies the cached arrays into the chart and fills the summary texts from the chart's
 * averages and extremes. setChartData needs curStartDate and curLastStartDate to be set, and
 * OnChanged sets them for the chosen date type.
 */
package com.solbevio.btcontrol.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.db.RoleDataDayDBUtil;
import com.solbevio.code.db.RoleDataWeekDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.listener.OnGridItemClicklisenter;
import com.solbevio.code.util.NetWorkUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.json.JsonRoleDataDayInfo;
import com.solbevio.mode.json.JsonRoleDataWeekInfo;
import com.solbevio.view.ChartMarkerView;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.CustomBarChart;
import com.solbevio.view.SelecteScrollView;
import com.solbevio.view.button.ThreeSwitchButton;
import com.solbevio.view.dialog.RoleGridDialog;
import com.solbevio.view.dialog.ShareDialog;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, the item scroller, the three-way date switch and the role
 * grid dialog, so each user action lands in a method of this class.
 */
public class TrendFragment extends Fragment implements View.OnClickListener, SelecteScrollView.OnScrollingListener, OnChangedListener, OnGridItemClicklisenter {

    private static final String TAG = TrendFragment.class.getSimpleName();

    /**
     * Holds the views found in initView; every refresh writes into these.
     */
    private ViewHolder mViewHolder;
    private HttpsBusiness mApi;
    /**
     * Supplies the roles, the weight unit and its conversion, and the database queries that fill
     * the cache.
     */
    private DataEngine mDataEngine;


    /**
     * Eight highlight views in the same order as the eight scroller labels, so index i marks item
     * i.
     */
    private List<View> mDataTtems;//统计数据列表


    /**
     * Index into the scroller labels and into each cached List<float[]>; setView shows items 0 and
     * 5 in the weight unit, item 1 without a unit, item 7 in the metabolism unit and the rest in
     * percent.
     */
    private int curItemType;//当前类型
    private int curDateType;//当前日期类型，0：周，1：月，2：季
    /**
     * Bounds of the period on screen as yyyy-MM-dd strings; curStartDate is also the cache key for
     * that period's data.
     */
    private String curStartDate;
    private String curEndTDate;
    /**
     * Bounds of the period before it, whose data fill the comparison bars and the compare text.
     */
    private String curLastStartDate;
    private String curLastEndTDate;
    /**
     * Role whose data are shown; it starts as the main role and changes through the role dialog.
     */
    private RoleInfo curRole;

    private RoleGridDialog mRoleGridDialog;
    /**
     * All roles read in initRoleDataIetmMap; the role dialog lists these, and only these get cache
     * entries.
     */
    private ArrayList<RoleInfo> mRoleInfos;
    /**
     * For each date type, the innermost map is looked up by a period start date and gives a list
     * indexed by item type, so one role, date type, period and item lead to a single float array.
     */
    private Map<String, Map<String, Map<String, List<float[]>>>> roleDataItenMap;//role ID===date-type===time
    /**
     * Chart tooltip built with the weight unit text and told the current item on every item
     * change.
     */
    private ChartMarkerView markerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment's returned view is
        // attached by the framework.
        View mParentView = inflater.inflate(R.layout.fragment_trend, container, false);
        initView(mParentView);
        return mParentView;
    }

    private void initView(View view) {
        mViewHolder = new ViewHolder();

        // The order of these adds must match the label order below, since onChanged highlights by
        // index.
        mDataTtems = new ArrayList<>();
        mDataTtems.add(view.findViewById(R.id.point1));
        mDataTtems.add(view.findViewById(R.id.point2));
        mDataTtems.add(view.findViewById(R.id.point3));
        mDataTtems.add(view.findViewById(R.id.point4));
        mDataTtems.add(view.findViewById(R.id.point5));
        mDataTtems.add(view.findViewById(R.id.point6));
        mDataTtems.add(view.findViewById(R.id.point7));
        mDataTtems.add(view.findViewById(R.id.point8));

        mViewHolder.back = (ImageView) view.findViewById(R.id.back);
        mViewHolder.role = (CircleImageView) view.findViewById(R.id.trend_head_image);
        mViewHolder.share = (ImageView) view.findViewById(R.id.trend_share);
        mViewHolder.left = (ImageView) view.findViewById(R.id.trend_date_selecte_left);
        mViewHolder.right = (ImageView) view.findViewById(R.id.trend_date_selecte_right);
        mViewHolder.selecteDate = (CustomTextView) view.findViewById(R.id.trend_date_time);
        mViewHolder.dateType = (CustomTextView) view.findViewById(R.id.trend_date_type);
        mViewHolder.avageValue = (CustomTextView) view.findViewById(R.id.ternd_average);
        mViewHolder.avageUnit = (CustomTextView) view.findViewById(R.id.trend_average_unit);
        mViewHolder.heightValue = (CustomTextView) view.findViewById(R.id.trend_value_heigh);
        mViewHolder.lowValue = (CustomTextView) view.findViewById(R.id.trend_velue_low);
        mViewHolder.compareName = (CustomTextView) view.findViewById(R.id.trend_compare_name);
        mViewHolder.compareValue = (CustomTextView) view.findViewById(R.id.trend_compare_value);
        mViewHolder.weightWalue = (CustomTextView) view.findViewById(R.id.trend_date);
        mViewHolder.weightValueUnit = (CustomTextView) view.findViewById(R.id.trend_weight_unit);
        mViewHolder.dateSelecte = (ThreeSwitchButton) view.findViewById(R.id.trend_date_selecte);
        mViewHolder.roleNameScrollView = (SelecteScrollView) view.findViewById(R.id.trend_role_name);
        mViewHolder.barChart = (CustomBarChart) view.findViewById(R.id.trend_chart);

        mViewHolder.back.setOnClickListener(this);
        mViewHolder.role.setOnClickListener(this);
        mViewHolder.share.setOnClickListener(this);
        mViewHolder.left.setOnClickListener(this);
        mViewHolder.right.setOnClickListener(this);
        mViewHolder.roleNameScrollView.setOnScrollingListener(this);
        mViewHolder.dateSelecte.setOnChangedListener(this);

        // The engine must exist before the marker view and initValue, which both read from it.
        mDataEngine = DataEngine.getInstance(getContext());
        mApi = new HttpsBusiness(getContext());

        // Eight labels whose positions are the item types used by setView and by the cached lists.
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.trendWeightRecord));
        items.add(getString(R.string.trendBMIRecord));
        items.add(getString(R.string.trendFatRateRecord));
        items.add(getString(R.string.trendVisceralFatRecord));
        items.add(getString(R.string.trendMuscleRecord));
        items.add(getString(R.string.trendBoneRecord));
        items.add(getString(R.string.trendWaterRecord));
        items.add(getString(R.string.trendMetabolismRecord));
        mViewHolder.roleNameScrollView.setTexts(items);

        markerView = new ChartMarkerView(getContext(), R.layout.custom_marker_view, getString(mDataEngine.getWeightExchangeUnit()));
        mViewHolder.barChart.setMarkerView(markerView);

        // The cache map must exist before initValue fills it.
        roleDataItenMap = new HashMap<>();
        initValue();
    }

    /**
     * Fills the cache for every role, selects item 0 and the main role, puts the date switch at
     * position 0 (the week view) and loads the role picture.
     */
    private void initValue() {
        initRoleDataIetmMap();
        curItemType = 0;
        curRole = mDataEngine.getMainRole();
        mViewHolder.dateSelecte.setChecked(0);
        setIcon();
    }

    /**
     * Adds one cache entry per stored role, keyed by the role id as a string; a role missing from
     * this list has no entry, so lookups for it return null.
     */
    private void initRoleDataIetmMap() {
        mRoleInfos = mDataEngine.findRoleALL();
        for (RoleInfo role : mRoleInfos) {
            roleDataItenMap.put(role.getId() + "", getDateMap(role.getId()));
        }
    }

    /**
     * Preloads all three date types so switching views can read from the cache; the keys "0", "1"
     * and "2" match curDateType written as a string.
     */
    private Map<String, Map<String, List<float[]>>> getDateMap(int roleId) {
        Map<String, Map<String, List<float[]>>> dateMap = new HashMap<>();
        dateMap.put("0", getDataMap(roleId, 0));
        dateMap.put("1", getDataMap(roleId, 1));
        dateMap.put("2", getDataMap(roleId, 2));
        return dateMap;
    }

    /**
     * Loads the period that contains today and the one just before it into a new map. The previous
     * range is the range that holds the day before the current start; for a month, that day lies
     * in the prior month, so the prior month's range is loaded. Any other date type returns an
     * empty map.
     */
    private Map<String, List<float[]>> getDataMap(int roleId, int curDateType) {
        Map<String, List<float[]>> dataMap = new HashMap<>();
        if (curDateType == 0) {
            String[] weekDates = TimeUtil.getWeekDateRange(TimeUtil.getCurDate());
            String[] weekLastDates = TimeUtil.getWeekDateRange(TimeUtil.minusOneDay(weekDates[0]));
            mDataEngine.findRoleDataWithArgs(dataMap, curDateType, roleId, weekDates[0], weekDates[1]);
            mDataEngine.findRoleDataWithArgs(dataMap, curDateType, roleId, weekLastDates[0], weekLastDates[1]);
        } else if (1 == curDateType) {
            String[] monthkDates = TimeUtil.getMonthDateRange(TimeUtil.getCurDate());
            String[] monthLastDates = TimeUtil.getMonthDateRange(TimeUtil.minusOneDay(monthkDates[0]));
            mDataEngine.findRoleDataWithArgs(dataMap, curDateType, roleId, monthkDates[0], monthkDates[1]);
            mDataEngine.findRoleDataWithArgs(dataMap, curDateType, roleId, monthLastDates[0], monthLastDates[1]);
        } else if (2 == curDateType) {
            String[] quarterDates = TimeUtil.getQuarterDateRange(TimeUtil.getCurDate());
            String[] quarteLastDates = TimeUtil.getQuarterDateRange(TimeUtil.minusOneDay(quarterDates[0]));
            mDataEngine.findRoleDataWithArgs(dataMap, curDateType, roleId, quarterDates[0], quarterDates[1]);
            mDataEngine.findRoleDataWithArgs(dataMap, curDateType, roleId, quarteLastDates[0], quarteLastDates[1]);
        }
        return dataMap;
    }

    /**
     * Loads the role's stored picture path into the header image, falling back to
     * default_head_image.
     */
    private void setIcon() {
        new ImageBusiness(getContext());
        ImageBusiness.setIcon(mViewHolder.role, curRole.getIcon_image_path(), R.mipmap.default_head_image);
    }

    /**
     * Single refresh point called after each state change; it only delegates to setView.
     */
    private void update() {
        setView();
    }

    /**
     * Pushes the cached arrays into the chart first and then reads the chart's average, maximum
     * and minimum back, so the texts describe the data just set.
     */
    private void setView() {
        setChartData();
        if (mViewHolder == null || curRole == null) {
            return;
        }
        // The decimal separator is forced to '.' so the values print the same in every locale;
        // with the '##0.0' pattern, 23.46 prints as 23.5 and 0.04 prints as 0.0.
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        final DecimalFormat format = new DecimalFormat("##0.0", symbols);
        // Items 0 and 5 go through the engine's weight conversion and show the chosen weight unit;
        // their compare text takes the getCompareValueEx path.
        if (curItemType == 0 || curItemType == 5) {
            mViewHolder.avageValue.setText(mDataEngine.getWeightExchangeValue(
                    mViewHolder.barChart.getAverage(), "", (byte) 1));
            mViewHolder.avageUnit.setText(getString(mDataEngine.getWeightExchangeUnit()));
            mViewHolder.heightValue.setText(mDataEngine.getWeightExchangeValue(
                    mViewHolder.barChart.getYMMax(), "", (byte) 1));
            mViewHolder.lowValue.setText(mDataEngine.getWeightExchangeValue(
                    mViewHolder.barChart.getYMMin(), "", (byte) 1));

            mViewHolder.compareName.setText(getCompareName());
            mViewHolder.compareValue.setText(getCompareValue(getString(mDataEngine.getWeightExchangeUnit())));
        } else {
            // Other items print the raw chart values; item 7 gets the metabolism unit, item 1 gets
            // none and every other item gets a percent sign.
            mViewHolder.avageValue.setText("" + format.format(mViewHolder.barChart.getAverage()));
            if (curItemType == 7) {
                mViewHolder.avageUnit.setText(R.string.metabolismUnit);
            } else if (curItemType == 1) {
                mViewHolder.avageUnit.setText("");
            } else {
                mViewHolder.avageUnit.setText("%");
            }
            mViewHolder.heightValue.setText(format.format(mViewHolder.barChart.getYMMax()));
            mViewHolder.lowValue.setText(format.format(mViewHolder.barChart.getYMMin()));
            mViewHolder.compareName.setText(getCompareName());
            // Passing "%" makes getCompareValue format the difference itself to one decimal
            // instead of using the weight path.
            mViewHolder.compareValue.setText(getCompareValue("%"));
        }

        mViewHolder.weightWalue.setText(mViewHolder.barChart.valid());
        String date = "";
        String dateUnit = "";
        // The header date depends on the view: the week shows "start ~ end", the month only its
        // start date, and the quarter "start - end".
        if (curDateType == 0) {
            String style = getContext().getString(R.string.time_format_style1);
            date = TimeUtil.dateFormatChange(curStartDate, "yyyy-MM-dd", style) + " ~ " + TimeUtil.dateFormatChange(curEndTDate, "yyyy-MM-dd", style);
            mViewHolder.weightValueUnit.setText(getString(R.string.day));
        } else if (curDateType == 1) {
            String style = getContext().getString(R.string.time_format_style2);
            date = TimeUtil.dateFormatChange(curStartDate, "yyyy-MM-dd", style);
            dateUnit = getString(R.string.day);
            mViewHolder.weightValueUnit.setText(getString(R.string.day));
        } else if (curDateType == 2) {
            String style = getContext().getString(R.string.time_format_style2);
            date = TimeUtil.dateFormatChange(curStartDate, "yyyy-MM-dd", style) + " - " + TimeUtil.dateFormatChange(curEndTDate, "yyyy-MM-dd", style);
            dateUnit = getString(R.string.week);
            mViewHolder.weightValueUnit.setText(getString(R.string.week));
        }
        // In the week view dateUnit is still empty here, so the date type label is cleared.
        mViewHolder.dateType.setText(dateUnit);
        mViewHolder.selecteDate.setText(date);
    }

    /**
     * Formats a difference with an explicit sign. For weight items the sign is added by hand and
     * the absolute value goes through the engine's conversion, so -1.5 becomes "-" followed by the
     * converted 1.5, and exactly 0 prints as 0.00. Other items use two decimals with "+" added for
     * positive values and the formatter's own minus for negative ones, so 1.234 gives +1.23 and
     * -0.5 gives -0.50.
     */
    private String getCompareValueEx(float compareValue) {
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        String sRet = "";
        if (curItemType == 0 || curItemType == 5) {
            if (compareValue > 0) {
                sRet = "+" + mDataEngine.getWeightExchangeValue(compareValue, "", (byte) 5);
            } else if (compareValue == 0) {
                sRet = "" + new DecimalFormat("##0.00", symbols).format(compareValue);
            } else {
                sRet = "-" + mDataEngine.getWeightExchangeValue(Math.abs(compareValue), "", (byte) 5);
            }
        } else {
            if (compareValue > 0) {
                sRet = "+" + new DecimalFormat("##0.00", symbols).format(compareValue);
            } else {
                sRet = "" + new DecimalFormat("##0.00", symbols).format(compareValue);
            }
        }
        return sRet;
    }

    /**
     * Subtracts the previous period's chart average from the current one. A unit of "%" selects
     * one-decimal plain formatting, and any other unit takes the weight path of getCompareValueEx;
     * the unit text is never appended. For example, averages of 21.5 and 22.3 give a float near
     * -0.8, which prints as -0.8.
     */
    public String getCompareValue(final String unit) {
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        float average = mViewHolder.barChart.getAverage();
        float lasAverage = mViewHolder.barChart.getLasAverage();
        float compareValue = average - lasAverage;
        String sRet = "";
        // No comparison when either period has no data
        if (lasAverage == 0 || average == 0) {
            sRet = "- -";
        } else if (compareValue > 0) {
            sRet = unit.equals("%") ? "+" + new DecimalFormat("##0.0", symbols).format(compareValue) : getCompareValueEx(compareValue);
        } else {
            sRet = unit.equals("%") ? "" + new DecimalFormat("##0.0", symbols).format(compareValue) : getCompareValueEx(compareValue);
        }
        return sRet;
    }

    /**
     * Returns a string resource id rather than text, and setText resolves it; any date type other
     * than 1 or 2 falls back to the last-week label.
     */
    public int getCompareName() {
        if (curDateType == 1) {
            return R.string.trendCompareLastMonth;
        } else if (curDateType == 2) {
            return R.string.trendCompareLastQuarter;
        } else {
            return R.string.trendCompareLastWeek;
        }
    }

    /**
     * Makes sure both periods on screen are cached for the current role and date type, querying
     * the database for any start date with no entry. It returns the rows found for the previous
     * period, or null when that period was already cached. Callers treat null or an empty list as
     * a reason to ask the server for the previous period.
     */
    private List<RoleDataInfo> setRoleDataMap() {
        // Precondition: curRole must have a cache entry, because the chained role and date-type
        // lookups are not null-checked.
        if (roleDataItenMap.get(curRole.getId() + "").get(curDateType + "").get(curStartDate) == null) {
            mDataEngine.findRoleDataWithArgs(roleDataItenMap.get(curRole.getId() + "").get(curDateType + ""), curDateType, curRole.getId(), curStartDate, curEndTDate);
        }

        if (roleDataItenMap.get(curRole.getId() + "").get(curDateType + "").get(curLastStartDate) == null) {
            return mDataEngine.findRoleDataWithArgs(roleDataItenMap.get(curRole.getId() + "").get(curDateType + ""), curDateType, curRole.getId(), curLastStartDate, curLastEndTDate);
        }
        return null;
    }

    /**
     * Requests the role's weight history for a date range, with action "day" or "week" choosing
     * the row granularity, and does nothing when there is no network. The answer is stored in the
     * local day or week table and merged into the cache before the screen is refreshed.
     */
    private void getProfile(final String action, final String startTime, String endTime) {
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            // Each request has its own listener, so its answer reaches the one set here.
            HttpsBusiness api = new HttpsBusiness(getContext());
            // The yyyy-MM-dd period strings are turned into timestamps for the request.
            api.getProfile("weight", TimeUtil.getTimestamp(startTime, "yyyy-MM-dd"),
                    TimeUtil.getTimestamp(endTime, "yyyy-MM-dd"), curRole.getId(), action);
            api.setApiImplListener(new ApiImplListener() {

                // The role id and date type are captured when the request is made, so a response
                // that arrives after the user switches role or date type is still stored under the
                // role and period cache that asked for it.
                int roleId = curRole.getId();
                int dateType = curDateType;

                @Override
                public void onFailure(String errMsg, int errCode) {
                }

                @Override
                public void onSuccess(Object obj, Type dataType) {
                    // A null payload ends the callback without touching the database, the cache or
                    // the view.
                    if (obj != null) {
                        ArrayList<RoleDataInfo> roleDataInfos = new ArrayList<>();
                        if (dataType == JsonRoleDataDayInfo.getType()) {
                            Map<String, RoleDataInfo> gson = JsonRoleDataDayInfo.gson(obj);
                            // An empty answer returns early, so nothing is stored and the view is
                            // not refreshed.
                            if (gson.size() == 0) {
                                return;
                            }
                            RoleDataDayDBUtil mDataDayDBUtil = RoleDataDayDBUtil.getInstance(getContext());
                            for (Map.Entry<String, RoleDataInfo> entry : gson.entrySet()) {
                                // Keys arrive as yyyyMMdd and are stored as yyyy-MM-dd, the form
                                // used for database lookups and period fields elsewhere.
                                String time = TimeUtil.dateFormatChange(entry.getKey(), "yyyyMMdd", "yyyy-MM-dd");
                                // A key that fails to convert stops the loop; entries handled
                                // before it stay saved and are still merged into the cache below.
                                if (TextUtils.isEmpty(time)) {
                                    break;
                                }
                                RoleDataInfo info = entry.getValue();
                                info.setRole_id(roleId);
                                info.setWeight_time(time);
                                roleDataInfos.add(info);
                                // Upsert by date and role: a row is created when none exists for
                                // that date and role, and the existing row is modified otherwise.
                                RoleDataInfo roleDataDay = mDataDayDBUtil.findRoleDataDay(time, roleId);
                                if (roleDataDay == null) {
                                    mDataDayDBUtil.createRoleDataDay(info);
                                } else {
                                    mDataDayDBUtil.modifyRoleDataDay(info);
                                }
                            }
                        } else if (dataType == JsonRoleDataWeekInfo.getType()) {
                            // Week answers follow the same steps as day answers but upsert into
                            // the week table.
                            Map<String, RoleDataInfo> gson = JsonRoleDataWeekInfo.gson(obj);
                            if (gson.size() == 0) {
                                return;
                            }
                            RoleDataWeekDBUtil mDataWeekDBUtil = RoleDataWeekDBUtil.getInstance(getContext());
                            for (Map.Entry<String, RoleDataInfo> entry : gson.entrySet()) {
                                String time = TimeUtil.dateFormatChange(entry.getKey(), "yyyyMMdd", "yyyy-MM-dd");
                                if (TextUtils.isEmpty(time)) {
                                    break;
                                }
                                RoleDataInfo info = entry.getValue();
                                info.setRole_id(roleId);
                                info.setWeight_time(time);
                                roleDataInfos.add(info);
                                if (mDataWeekDBUtil.findRoleDataWeekByTimeAndRoleId(time, roleId) == null) {
                                    mDataWeekDBUtil.createRoleDataWeek(info);
                                } else {
                                    mDataWeekDBUtil.modifyRoleDataWeek(info);
                                }
                            }
                        }
                        if (roleDataItenMap != null) {
                            if (dataType == JsonRoleDataDayInfo.getType()) {
                                // The target cache is chosen from the date type of the request.
                                // Day rows go to the week cache only for a week request and when
                                // there are at most 7 of them; otherwise they go to the month
                                // cache, unless the quarter view asked.
                                if (dateType == 0 && roleDataInfos.size() <= 7) {
                                    mDataEngine.findRoleDataWithArgs(roleDataItenMap.get(roleId + "").get("0"), 0, roleDataInfos);
                                } else if (dateType != 2) {
                                    mDataEngine.findRoleDataWithArgs(roleDataItenMap.get(roleId + "").get("1"), 1, roleDataInfos);
                                }
                            } else if (dataType == JsonRoleDataWeekInfo.getType()) {
                                mDataEngine.findRoleDataWithArgs(roleDataItenMap.get(roleId + "").get("2"), 2, roleDataInfos);
                            }
                            // update reads the current role and period fields, not the captured
                            // ones, so it redraws whatever view is on screen at that moment.
                            update();
                        }
                    }
                }
            });
        }
    }


    /**
     * Builds the x-axis labels and picks the arrays for the current item from the cache entries of
     * the current and previous start dates. The week view has 7 weekday labels starting with
     * Sunday's, the month view has one label per day of the start date's month ("1" to "30" for a
     * 30-day month), and the quarter view has 13 numbered labels.
     */
    private void setChartData() {
        ArrayList<String> xVals = new ArrayList<>();
        int count = 0;
        List<float[]> fList = roleDataItenMap.get(curRole.getId() + "").get(curDateType + "").get(curStartDate);
        List<float[]> lastFloat = roleDataItenMap.get(curRole.getId() + "").get(curDateType + "").get(curLastStartDate);
        float[] datas;
        float[] lastDatas;
        if (curDateType == 0) {
            count = 7;
            xVals.add(getString(R.string.sun));
            xVals.add(getString(R.string.mon));
            xVals.add(getString(R.string.tue));
            xVals.add(getString(R.string.wed));
            xVals.add(getString(R.string.thu));
            xVals.add(getString(R.string.fri));
            xVals.add(getString(R.string.sat));
        } else if (1 == curDateType) {
            count = TimeUtil.getDaysWithDate(curStartDate);
            for (int i = 0; i < count; i++) {
                xVals.add(((i + 1) + ""));
            }
        } else if (2 == curDateType) {
            count = 13;
            for (int i = 0; i < count; i++) {
                xVals.add(((i + 1) + ""));
            }
        }

        // A period with no cache entry is drawn as an all-zero array the length of the label list.
        if (fList != null) {
            datas = fList.get(curItemType);
        } else {
            datas = new float[count];
        }

        if (lastFloat != null) {
            lastDatas = lastFloat.get(curItemType);
        } else {
            lastDatas = new float[count];
        }

        mViewHolder.barChart.setItemData(datas, xVals);
        mViewHolder.barChart.setLastItemData(lastDatas);
    }

    @Override
    public void onScrollingStarted(SelecteScrollView wheel) {

    }

    @Override
    public void onScrollingFinished(SelecteScrollView wheel, int index) {

    }

    /**
     * Date switch handler: resets the view to the period that contains today for the chosen type
     * and to the period right before it. Week and month views fetch day rows and the quarter view
     * fetches week rows.
     */
    @Override
    public void OnChanged(View view, int index) {
        curDateType = index;
        String action = "day";
        if (curDateType == 0) {
            String[] weekDates = TimeUtil.getWeekDateRange(TimeUtil.getCurDate());
            curStartDate = weekDates[0];
            curEndTDate = weekDates[1];
            String[] weekLastDates = TimeUtil.getWeekDateRange(TimeUtil.minusOneDay(curStartDate));
            curLastStartDate = weekLastDates[0];
            curLastEndTDate = weekLastDates[1];
        } else if (1 == curDateType) {
            String[] monthkDates = TimeUtil.getMonthDateRange(TimeUtil.getCurDate());
            curStartDate = monthkDates[0];
            curEndTDate = monthkDates[1];
            String[] monthLastDates = TimeUtil.getMonthDateRange(TimeUtil.minusOneDay(curStartDate));
            curLastStartDate = monthLastDates[0];
            curLastEndTDate = monthLastDates[1];
        } else if (2 == curDateType) {
            action = "week";
            String[] quarterDates = TimeUtil.getQuarterDateRange(TimeUtil.getCurDate());
            curStartDate = quarterDates[0];
            curEndTDate = quarterDates[1];
            String[] quarteLastDates = TimeUtil.getQuarterDateRange(TimeUtil.minusOneDay(curStartDate));
            curLastStartDate = quarteLastDates[0];
            curLastEndTDate = quarteLastDates[1];
        }

        // Only the previous period is sent to the server, when the database found nothing for it
        // or it was already cached; the current period is drawn from the cache as it stands.
        List<RoleDataInfo> roles = setRoleDataMap();
        if (roles == null || roles.size() == 0) {
            getProfile(action, curLastStartDate, curLastEndTDate);
        }
        update();
    }

    @Override
    public void onItemClick(RoleInfo role, int postion) {
        curRole = role;
        mViewHolder.dateSelecte.setChecked(0);
        setIcon();
    }

    @Override
    public void onClick(View view) {
        // A click that isFastClick(500) reports as fast is dropped before any handling.
        if (ScreenUtils.isFastClick(500)) {
            return;
        }
        if (view == mViewHolder.back) {
            getActivity().finish();
        } else if (view == mViewHolder.share) {
            // The index chosen in the share dialog goes to the API's share call together with the
            // host activity.
            final ShareDialog dialog = new ShareDialog(getContext());
            dialog.seOnChangedListener(new OnChangedListener() {
                @Override
                public void OnChanged(View view, int index) {
                    mApi.onShare(getActivity(), index, null);
                }
            });
            dialog.showAtLocation(mViewHolder.barChart, Gravity.BOTTOM, 0, 0);
        } else if (view == mViewHolder.role) {
            mRoleGridDialog = null;
            // The dialog is 90% of the item scroller's width.
            mRoleGridDialog = new RoleGridDialog(getContext(), mRoleInfos, (int) (mViewHolder.roleNameScrollView.getWidth() * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
            mRoleGridDialog.setOnGridItemClicklisenter(this);
            mRoleGridDialog.showDialog();
        } else if (view == mViewHolder.left) {
            // Going back stops once the current start is not later than the role's creation time.
            if (TimeUtil.compareTime(curStartDate, curRole.getCreate_time()) <= 0) {
                Toast.makeText(getContext(), R.string.trendNoDataMore, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The previous period becomes the current one, and the new previous period is the
                // range that holds the day before its start, so each tap moves both periods back
                // by one.
                curStartDate = curLastStartDate;
                curEndTDate = curLastEndTDate;
                String action = "day";
                if (curDateType == 0) {
                    String[] weekdates = TimeUtil.getWeekDateRange(TimeUtil.minusOneDay(curLastStartDate));
                    curLastStartDate = weekdates[0];
                    curLastEndTDate = weekdates[1];
                } else if (1 == curDateType) {
                    String[] monthdates = TimeUtil.getMonthDateRange(TimeUtil.minusOneDay(curLastStartDate));
                    curLastStartDate = monthdates[0];
                    curLastEndTDate = monthdates[1];
                } else if (2 == curDateType) {
                    action = "week";
                    String[] quarterdates = TimeUtil.getQuarterDateRange(TimeUtil.minusOneDay(curLastStartDate));
                    curLastStartDate = quarterdates[0];
                    curLastEndTDate = quarterdates[1];
                }
                List<RoleDataInfo> roles = setRoleDataMap();
                if (roles == null || roles.size() == 0) {
                    getProfile(action, curLastStartDate, curLastEndTDate);
                }
                update();
            }
        } else if (view == mViewHolder.right) {
            // Going forward stops once the current period's end reaches or passes today.
            if (TimeUtil.compareTime(curEndTDate, TimeUtil.getCurDate()) >= 0) {
                Toast.makeText(getContext(), R.string.trendNoDataMore, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The current period becomes the previous one, and the new current period is the
                // range that holds the day after the old end. No query or fetch is made here, so
                // setChartData shows the cached entry for the new start if one was loaded earlier
                // and zeros otherwise.
                curLastStartDate = curStartDate;
                curLastEndTDate = curEndTDate;
                if (curDateType == 0) {
                    String[] weekdates = TimeUtil.getWeekDateRange(TimeUtil.addOneDay(curEndTDate));
                    curStartDate = weekdates[0];
                    curEndTDate = weekdates[1];
                } else if (1 == curDateType) {
                    String[] monthdates = TimeUtil.getMonthDateRange(TimeUtil.addOneDay(curEndTDate));
                    curStartDate = monthdates[0];
                    curEndTDate = monthdates[1];
                } else if (2 == curDateType) {
                    String[] quarterdates = TimeUtil.getQuarterDateRange(TimeUtil.addOneDay(curEndTDate));
                    curStartDate = quarterdates[0];
                    curEndTDate = quarterdates[1];
                }
                update();
            }
        }
    }

    @Override
    public void onChanged(SelecteScrollView wheel, int postion) {
        curItemType = postion;
        markerView.setCurItem(curItemType);
        setRoleDataMap();
        update();
        for (int i = 0; i < mDataTtems.size(); i++) {
            if (i == postion) {
                mDataTtems.get(i).setBackgroundResource(R.drawable.trend_item_on);
            } else {
                mDataTtems.get(i).setBackgroundResource(R.drawable.trend_item_off);
            }
        }
    }

    /**
     * Holder for the views of fragment_trend, filled once in initView.
     */
    private class ViewHolder {
        ImageView back, share, left, right;
        CircleImageView role;
        CustomTextView selecteDate, dateType, avageValue, avageUnit, heightValue, lowValue, compareName, compareValue, weightWalue, weightValueUnit;
        ThreeSwitchButton dateSelecte;
        SelecteScrollView roleNameScrollView;
        CustomBarChart barChart;
    }
}
