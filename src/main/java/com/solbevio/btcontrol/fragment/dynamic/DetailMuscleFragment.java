/*
 * Shows a muscle reading on the shared DetailFragment layout. Once the host ReportDetailActivity
 * exists, it reads the person's record and role and gets a level from StandardUtil. It then fills
 * a three-band progress bar and shows either the empty view or a tip. The bar's breakpoints depend
 * on whether the UI is Chinese and on the sex string; outside Chinese they also depend on an age
 * band.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.os.Bundle;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportDetailActivity;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.WeightParamProgressView;

public class DetailMuscleFragment extends DetailFragment{

    private RoleDataInfo dataInfo;
    private RoleInfo roleInfo;
    /**
     * Level returned by StandardUtil.getMuscleLevel. initTip maps it to an icon and text, and a
     * level with no matching case leaves the tip unset.
     */
    private int leve ;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast assumes the fragment is hosted by ReportDetailActivity, which holds the record
        // and role being reported.
        ReportDetailActivity instance = (ReportDetailActivity)getActivity();
        dataInfo = instance.getRoleDataInfo();
        roleInfo = instance.getRoleInfo();
        if (dataInfo != null){
            leve = StandardUtil.getMuscleLevel(roleInfo, dataInfo,getActivity());
            setDataName(getString(R.string.detailMuscle),getString(R.string.reportMuscleTip));
            // The bar is filled before the empty check, so it is set up in both branches. Only a
            // positive muscle value gets a tip.
            initProgressState();
            if (dataInfo.getMuscle() <= 0){
                setEmpryView();
            }else{
                initTip();
            }
        }
    }

    private void initProgressState(){
        WeightParamProgressView weightParamProgress = getProgressView();
        weightParamProgress.setProgressBackgound(R.mipmap.progress3);
        // String concatenation shows the raw value, with no unit conversion or rounding.
        weightParamProgress.setValueText(dataInfo.getMuscle()+"");


        // Age comes from the stored birthday and is used only by the non-Chinese branch.
        int age = TimeUtil.getAgeThroughBirthday(roleInfo.getBirthday());
        if (LanguageUIUtil.getInstance(getActivity()).isChinese()){
            if (roleInfo.getSex().equals("男")){
                // The four numbers are the bar's breakpoints. setPercent repeats the middle two as
                // labels, so both calls must change together.
                weightParamProgress.setProgress3(dataInfo.getMuscle(), 26 ,  31 , 38 , 39);
                weightParamProgress.setPercent("31", "38");
            }else{
                weightParamProgress.setProgress3(dataInfo.getMuscle(), 21 ,  25 , 29 , 30);
                weightParamProgress.setPercent("25", "29");
            }
        }else{
            if (roleInfo.getSex().equals("男")){
                // The bands are 39 or under, 40 to 59, and 60 or over. For example, age 39 uses
                // 33.3/39.3 and age 40 uses 33.1/39.1.
                if(age <= 39){
                    weightParamProgress.setProgress3(dataInfo.getMuscle(), 21 ,  33.3f , 39.3f , 55);
                    weightParamProgress.setPercent("33.3", "39.3");
                }else if (age > 39 && age <= 59){
                    weightParamProgress.setProgress3(dataInfo.getMuscle(), 21 ,  33.1f , 39.1f , 55);
                    weightParamProgress.setPercent("33.1", "39.1");
                }else{
                    weightParamProgress.setProgress3(dataInfo.getMuscle(), 21 ,  32.9f , 38.9f , 55);
                    weightParamProgress.setPercent("32.9", "38.9");
                }
            }else{
                if(age <= 39){
                    weightParamProgress.setProgress3(dataInfo.getMuscle(), 14 ,  24.3f , 30.3f , 45);
                    weightParamProgress.setPercent("24.3", "30.3");
                }else if (age > 39 && age <= 59){
                    weightParamProgress.setProgress3(dataInfo.getMuscle(), 14 ,  24.1f , 30.1f , 45);
                    weightParamProgress.setPercent("24.1", "30.1");
                }else {
                    weightParamProgress.setProgress3(dataInfo.getMuscle(), 14 ,  23.9f , 29.9f , 45);
                    weightParamProgress.setPercent("23.9", "29.9");
                }
            }
        }

        weightParamProgress.setStandardName(R.string.reportLow, R.string.reportStandard, R.string.reportHighBone);
    }
    private void initTip(){
        if(LanguageUIUtil.getInstance(getActivity()).isChinese()){
            switch (leve){
                case 1 :
                    setTipState(R.mipmap.detail_bad, getString(R.string.reportMuscleLowTip));
                    break;
                case 2 :
                    setTipState(R.mipmap.detail_happy, getString(R.string.reportMuscleStandardTip));
                    break;
                case 3 :
                    setTipState(R.mipmap.detail_happy, getString(R.string.reportMuscleHightTip));
                    break;
            }
        }else{
            // Outside the Chinese UI, levels 2, 3 and 4 fall through to the same standard tip, and
            // only level 1 gets the low tip.
            switch (leve){
                case 1 :
                    setTipState(R.mipmap.detail_bad, getString(R.string.reportMuscleLowTip));
                    break;
                case 2 :

                case 3 :

                case 4 :
                    setTipState(R.mipmap.detail_happy, getString(R.string.reportMuscleStandardTip));
                    break;
            }
        }
    }


}
