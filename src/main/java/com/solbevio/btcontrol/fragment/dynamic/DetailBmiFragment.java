/*
 * Fills the shared detail layout with the BMI of the record from ReportDetailActivity. It reads
 * the level from StandardUtil, sets the title and tip, and then draws a four-band bar from 14 to
 * 40 whose inner cut points depend on whether the UI is Chinese. Unlike the other detail
 * fragments, it has no empty-value check, so a tip is always chosen from the level.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.os.Bundle;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportDetailActivity;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.view.WeightParamProgressView;

public class DetailBmiFragment extends DetailFragment {
    private RoleDataInfo dataInfo;//当前数据
    private int leve;//等级

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReportDetailActivity instance = (ReportDetailActivity) getActivity();
        dataInfo = instance.getRoleDataInfo();
        if (dataInfo != null) {
            // The level is computed before initTip, which reads it.
            leve = StandardUtil.getBmiLevel(dataInfo,getContext());
            setDataName(getString(R.string.detailBmi), getString(R.string.reportBMITip));
            initTip();
            WeightParamProgressView progressView = getProgressView();
            progressView.setProgressBackgound(R.mipmap.progress4);
            progressView.setValueText(dataInfo.getBmi() +"");
            if(LanguageUIUtil.getInstance(getActivity()).isChinese()){
                // Chinese UI inner cut points are 18.5, 23.9 and 28. For example, a BMI of 25 sits
                // between 23.9 and 28.
                progressView.setProgress4(dataInfo.getBmi(), 14f, 18.5f, 23.9f, 28f, 40f);
                progressView.setPercent("18.5", "23.9","28");
            }else {
                // The other table uses 25 and 30 as its upper cut points; the bare 30 is an int
                // widened to float.
                progressView.setProgress4(dataInfo.getBmi(), 14f, 18.5f, 25f, 30, 40f);
                progressView.setPercent( "18.5", "25", "30");
            }
        }
    }

    /**
     * Levels 1 to 4 map to image and text; any other level leaves the tip unset.
     */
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
