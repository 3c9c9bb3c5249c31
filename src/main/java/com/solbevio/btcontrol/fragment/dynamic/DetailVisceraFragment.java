/*
 * Shows a viscera reading from the record on a four-band bar with fixed breakpoints. StandardUtil
 * gives a level that picks one of four tips, or the empty view is shown when the reading is not
 * positive.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportDetailActivity;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.view.WeightParamProgressView;

public class DetailVisceraFragment extends DetailFragment{


    private RoleDataInfo dataInfo;
    private int leve;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ReportDetailActivity instance = (ReportDetailActivity)getActivity();
        dataInfo = instance.getRoleDataInfo();
        if (dataInfo != null){
            leve = StandardUtil.getVisceraLevel(dataInfo);
            setDataName(getString(R.string.detailViscera),getString(R.string.reportVisceraTip));
            initProgressState();
            if (dataInfo.getViscera() <= 0){
                setEmpryView();
            }else{
                initTip();
            }
        }
    }

    private void initProgressState(){
        WeightParamProgressView weightParamProgress = getProgressView();
        weightParamProgress.setProgressBackgound(R.mipmap.progress4);
        weightParamProgress.setValueText(dataInfo.getViscera()+"");
        // The breakpoints 0, 1, 9, 14 and 30 frame four bands, and the inner three are repeated as
        // labels. For example, a reading of 10 lies between 9 and 14.
        weightParamProgress.setProgress4(dataInfo.getViscera(), 0, 1, 9, 14,30);
        weightParamProgress.setPercent("1", "9", "14");
    }
    private void initTip(){
        // Only level 2 gets the happy icon; levels 1, 3 and 4 all show the bad one.
        switch (leve){
            case 1 :
                setTipState(R.mipmap.detail_bad, getString(R.string.reportVisceraSlimTip));
                break;
            case 2 :
                setTipState(R.mipmap.detail_happy, getString(R.string.reportVisceraStandardTip));
                break;
            case 3 :
                setTipState(R.mipmap.detail_bad, getString(R.string.reportVisceraExtraTip));
                break;
            case 4 :
                setTipState(R.mipmap.detail_bad, getString(R.string.reportVisceraObesityTip));
                break;

        }
    }

}
