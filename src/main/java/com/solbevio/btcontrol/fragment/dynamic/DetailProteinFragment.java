/*
 * Shows a protein value on the DetailFragment layout. The value comes from RoleDataParser when
 * judgeRlAndBw accepts the record; otherwise it is the host activity's precomputed item value.
 * StandardUtil turns that value into the level that picks the tip. The bar uses fixed breakpoints
 * with no age or sex split.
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

public class DetailProteinFragment extends DetailFragment{
    ReportDetailActivity instance;
    private RoleDataInfo dataInfo;
    private RoleInfo roleInfo;
    private int leve;
    /**
     * The value used for the bar, the level and the empty check, so all three come from the same
     * source.
     */
    private float value;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = (ReportDetailActivity)getActivity();
        dataInfo = instance.getRoleDataInfo();
        roleInfo = instance.getRoleInfo();
        if (dataInfo != null){
            if (RoleDataParser.judgeRlAndBw(dataInfo)) {
                value = RoleDataParser.getProtein(dataInfo);
            } else {
                // When the check fails, the value already held by ReportDetailActivity is used
                // instead of being parsed from the record.
                value = instance.getAxungeProteinItemInfo().getValue();
            }
            leve = StandardUtil.getProteinLevel(value);
            setDataName(getString(R.string.detailProtein),getString(R.string.reportProteinTip));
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
        weightParamProgress.setProgressBackgound(R.mipmap.progress3);
        weightParamProgress.setValueText(value+"");

        weightParamProgress.setStandardName(R.string.reportLow, R.string.reportStandard, R.string.reportHighBone);
        weightParamProgress.setPercent("16", "20");
        // The breakpoints are 10, 16, 20 and 30, and the labels above repeat 16 and 20; a value of
        // 18, for example, sits between the two labels.
        weightParamProgress.setProgress3(value, 10, 16, 20, 30);
    }
    private void initTip(){
        // Levels 1 and 3 both show the bad icon and only level 2 the happy one. Any other level
        // sets no tip.
        switch (leve){
            case 1 :
                setTipState(R.mipmap.detail_bad, getString(R.string.reportProteinStatTip1));
                break;
            case 2 :
                setTipState(R.mipmap.detail_happy, getString(R.string.reportProteinStatTip2));
                break;
            case 3 :
                setTipState(R.mipmap.detail_bad, getString(R.string.reportProteinStatTip3));
                break;
        }
    }
}
