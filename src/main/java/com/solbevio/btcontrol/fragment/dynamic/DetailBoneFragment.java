/*
 * Fills the shared detail layout with the bone value of the record from ReportDetailActivity. It
 * draws a three-band bar scaled from one reference value picked by sex and age, shows the value
 * and labels in the user's weight unit through getUnitWeight, and then shows either the empty
 * state for a non-positive value or a tip chosen from StandardUtil's level.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.os.Bundle;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportDetailActivity;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.WeightParamProgressView;

public class DetailBoneFragment extends DetailFragment {
    private RoleDataInfo dataInfo;//当前数据
    private RoleInfo roleInfo;//用户
    private int leve;//等级

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReportDetailActivity instance = (ReportDetailActivity) getActivity();
        dataInfo = instance.getRoleDataInfo();
        roleInfo = instance.getRoleInfo();
        if (dataInfo != null) {
            // The level comes from StandardUtil alone, not from the reference value used for the
            // bar below.
            leve = StandardUtil.getBoneLevel(roleInfo, dataInfo);
            setDataName(getString(R.string.detailBone), getString(R.string.reportBoneTip));
            // The bar is drawn before the empty check, so setEmpryView can hide its pointer
            // afterwards.
            initProgressState();
            if (dataInfo.getBone() <= 0) {
                setEmpryView();
            } else {
                initTip();
            }
        }
    }

    private void initProgressState() {
        WeightParamProgressView progressView = getProgressView();
        progressView.setProgressBackgound(R.mipmap.progress3);
        // The value is converted into the user's weight unit, with an empty scale string and
        // property 1.
        progressView.setValueText(getUnitWeight(dataInfo.getBone(), "", (byte) 1));


        String sex = roleInfo.getSex();
        int age = TimeUtil.getAgeThroughBirthday(roleInfo.getBirthday());
        // Men's brackets are up to 54, 55 to 74 and 75 or older; women's are up to 39, 40 to 60
        // and over 60. A sex that matches neither string sets no bar values at all.
        if (sex.equals("男")) {
            if (age <= 54){
                setBoneProgress(progressView, dataInfo.getBone(), 2.4f);
            }else if( age < 75){
                setBoneProgress(progressView, dataInfo.getBone(), 2.8f);
            }else if( age >= 75){
                setBoneProgress(progressView, dataInfo.getBone(), 3.1f);
            }
        } else if (sex.equals("女")) {
            if (age <= 39){
                setBoneProgress(progressView, dataInfo.getBone(), 1.7f);
            }else if( age <= 60){
                setBoneProgress(progressView, dataInfo.getBone(), 2.1f);
            }else if( age > 60){
                setBoneProgress(progressView, dataInfo.getBone(), 2.4f);
            }
        }
        // The three band names are low, standard and high, set whatever branch ran above.
        progressView.setStandardName(R.string.reportLow, R.string.reportStandard, R.string.reportHighBone);
    }

    /**
     * Bands run from 0.7 to 1.3 times the reference, with the standard band between 0.9 and 1.1
     * times. For example, 2.4 gives about 1.68, 2.16, 2.64 and 3.12, and the labels show 2.16 and
     * 2.64 converted to the user's unit.
     */
    private void setBoneProgress(WeightParamProgressView progressView, float value, float standard) {
        progressView.setProgress3(value, standard*0.7f, standard*0.9f, standard*1.1f, standard*1.3f);
        progressView.setPercent(getUnitWeight(standard*0.9f, "", (byte) 1), getUnitWeight(standard*1.1f, "", (byte) 1));
    }

    /**
     * Levels 1 to 3 map to image and text, and level 3 also uses the happy image; any other level
     * leaves the tip unset.
     */
    private void initTip() {
        switch (leve) {
            case 1:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportBoneLowTip));
                break;
            case 2:
                setTipState(R.mipmap.detail_happy, getString(R.string.reportBoneStandardTip));
                break;
            case 3:
                setTipState(R.mipmap.detail_happy, getString(R.string.reportBoneHightTip));
                break;
        }
    }
}
