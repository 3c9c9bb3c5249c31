/*
 * Shows a full-screen popup with two wheels for picking a body weight in stone and pounds. The
 * starting value comes from the caller as a stone:pound string. When that string is empty, it
 * comes from the role's latest stored weight or a sex-based default, converted from kilograms.
 * Wheel selections update stValue and lbValue, keeping pounds within 0 to 6 at 31 stone and 0 to
 * 13 otherwise. OK forwards the click to the inherited listener l, which can read the values
 * through the getters, and every button closes the popup. Outside the dynamic mode, the popup also
 * shows the standard weight range for the role's height.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.R;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

public class STWeightSelectDialog extends BasePopudialog implements
        View.OnClickListener, TosAdapterView.OnItemSelectedListener {

    private WheelViewAdapter stAdapter;
    private WheelViewAdapter lbAdapter;
    /**
     * Mode flags compared against mShowMode: the dynamic mode inflates the inch-select layout and
     * skips the standard weight row.
     */
    public static int MODE_EDIT_TARGET_WEIGHT = 0;
    public static int MODE_DYNAMIC_ADD_WEIGHT = 1;
    private RoleInfo mCurInfo;

    private int mShowMode;
    private Context mContext;
    /**
     * Current selection, first set from the parsed start value and then updated by wheel events.
     */
    private int stValue;
    private int lbValue;
    private ViewHolder mHolder;

    /**
     * Give the last chosen stone and pound values, for use after the OK callback.
     */
    public int getStValue() {
        return stValue;
    }

    public int getLbValue() {
        return lbValue;
    }


    /**
     * Sets up no content view; only the other constructor builds the wheels.
     */
    public STWeightSelectDialog(Context context) {
        super(context);
    }

    public STWeightSelectDialog(Context context, String Value, int mode, RoleInfo curRole) {
        super(context);
        mContext = context;
        mShowMode = mode;
        mCurInfo = curRole;
        // An empty string means no preset, so a start value is derived from stored data.
        if (Value.length() == 0) {
            Value = initValue();
        }
        // value has the form "stone:pounds"
        String[] hs = Value.split(":");
        // If the string does not split into exactly two parts, initRootView is skipped and the
        // popup has no content.
        if (hs.length == 2) {

            this.stValue = Integer.parseInt(hs[0]);
            // Pounds may carry a fraction, and the cast truncates it, so "9:10.7" gives 9 stone
            // and 10 pounds.
            this.lbValue = (int) Float.parseFloat(hs[1]);
            initRootView(context);
        }
    }

    private String initValue() {
        float ruleValue;
        // The stored weight is treated as kilograms, since the result is passed to KG2ST.
        RoleDataInfo info = RoleDataDBUtil.getInstance(mContext).findLastRoleDataByRoleId(mCurInfo.getId());
        if (info != null) {
            // Truncated to whole kilograms and capped at 199, so 210.4 becomes 199 before
            // conversion.
            ruleValue = (int) info.getWeight();
            if (ruleValue >= 200) {
                ruleValue = 199;
            }
        } else {
            // With no record, the default depends on the sex of the current role from DataEngine,
            // not mCurInfo: 60 when it matches this literal, otherwise 50.
            if (DataEngine.getInstance(mContext).getCurRole().getSex().equals("男")) {
                ruleValue = 60;
            } else {
                ruleValue = 50;
            }
        }
        return WeightUnitUtil.KG2ST(ruleValue);
    }

    private void initRootView(Context context) {
        View contentView;
        // Both layouts must contain the same wheel, button and label ids looked up below.
        if (mShowMode == MODE_DYNAMIC_ADD_WEIGHT)
            contentView = LayoutInflater.from(context).inflate(R.layout.item_inch_select_view, null);
        else
            contentView = LayoutInflater.from(context).inflate(R.layout.item_stweight_select_view, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwindow_anim_style);

        mHolder = new ViewHolder();
        mHolder.no = (ImageView) contentView
                .findViewById(R.id.height_select_button_no);
        mHolder.ok = (ImageView) contentView
                .findViewById(R.id.height_select_button_ok);
        mHolder.cancle = contentView.findViewById(R.id.height_cancleView);
        mHolder.no.setOnClickListener(this);
        mHolder.ok.setOnClickListener(this);
        mHolder.cancle.setOnClickListener(this);
        TextView stText = (TextView) contentView
                .findViewById(R.id.height_text_view_feet);
        stText.setText(mContext.getString(R.string.stalias));
        TextView lbText = (TextView) contentView
                .findViewById(R.id.height_text_view_inch);
        lbText.setText(mContext.getString(R.string.pounds));
        mHolder.stView = (WheelView) contentView
                .findViewById(R.id.height_select_wheel_view_feet);
        // Stone wheel built with bounds 0 and 31, matching the 31-stone limit applied to pounds.
        stAdapter = new WheelViewAdapter(mContext, 0, 31);
        stAdapter.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The value itself is used as the wheel position, so with a range starting at 0, position
        // n shows n.
        initWheelView(mHolder.stView, stAdapter, stValue);
        mHolder.stView.setOnItemSelectedListener(this);

        mHolder.lbView = (WheelView) contentView
                .findViewById(R.id.height_select_wheel_view_inch);

        // at 31 stone only 0..6 pounds are allowed
        if (stValue == 31) {
            lbAdapter = new WheelViewAdapter(mContext, 0, 6);
        } else {
            lbAdapter = new WheelViewAdapter(mContext, 0, 13);
        }
        lbAdapter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        initWheelView(mHolder.lbView, lbAdapter, lbValue);
        mHolder.lbView.setOnItemSelectedListener(this);

        // Only the target-weight layout has the standard weight views, so they are looked up only
        // outside the dynamic mode.
        if (mShowMode != MODE_DYNAMIC_ADD_WEIGHT) {
            mHolder.standarWeighttValue = (CustomTextView) contentView.findViewById(R.id.st_stander_weight_value);
            mHolder.standarUnit = (CustomTextView) contentView.findViewById(R.id.st_stander_weight_unit);
            initStandardValue();
        }
    }

    private void initStandardValue() {
        if (mCurInfo == null)
            mCurInfo = DataEngine.getInstance(mContext).getCurRole();
        // s[0] and s[1] are the low and high ends of the standard weight for the role's height,
        // shown as low-high with the unit from getWeightExchangeUnit.
        float[] s = StandardUtil.getInstance(mContext).getWeightStandard(mCurInfo.getHeight());
        String value = StandardUtil.getInstance(mContext).getWeightExchangeValue(s[0], "", (byte) 1) + "-"
                + StandardUtil.getInstance(mContext).getWeightExchangeValue(s[1], "", (byte) 1);
        mHolder.standarWeighttValue.setText(value);
        mHolder.standarUnit.setText(mContext.getString(StandardUtil.getInstance(mContext).getWeightExchangeUnit()));
    }

    private void initWheelView(WheelView view, WheelViewAdapter adapter,
                               int position) {
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setAdapter(adapter);
        view.setSelection(position);
        // Colours the item at the chosen position black and the others dark grey; the same call is
        // repeated on each selection.
        adapter.setTextColor(position, Color.BLACK,
                mContext.getResources().getColor(R.color.darkGrey));
    }

    @Override
    public void onClick(View v) {
        // Only OK is forwarded, and only when a listener is set; the no and cancel views just fall
        // through to dismiss.
        if (v == mHolder.ok && l != null) {
            l.onClick(mHolder.ok);
        }
        dismiss();
    }

    @Override
    public void onItemSelected(TosAdapterView<?> arg0, View view, int arg2,
                               long arg3) {
        if (arg0 == mHolder.stView) {
            stAdapter.setTextColor(arg2, Color.BLACK,
                    mContext.getResources().getColor(R.color.darkGrey));
            stAdapter.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            TextView text = (TextView) view;
            // The stone is parsed from the selected item's text rather than taken from its
            // position.
            stValue = Integer.parseInt(text.getText().toString());
            // Changing the stone resizes the pound range to 0..6 or 0..13; lbValue is then the
            // pound the wheel shows, which the smaller range may have lowered.
            if (stValue == 31) {
                lbAdapter.setDateRanger(6);
            } else {
                lbAdapter.setDateRanger(13);
            }
            lbValue = mHolder.lbView.getSelectedItemPosition();
        } else if (arg0 == mHolder.lbView) {
            lbAdapter.setTextColor(arg2, Color.BLACK,
                    mContext.getResources().getColor(R.color.darkGrey));
            lbAdapter.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TextView text = (TextView) view;
            lbValue = Integer.parseInt(text.getText().toString());
            // A pound above 6 at 31 stone is clamped, so 31 stone and 9 pounds becomes 31 stone
            // and 6 pounds.
            if (stValue == 31 && lbValue > 6) {
                lbValue = 6;
            }

        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> arg0) {

    }

    /**
     * Views from the inflated layout; the standard weight fields stay null in dynamic mode.
     */
    class ViewHolder {
        WheelView stView;
        WheelView lbView;
        ImageView no;
        ImageView ok;
        View cancle;
        CustomTextView standarWeighttValue;
        CustomTextView standarUnit;
    }
}
