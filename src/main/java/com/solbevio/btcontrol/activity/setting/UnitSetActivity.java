/*
 * Lets the user pick one length unit and one weight unit on a settings screen. Each choice is
 * stored as an integer code in PrefsUtil, and the matching option image is marked as selected.
 * initView reads the stored codes and highlights the current options. onOtherClick handles a press
 * on one of the six option rows: it redraws that group's highlight, saves the new code, and, while
 * an account is logged in, sends both current codes to the server through HttpsBusiness.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.PrefsUtil;

import java.lang.reflect.Type;

public class UnitSetActivity extends CommonActivity implements View.OnClickListener {
    private static final String TAG = AccountActivity.class.getSimpleName();
    private ViewHolder mViewHolder;
    /**
     * Used only to check the login state before uploading a unit change.
     */
    private DataEngine mDataEngine;

    private PrefsUtil mPrefsUtil;
    private HttpsBusiness mHttpsBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_unit_set, R.string.settingUnit);
        mDataEngine = DataEngine.getInstance(this);
        initView();
    }

    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.lengthM = (ImageView) findViewById(R.id.unit_gmi);
        mViewHolder.lengthC = (ImageView) findViewById(R.id.unit_ychi);
        mViewHolder.weightJ = (ImageView) findViewById(R.id.unit_sjin);
        mViewHolder.weightKG = (ImageView) findViewById(R.id.unit_gjin);
        mViewHolder.weightB = (ImageView) findViewById(R.id.unit_ybang);
        mViewHolder.weightST = (ImageView) findViewById(R.id.unit_st);


        mViewHolder.lengthMButton = (RelativeLayout) findViewById(R.id.button_gmi);
        mViewHolder.lengthCButton = (RelativeLayout) findViewById(R.id.button_ychi);
        mViewHolder.weightJButton = (RelativeLayout) findViewById(R.id.button_sjin);
        mViewHolder.weightKGButton = (RelativeLayout) findViewById(R.id.button_gjin);
        mViewHolder.weightBButton = (RelativeLayout) findViewById(R.id.button_ybang);
        mViewHolder.weightSTButton = (RelativeLayout) findViewById(R.id.button_st);

        mViewHolder.lengthMButton.setOnClickListener(this);
        mViewHolder.lengthCButton.setOnClickListener(this);
        mViewHolder.weightJButton.setOnClickListener(this);
        mViewHolder.weightKGButton.setOnClickListener(this);
        mViewHolder.weightBButton.setOnClickListener(this);
        mViewHolder.weightSTButton.setOnClickListener(this);

        // Both helpers must exist before the stored codes are read below and before any click
        // reaches onOtherClick.
        mPrefsUtil = PrefsUtil.getInstance(this);
        mHttpsBusiness = new HttpsBusiness(this);
        // Both callbacks are empty, so the server reply is ignored and the local choice stays
        // saved whether or not the upload succeeds.
        mHttpsBusiness.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object object, Type type) {

            }

            @Override
            public void onFailure(String message, int errorCode) {

            }
        });

        // Only code 1401 selects the inch highlight; any other stored value falls back to the
        // metric highlight.
        int intLengthUnit = mPrefsUtil.getIntLengthUnit();
        if (intLengthUnit == 1401) {
            lengthInch();
        } else {
            lenthMetric();
        }

        // Codes map to weight highlights as 1401 → weightInch, 1402 → weightJin and 1403 →
        // weightST; any other value shows weightMetric, which is the same highlight that the KG
        // row stores as 1400.
        int intWeightUnit = PrefsUtil.getInstance(this).getIntWeightUnit();
        if (intWeightUnit == 1401) {
            weightInch();
        } else if (intWeightUnit == 1402) {
            weightJin();
        } else if (intWeightUnit == 1403) {
            weightST();
        } else {
            weightMetric();
        }
    }

    @Override
    protected void onOtherClick(View v) {
        // Both stored codes are read first so the upload always carries the pair, with only the
        // tapped group changed. For example, with weight 1402 stored, tapping the lengthC row
        // sends updateUnit(1401, 1402).
        int lengthUnit = mPrefsUtil.getIntLengthUnit();
        int weightUnit = mPrefsUtil.getIntWeightUnit();
        // Each branch redraws the highlight before persisting the code. A view that matches no row
        // skips all branches but still reaches the upload with the stored codes unchanged.
        if (v == mViewHolder.lengthMButton) {
            lenthMetric();
            lengthUnit = 1400;
            mPrefsUtil.setIntLengthUnit(lengthUnit);
        } else if (v == mViewHolder.lengthCButton) {
            lengthInch();
            lengthUnit = 1401;
            mPrefsUtil.setIntLengthUnit(lengthUnit);
        } else if (v == mViewHolder.weightJButton) {
            weightJin();
            weightUnit = 1402;
            mPrefsUtil.setIntWeightUnit(weightUnit);
        } else if (v == mViewHolder.weightKGButton) {
            weightMetric();
            weightUnit = 1400;
            mPrefsUtil.setIntWeightUnit(weightUnit);
        } else if (v == mViewHolder.weightBButton) {
            weightInch();
            weightUnit = 1401;
            mPrefsUtil.setIntWeightUnit(weightUnit);
        } else if (v == mViewHolder.weightSTButton) {
            weightST();
            weightUnit = 1403;
            mPrefsUtil.setIntWeightUnit(weightUnit);
        }
        // 用户已登录时同步到服务器
        if (mDataEngine.isAccountLogined()) {
            mHttpsBusiness.updateUnit(lengthUnit, weightUnit);
        }
    }

    /**
     * Each group has one indicator image and one clickable row per option; a highlight method
     * changes only the images, and the rows only receive clicks.
     */
    private class ViewHolder {
        ImageView lengthM;
        ImageView lengthC;
        ImageView weightJ;
        ImageView weightKG;
        ImageView weightB;
        ImageView weightST;

        RelativeLayout lengthMButton;
        RelativeLayout lengthCButton;
        RelativeLayout weightJButton;
        RelativeLayout weightKGButton;
        RelativeLayout weightBButton;
        RelativeLayout weightSTButton;
    }

    /**
     * Each highlight method sets exactly one image in its group to the selected background and
     * every other image in that group to the unselected one, so calling it also clears whatever
     * was highlighted before.
     */
    private void lenthMetric() {
        mViewHolder.lengthM.setBackgroundResource(R.mipmap.unit_selecte);
        mViewHolder.lengthC.setBackgroundResource(R.mipmap.unit_un_selecte);
    }

    private void lengthInch() {
        mViewHolder.lengthM.setBackgroundResource(R.mipmap.unit_un_selecte);
        mViewHolder.lengthC.setBackgroundResource(R.mipmap.unit_selecte);
    }

    /**
     * The four weight methods follow the same pattern and differ only in which of the four images
     * is marked selected.
     */
    private void weightJin() {
        mViewHolder.weightJ.setBackgroundResource(R.mipmap.unit_selecte);
        mViewHolder.weightKG.setBackgroundResource(R.mipmap.unit_un_selecte);
        mViewHolder.weightB.setBackgroundResource(R.mipmap.unit_un_selecte);
        mViewHolder.weightST.setBackgroundResource(R.mipmap.unit_un_selecte);
    }

    private void weightMetric() {
        mViewHolder.weightJ.setBackgroundResource(R.mipmap.unit_un_selecte);
        mViewHolder.weightKG.setBackgroundResource(R.mipmap.unit_selecte);
        mViewHolder.weightB.setBackgroundResource(R.mipmap.unit_un_selecte);
        mViewHolder.weightST.setBackgroundResource(R.mipmap.unit_un_selecte);
    }

    private void weightInch() {
        mViewHolder.weightJ.setBackgroundResource(R.mipmap.unit_un_selecte);
        mViewHolder.weightKG.setBackgroundResource(R.mipmap.unit_un_selecte);
        mViewHolder.weightB.setBackgroundResource(R.mipmap.unit_selecte);
        mViewHolder.weightST.setBackgroundResource(R.mipmap.unit_un_selecte);
    }

    private void weightST() {
        mViewHolder.weightJ.setBackgroundResource(R.mipmap.unit_un_selecte);
        mViewHolder.weightKG.setBackgroundResource(R.mipmap.unit_un_selecte);
        mViewHolder.weightB.setBackgroundResource(R.mipmap.unit_un_selecte);
        mViewHolder.weightST.setBackgroundResource(R.mipmap.unit_selecte);
    }
}
