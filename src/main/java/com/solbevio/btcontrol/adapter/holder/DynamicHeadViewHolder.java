/*
 * Renders the header row of the dynamic list. It has a title bar with the current role's name,
 * avatar, goal and Bluetooth state, and a weight panel with value, BMI, comparisons, time and a
 * standard badge. Only the ViewGroup constructor creates the inner HeadSet and sets headParm, and
 * it registers the HeadSet on HeadParm through setHeadViewSet so HeadParm can push updates into
 * these views. setData, lockAnim and onClick therefore need that constructor. Clicks on six views
 * are matched by reference and forwarded to HeadParm callbacks.
 */
package com.solbevio.btcontrol.adapter.holder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.helper.HeadParm;
import com.solbevio.btcontrol.helper.HeadViewSet;
import com.solbevio.btcontrol.helper.RoleDataItemParam;
import com.solbevio.btcontrol.helper.RoleDataParser;
import com.solbevio.btlib.util.LogUtil;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.db.WeightTmpDB;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.text.CustomTextView;

public class DynamicHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView addWeight;
    CustomTextView weightUnit;
    CustomTextView weightStanadrd;
    CustomTextView value;
    CustomTextView bmi;
    CustomTextView goalValue;
    CustomTextView lastTag;
    CustomTextView lastTagValue;
    CustomTextView goalTag;
    CustomTextView goalTagValue;
    CustomTextView time;

    FrameLayout tiitleLL;
    ImageView menu;
    ImageView history;
    ImageView headImg;
    CustomTextView name;
    TextView stateView;
    TextView matchText;
    HeadParm headParm;
    HeadSet headSet;

    public DynamicHeadViewHolder(ViewGroup parent, HeadParm headParm) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_head, parent, false));
        this.headParm = headParm;
        headSet = new HeadSet();
        headParm.setHeadViewSet(headSet);

    }

    public DynamicHeadViewHolder(View itemView) {
        super(itemView);

        addWeight = (ImageView) itemView.findViewById(R.id.item_dynamic_head_data_add);
        weightUnit = (CustomTextView) itemView.findViewById(R.id.item_dynamic_head_data_unit);
        weightStanadrd = (CustomTextView) itemView.findViewById(R.id.item_dynamic_head_data_standard);
        value = (CustomTextView) itemView.findViewById(R.id.item_dynamic_head_data_value);
        bmi = (CustomTextView) itemView.findViewById(R.id.item_dynamic_head_data_bmi);
        goalValue = (CustomTextView) itemView.findViewById(R.id.item_dynamic_head_data_goal);
        lastTag = (CustomTextView) itemView.findViewById(R.id.item_dynamic_head_data_last_unit);
        lastTagValue = (CustomTextView) itemView.findViewById(R.id.item_dynamic_head_data_last_value);
        goalTag = (CustomTextView) itemView.findViewById(R.id.item_dynamic_head_data_goal_unit);
        goalTagValue = (CustomTextView) itemView.findViewById(R.id.item_dynamic_head_data_goal_value);
        time = (CustomTextView) itemView.findViewById(R.id.item_dynamic_head_data_time);

        tiitleLL = (FrameLayout) itemView.findViewById(R.id.item_dynamic_title_ll);
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        tiitleLL.setPadding(0, ScreenUtils.getStatusBarHeight(itemView.getContext()), 0, 0);
        menu = (ImageView) itemView.findViewById(R.id.item_dynamic_title_menu);
        history = (ImageView) itemView.findViewById(R.id.item_dynamic_title_history);
        headImg = (ImageView) itemView.findViewById(R.id.item_dynamic_title_head);
        name = (CustomTextView) itemView.findViewById(R.id.item_dynamic_title_name);
        stateView = (TextView) itemView.findViewById(R.id.item_dynamic_title_state);
        matchText = (TextView) itemView.findViewById(R.id.matchText);

        // The holder itself listens to all six clickable views, and onClick tells them apart by
        // reference.
        stateView.setOnClickListener(this);
        matchText.setOnClickListener(this);

        menu.setOnClickListener(this);
        history.setOnClickListener(this);
        headImg.setOnClickListener(this);

        addWeight.setOnClickListener(this);

    }

    /**
     * Steps run in this order: onLockRoleData fills the role and weight views, showing the empty
     * state when roleDataInfo is null. Then setBLEState reapplies the state and message stored in
     * HeadParm, which can swap stateView for matchText.
     */
    public void setData(RoleDataInfo roleDataInfo) {
        headSet.onLockRoleData(roleDataInfo);
        headSet.setBLEState(headParm.getState(), headParm.getMsg(), headParm.getCurrentImge());
    }

    /**
     * Plays the scale pulse on the weight value through HeadSet.
     */
    public void lockAnim() {
        headSet.lockAnim();
    }

    /**
     * Resets the weight panel when there is no record. The value and BMI show 0.0, the comparisons
     * and time show "- -", and the badge loses its text and background. The unit labels still use
     * the current weight unit, so they read the same as on a filled panel.
     */
    private void setEmpty(Context context) {
        //身体指标
        String unit = context.getString(StandardUtil.getInstance(context).getWeightExchangeUnit());
        weightUnit.setText(String.format(context.getString(R.string.reportWeight), unit));
        value.setText("0.0");

        this.bmi.setText(String.format(context.getString(R.string.dynamicBMITag), "0.0"));

        lastTag.setText(String.format(context.getString(R.string.dynamicCompareLastWeek), unit));
        goalTag.setText(String.format(context.getString(R.string.dynamicCompareGoal), unit));

        goalTagValue.setText("- -");
        lastTagValue.setText("- -");

        time.setText(String.format(context.getString(R.string.dynamiWeightTimeTag), "- -"));

        weightStanadrd.setText("");
        weightStanadrd.setBackground(null);
    }


    /**
     * Each branch forwards the clicked view to one HeadParm callback. A click from any other view
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == menu) {
            headParm.onMenuClick(v);
        } else if (v == stateView) {
            headParm.onBLEStateClick(v);
        } else if (v == matchText) {
            headParm.onMatchClick(v);
        } else if (v == history) {
            headParm.onHistotyClick(v);
        } else if (v == headImg) {
            headParm.onHeadImgeClick(v);
        } else if (v == addWeight) {
            headParm.onRoleAdd(v);
        }
    }

    public View getView() {
        return itemView;
    }

    /**
     * Picks between matchText and stateView; the hidden one is set INVISIBLE so both keep their
     * space. matchText shows only when a device is bound, Bluetooth is enabled and WeightTmpDB
     * holds more than zero records for the signed-in account id. Every other case shows stateView.
     * For example, bound and enabled with a count of 0 shows stateView.
     */
    public void initMatchText() {
        if (DataEngine.getInstance(itemView.getContext()).isBluetoothBounded() &&
                CsBtEngine.getInstance(itemView.getContext()).isBluetoothEnable()) {
            long id = PrefsUtil.getInstance(itemView.getContext()).getAccountInfo().getId();
            int mCount = WeightTmpDB.getInstance(itemView.getContext()).getCount(id);
            if (mCount > 0) {
                matchText.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.INVISIBLE);
                LogUtil.i("LIXUN", "============= stateLayout GONE");
            } else {
                matchText.setVisibility(View.INVISIBLE);
                stateView.setVisibility(View.VISIBLE);
                LogUtil.i("LIXUN", "============= stateLayout VISIBLE");
            }
        } else {
            matchText.setVisibility(View.INVISIBLE);
            stateView.setVisibility(View.VISIBLE);
            LogUtil.i("LIXUN", "============= stateLayout VISIBLE");
        }
    }

    /**
     * HeadViewSet implementation that writes into this holder's views. It is the object handed to
     * HeadParm, so HeadParm updates land on this header.
     */
    class HeadSet extends HeadViewSet {
        @Override
        public void showWeightState(RoleDataInfo roleDataInfo) {
            // Weight is converted to the user's chosen unit from the stored weight, scale weight
            // and scale property. BMI is shown as stored.
            String mWeight = StandardUtil.getInstance(itemView.getContext()).getWeightExchangeValue(roleDataInfo.getWeight(), roleDataInfo.getScaleWeight(), roleDataInfo.getScaleProperty());
            value.setText(mWeight);
            bmi.setText(String.format(itemView.getContext().getString(R.string.dynamicBMITag), roleDataInfo.getBmi() + ""));
        }

        @Override
        public void onLockRoleData(RoleDataInfo roleDataInfo) {

            Context context = itemView.getContext();

            // The role section is refreshed from DataEngine's current role before the null check.
            // So the name, avatar and goal update even when there is no weight record.
            RoleInfo role = DataEngine.getInstance(context).getCurRole();
            setRoleView(role);

            if (roleDataInfo == null) {
                setEmpty(context);
            } else {

                // The record time is parsed with the pattern yyyy-MM-dd HH:mm:ss and re-formatted
                // with the app's time_format_style3 pattern.
                time.setText(String.format(context.getString(R.string.dynamiWeightTimeTag), TimeUtil.dateFormatChange(roleDataInfo.getWeight_time(), "yyyy-MM-dd HH:mm:ss", context.getString(R.string.time_format_style3))));
                //身体指标
                String unit = context.getString(StandardUtil.getInstance(context).getWeightExchangeUnit());
                weightUnit.setText(String.format(context.getString(R.string.reportWeight), unit));
                showWeightState(roleDataInfo);
                lastTag.setText(String.format(context.getString(R.string.dynamicCompareLastWeek), unit));
                goalTag.setText(String.format(context.getString(R.string.dynamicCompareGoal), unit));

                // The goal and last-week differences come from DataEngine as ready-made strings.
                goalTagValue.setText(DataEngine.getInstance(context).getGoalCompare(roleDataInfo));
                lastTagValue.setText(DataEngine.getInstance(context).getLastWeekCompare(roleDataInfo));

                // The weight standard name and color come from RoleDataParser.mapWeight. The color
                // is used as a color resource id and drawn into a new 50f-rounded shape, like the
                // badges in the data rows.
                RoleDataItemParam dataItemParam = RoleDataParser.mapWeight(context, roleDataInfo);
                weightStanadrd.setText(dataItemParam.getStandardName());
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(context.getResources().getColor(dataItemParam.getStandardColor()));
                shape.setCornerRadius(50f);
                weightStanadrd.setBackground(shape);
            }
        }

        public void lockAnim() {
            // Both axes scale together through 1, 0.8, 1.1 and back to 1 over 1000 ms. The value
            // shrinks, overshoots and ends at its normal size.
            ObjectAnimator xScaleAnim = ObjectAnimator.ofFloat(value, "scaleX", 1, 0.8f, 1.1f, 1);
            ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(value, "scaleY", 1, 0.8f, 1.1f, 1);

            AnimatorSet animSet = new AnimatorSet();
            animSet.play(xScaleAnim).with(yScaleAnim);
            animSet.setDuration(1000);
            animSet.start();

        }

        @Override
        public void setBLEState(int state, String msg, int currentImge) {
            // A null message leaves the label, its clickability and the matchText choice
            // unchanged. The state and currentImge arguments are not read here.
            if (msg != null) {
                stateView.setText(msg);

                // The label is clickable only while it shows the reportBoundTip text, so only then
                // can a tap reach onBLEStateClick.
                if (msg.equals(itemView.getContext().getString(R.string.reportBoundTip))) {
                    stateView.setClickable(true);
                } else {
                    stateView.setClickable(false);
                }

                initMatchText();
            }

        }

        @Override
        public void setRoleView(RoleInfo role) {
            name.setText(role.getNickname());
            ImageBusiness.setIcon(headImg, role.getIcon_image_path(), R.mipmap.default_head_image);
            Context context = itemView.getContext();
            StandardUtil standardUtil = StandardUtil.getInstance(context);
            // The goal is converted with an empty scale weight and property byte 1. A space and
            // the unit name follow, giving text of the form "<value> <unit>".
            String value = standardUtil.getWeightExchangeValue(role.getWeight_goal(), "", (byte) 1) + " "
                    + context.getString(standardUtil.getWeightExchangeUnit());
            goalValue.setText(String.format(itemView.getContext().getString(R.string.dynamicGoalTag), value));
        }

    }


}
