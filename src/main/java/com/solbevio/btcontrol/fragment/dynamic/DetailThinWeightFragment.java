/*
 * Shows a weight figure that RoleDataParser derives from the record and the role. The bar has four
 * bands, and every breakpoint is a multiple of the squared height in metres, so the scale moves
 * with the person's height. The level from StandardUtil picks one of four tips, and a non-positive
 * value shows the empty view instead.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.os.Bundle;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportDetailActivity;
import com.solbevio.btcontrol.helper.RoleDataParser;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.WeightParamProgressView;

public class DetailThinWeightFragment extends DetailFragment{
    ReportDetailActivity instance;
    private RoleDataInfo dataInfo;
    private RoleInfo roleInfo;
    private int leve;
    private float value;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = (ReportDetailActivity)getActivity();
        dataInfo = instance.getRoleDataInfo();
        roleInfo = instance.getRoleInfo();
        if (dataInfo != null){
            // The value and its level both need the role as well as the record, so the role must
            // be loaded with the record.
            value = RoleDataParser.getThinWeight(dataInfo,roleInfo);
            leve = StandardUtil.getThinLevel(value,roleInfo,dataInfo);
            setDataName(getString(R.string.detailThinWeight),getString(R.string.reportThinWeightTip));
            initProgressState();
            if (value <= 0){
                setEmpryView();
            }else{
                initTip();
            }
        }
    }

    private void initProgressState(){
        WeightParamProgressView weightParamProgress = getProgressView();
        weightParamProgress.setProgressBackgound(R.mipmap.progress_thin);
        // The value text goes through the same getUnitWeight call as the labels, so value and
        // labels share one format.
        weightParamProgress.setValueText(getUnitWeight(value, "",(byte) 5));
        weightParamProgress.setStandardName(R.string.thinState1,R.string.thinState2,R.string.thinState3,R.string.thinState4);
        // height in metres; thresholds are index values times height squared
        float heightMeters = roleInfo.getHeight()/100.f;
        // For example, a height of 170 cm gives 1.7 m and 2.89 m². The labels are then 18×2.89 =
        // 52.02, 20×2.89 = 57.8 and 23×2.89 = 66.47, each passed through getUnitWeight.
        weightParamProgress.setPercent(getUnitWeight(18.0f*heightMeters*heightMeters,"",(byte) 5),
                getUnitWeight(20.0f*heightMeters*heightMeters,"",(byte) 5)
                ,getUnitWeight(23.0f*heightMeters*heightMeters,"",(byte) 5)
        );

        // The bar spans 16 to 26 times the squared height, which is 46.24 to 75.14 for 170 cm,
        // with the three label values as inner breakpoints. A height of 0 collapses every
        // breakpoint to 0.
        weightParamProgress.setProgress4(value, 16.0f*heightMeters*heightMeters,18.0f*heightMeters*heightMeters,20.0f*heightMeters*heightMeters,23.0f*heightMeters*heightMeters,26.0f*heightMeters*heightMeters);
    }

    private void initTip(){
        // There are four states, matching the four standard names set above. Only level 1 shows
        // the bad icon.
        switch (leve){
            case 1:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportThinWeightStatTip1));
                break;
            case 2 :
                setTipState(R.mipmap.detail_happy, getString(R.string.reportThinWeightStatTip2));
                break;
            case 3 :
                setTipState(R.mipmap.detail_happy, getString(R.string.reportThinWeightStatTip3));
                break;
            case 4 :
                setTipState(R.mipmap.detail_happy, getString(R.string.reportThinWeightStatTip4));
                break;
        }
    }
}
