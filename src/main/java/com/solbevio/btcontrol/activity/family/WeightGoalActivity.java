/*
 * Lets the user pick a weight goal for one role on a ruler wheel and saves it to the server.
 * initValue reads the role from the launching intent, shows the standard weight range for its
 * height and places the ruler on the current goal, all in the weight unit chosen in preferences;
 * the ruler works in tenths of that unit. onChanged copies the ruler value into the goal text, and
 * the confirm button converts that text back to kilograms and uploads it. onSuccess copies the
 * server reply into the role, stores it and closes the activity, while onFailure only shows the
 * error.
 */
package com.solbevio.btcontrol.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.json.JsonRoleInfo;
import com.solbevio.view.ruler.RulerWheel;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class WeightGoalActivity extends CommonActivity implements RulerWheel.OnWheelScrollListener, ApiImplListener {
    /**
     * Uploads go through this instance, whose replies come back to onSuccess and onFailure of this
     * activity.
     */
    private HttpsBusiness mApi;
    private ViewHolder mViewHolder;
    private StandardUtil mStandardUtil;
    private RoleInfo mRoleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_goal, R.string.aboutWeightGoal);
        mStandardUtil = StandardUtil.getInstance(this);
        // initView must run first, because initValue writes into the views it collects.
        initView();
        initValue();
    }

    private void initValue() {
        // The launching intent must carry the role under ROLE_KEY; the goal and the height for the
        // standard range come from it.
        mRoleInfo = (RoleInfo) getIntent().getSerializableExtra(RoleInfo.ROLE_KEY);
        float[] weightStandard = StandardUtil.getInstance(this).getWeightStandard(mRoleInfo.getHeight());
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        // The decimal separator is forced to '.' so the goal text can later be read back by
        // Float.valueOf in any locale.
        DecimalFormat mDecimalFormat = new DecimalFormat("##0.0", symbols);
        String standerValue = mDecimalFormat.format(weightStandard[0]) + "-" + mDecimalFormat.format(weightStandard[1]);
        int curUnit = PrefsUtil.getInstance(this).getIntWeightUnit();
        int max = 2000;
        // Goal values from here on are in tenths: a goal of 60.5 kg becomes 605, matching the
        // ruler's integer scale.
        float goalWeight = mRoleInfo.getWeight_goal() * 10;
        // With no goal set, the lower standard bound is used, cut to whole kilograms before
        // scaling: 52.7 gives 52 * 10 = 520, shown as 52.0.
        if (goalWeight == 0)
            goalWeight = (int) weightStandard[0] * 10;
        // 1402: jin (half a kilogram), 1401: pounds
        if (curUnit == 1402) {
            // Limits are also tenths, so 4000 allows up to 400.0 in this unit against 2000 for
            // kilograms; doubling turns a 60.5 kg goal (605) into 1210, shown as 121.0.
            max = 4000;
            weightStandard[0] *= 2;
            weightStandard[1] *= 2;
            goalWeight *= 2;
            standerValue = mDecimalFormat.format(weightStandard[0]) + "-" + mDecimalFormat.format(weightStandard[1]);
        } else if (curUnit == 1401) {
            max = 4500;
            // The tenth-scaled goal and both standard bounds are passed through the
            // kilogram-to-pound conversion.
            goalWeight = mStandardUtil.getExchangeWeight(goalWeight, "KG", "LB");
            weightStandard[0] = mStandardUtil.getExchangeWeight(weightStandard[0], "KG", "LB");
            weightStandard[1] = mStandardUtil.getExchangeWeight(weightStandard[1], "KG", "LB");
            standerValue = mDecimalFormat.format(weightStandard[0]) + "-" + mDecimalFormat.format(weightStandard[1]);
        }
        mViewHolder.standarWeighttValue.setText(standerValue);
        mViewHolder.standarUnit.setText(getString(mStandardUtil.getWeightExchangeUnit()));
        mViewHolder.goalUnit.setText(String.format(getString(R.string.aboutGoalUnit), getString(mStandardUtil.getWeightExchangeUnit())));
        // The ruler takes a whole number of tenths, so Math.round turns 1334.6 into 1335.
        mViewHolder.rulerWheel.setValue(Math.round(goalWeight), max);
        // Dividing by 10 restores the unit value, so 605 shows as 60.5.
        mViewHolder.goalValue.setText("" + mDecimalFormat.format(goalWeight / 10));
    }

    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.standarWeighttValue = (CustomTextView) findViewById(R.id.goal_stander_weight_value);
        mViewHolder.standarUnit = (CustomTextView) findViewById(R.id.goal_stander_weight_unit);
        mViewHolder.goalValue = (CustomTextView) findViewById(R.id.goal_weight_ruler_value);
        mViewHolder.goalUnit = (CustomTextView) findViewById(R.id.goal_weight_ruler_unit);
        mViewHolder.rulerWheel = (RulerWheel) findViewById(R.id.goal_weight_ruler);
        mViewHolder.canel = (ImageView) findViewById(R.id.goal_cancle);
        mViewHolder.sure = (ImageView) findViewById(R.id.goal_sure);
        mViewHolder.sure.setOnClickListener(this);
        mViewHolder.canel.setOnClickListener(this);
        mViewHolder.rulerWheel.setScrollingListener(this);
        mApi = new HttpsBusiness(this);
        mApi.setApiImplListener(this);
    }

    @Override
    protected void onOtherClick(View v) {
        // The goal text is read rather than the ruler, so the saved value is what was last shown.
        if (v == mViewHolder.sure) {
            int curUnit = PrefsUtil.getInstance(this).getIntWeightUnit();
            float goalValue = Float.valueOf(mViewHolder.goalValue.getText() == null ? "0" : mViewHolder.goalValue.getText().toString());
            // The display conversion is undone: 121.0 in jin halves back to 60.5 kg, and pounds go
            // through the pound-to-kilogram conversion.
            if (curUnit == 1402) {
                goalValue /= 2;
            } else if (curUnit == 1401) {
                goalValue = mStandardUtil.getExchangeWeight(goalValue, "LB", "KG");
            }
            // The goal is sent in kilograms as float text, such as "60.5"; the activity stays open
            // until the reply arrives.
            upLoadRole("weight_goal", goalValue + "");
        } else
            finish();
    }

    private void upLoadRole(String key, String value) {
        if (mApi != null)
            mApi.updateRole(key, value, mRoleInfo.getId());
    }

    @Override
    public void onSuccess(Object obj, Type type) {
        DataEngine mDataEngine = DataEngine.getInstance(this);
        // Only role replies are handled; the reply object is turned into JSON and read back with
        // Gson to get a JsonRoleInfo.
        if (obj != null && type == JsonRoleInfo.getType()) {
            Gson gson = new Gson();
            String str = gson.toJson(obj);
            JsonRoleInfo jri = gson.fromJson(str, JsonRoleInfo.class);
            mRoleInfo.setModify_time(jri.getModify_time());
            // A reply without weight_goal keeps the local goal but still takes the server modify
            // time.
            if (jri.getWeight_goal() != null)
                mRoleInfo.setWeight_goal(Float.parseFloat(jri.getWeight_goal()));
            mDataEngine.updateRole(mRoleInfo);
            // The main role is refreshed in DataEngine directly; any other role is handed back to
            // the caller as the result extra.
            if (mDataEngine.isMainRole(mRoleInfo)) {
                mDataEngine.setMainRole(mRoleInfo);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(RoleInfo.ROLE_KEY, mRoleInfo));
            }
            finish();
        }
    }

    @Override
    public void onFailure(String error, int id) {
        // On failure the activity stays open so the user can confirm again.
        showToast(error);
    }

    @Override
    public void onChanged(RulerWheel ruler, int oldValue, int newValue) {
        // The ruler reports tenths, so 1210 shows as 121.0.
        float goalValue = newValue / 10f;
        mViewHolder.goalValue.setText(goalValue + "");
    }

    @Override
    public void onScrollingStarted(RulerWheel wheel) {

    }

    @Override
    public void onScrollingFinished(RulerWheel wheel) {

    }

    /**
     * Holds the views found in initView so later code needs no further lookups.
     */
    private class ViewHolder {
        CustomTextView standarWeighttValue;
        CustomTextView standarUnit;
        CustomTextView goalValue;
        CustomTextView goalUnit;
        RulerWheel rulerWheel;
        ImageView canel;
        ImageView sure;
    }
}
