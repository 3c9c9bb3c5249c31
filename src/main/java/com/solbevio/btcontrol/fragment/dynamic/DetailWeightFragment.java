/*
 * Shows the body weight against BMI bands turned into weights for the role's height. A
 * StandardUtil instance handles unit conversion and the BMI-to-weight step, and a static
 * StandardUtil call gives the BMI level that picks the tip. The band edges depend on whether the
 * UI is Chinese. All setup runs in onActivityCreated, once the host activity has the record.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.os.Bundle;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportDetailActivity;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.WeightParamProgressView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DetailWeightFragment extends DetailFragment {

    private RoleDataInfo dataInfo;
    private int leve;
    private RoleInfo mRoleInfo;
    private StandardUtil mStandardUtil;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReportDetailActivity instance = (ReportDetailActivity) getActivity();
        // The instance is needed for unit conversion and BMI-to-weight, while the level comes from
        // a static call.
        mStandardUtil = StandardUtil.getInstance(instance);
        dataInfo = instance.getRoleDataInfo();
        mRoleInfo = instance.getRoleInfo();
        if (dataInfo != null) {
            leve = StandardUtil.getBmiLevel(dataInfo, getContext());
            setDataName(getString(R.string.detailWeight), getString(R.string.reportWeightTip));
            // The tip is set before the bar. Unlike the other detail fragments, there is no
            // empty-view branch for a zero weight.
            initTip();
            WeightParamProgressView weightParamProgress = getProgressView();
            weightParamProgress.setProgressBackgound(R.mipmap.progress4);
            // The shown value is converted using the record's scale weight and scale property, not
            // only its stored weight.
            weightParamProgress.setValueText(mStandardUtil.getWeightExchangeValue(dataInfo.getWeight(), dataInfo.getScaleWeight(), dataInfo.getScaleProperty()));

            float value14, value18_5, value24, value28, value40;
            // The weight at BMI 14 is the left end of the bar.
            value14 = mStandardUtil.getWeightFromBmi(mRoleInfo.getHeight(), 14);
            value18_5 = mStandardUtil.getWeightFromBmi(mRoleInfo.getHeight(), 18.5f);
            // The Chinese UI marks BMIs 18.5, 23.9 and 28, while other languages mark 18.5, 25 and
            // 30. The same two variables hold either pair.
            if(LanguageUIUtil.getInstance(getActivity()).isChinese()){
                value24 = mStandardUtil.getWeightFromBmi(mRoleInfo.getHeight(), 23.9f);
                value28 = mStandardUtil.getWeightFromBmi(mRoleInfo.getHeight(), 28);
            }else{
                value24 = mStandardUtil.getWeightFromBmi(mRoleInfo.getHeight(), 25);
                value28 = mStandardUtil.getWeightFromBmi(mRoleInfo.getHeight(), 30);
            }
            // The weight at BMI 40 is the right end of the bar.
            value40 = mStandardUtil.getWeightFromBmi(mRoleInfo.getHeight(), 40);

            // The bar places the recorded weight against breakpoints derived from the role's
            // height, so a changed height moves every band.
            weightParamProgress.setProgress4(dataInfo.getWeight(), value14, value18_5, value24, value28, value40);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            DecimalFormat form = new DecimalFormat("##0.0", symbols);
            // The labels use the same conversion and scale property as the value text, with an
            // empty second argument, so labels and value read in the same unit.
            weightParamProgress.setPercent(mStandardUtil.getWeightExchangeValue(value18_5, "", dataInfo.getScaleProperty()),
                    mStandardUtil.getWeightExchangeValue(value24, "", dataInfo.getScaleProperty()),
                    mStandardUtil.getWeightExchangeValue(value28, "", dataInfo.getScaleProperty()));
            weightParamProgress.setStandardName(R.string.reportSlim, R.string.reportStandard, R.string.reportHigh, R.string.reportObesity);
        }
    }

    private void initTip() {
        switch (leve) {
            case 1:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportBMISlimTip));
                break;
            case 2:
                setTipState(R.mipmap.detail_happy, getString(R.string.reportBMIStandardTip));
                break;
            case 3:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportBMIExtraTip));
                break;
            case 4:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportBMIObesityTip));
                break;
        }
    }
}
