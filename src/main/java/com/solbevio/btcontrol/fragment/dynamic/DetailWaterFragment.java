/*
 * Shows a water reading on a three-band bar. Its middle breakpoints depend on the sex string and
 * on whether the age from the stored birthday is over 30, and do not vary with language. The level
 * from StandardUtil, computed from role and record, picks the tip, and a non-positive reading
 * shows the empty view instead.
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

public class DetailWaterFragment extends DetailFragment{


    private RoleDataInfo dataInfo;
    private RoleInfo roleInfo;
    private int leve ;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ReportDetailActivity instance = (ReportDetailActivity)getActivity();
        dataInfo = instance.getRoleDataInfo();
        roleInfo = instance.getRoleInfo();
        if (dataInfo != null){
            // The level needs both role and record, so a missing role affects the level as well as
            // the age and sex checks below.
            leve = StandardUtil.getWaterLevel(roleInfo ,dataInfo);
            setDataName(getString(R.string.detailWater),getString(R.string.reportWaterTip));
            // The bar is configured before the empty check, so it is set even when the reading is
            // not positive.
            initProgressState();
            if (dataInfo.getWater() <= 0){
                setEmpryView();
            }else{
                initTip();
            }
        }
    }

    private void initProgressState(){
        WeightParamProgressView weightParamProgress = getProgressView();
        weightParamProgress.setProgressBackgound(R.mipmap.progress3);
        weightParamProgress.setValueText(dataInfo.getWater()+"");

        // Age splits the thresholds at 30: age 30 or younger uses the first pair, and 31 and above
        // uses the second.
        int age = TimeUtil.getAgeThroughBirthday(roleInfo.getBirthday());

        if (roleInfo.getSex().equals("男")){
            if(age <= 30){
                // 37.8 and 66 are the outer breakpoints in every case; only the middle pair shifts
                // with sex and age. setPercent repeats that pair as text, so the two calls must
                // stay in step.
                weightParamProgress.setProgress3(dataInfo.getWater(), 37.8f, 53.6f, 57.0f, 66f);
                weightParamProgress.setPercent("53.6", "57.0");
            }else{
                weightParamProgress.setProgress3(dataInfo.getWater(), 37.8f, 52.3f, 55.6f, 66f);
                weightParamProgress.setPercent("52.3", "55.6");
            }
        }else{
            if(age <= 30){
                weightParamProgress.setProgress3(dataInfo.getWater(), 37.8f, 49.5f, 52.9f, 66f);
                weightParamProgress.setPercent("49.5", "52.9");
            }else{
                weightParamProgress.setProgress3(dataInfo.getWater(), 37.8f, 48.1f, 51.5f, 66f);
                weightParamProgress.setPercent("48.1", "51.5");
            }
        }
        weightParamProgress.setStandardName(R.string.reportLow, R.string.reportStandard, R.string.reportHighBone);

    }
    private void initTip(){
        // Levels 2 and 3 both use the happy icon, and any other level sets no tip.
        switch (leve){
            case 1 :
                setTipState(R.mipmap.detail_bad, getString(R.string.reportWaterLowTip));
                break;
            case 2 :
                setTipState(R.mipmap.detail_happy, getString(R.string.reportWaterStandardTip));
                break;
            case 3 :
                setTipState(R.mipmap.detail_happy, getString(R.string.reportWaterHightTip));
                break;
        }
    }
}
