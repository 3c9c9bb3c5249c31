/*
 * Fills the shared detail layout with a corpulence value and a five-band bar. The value comes from
 * RoleDataParser.getOd when RoleDataParser.judgeRlAndBw accepts the record; otherwise it comes
 * from an item the host activity already holds. StandardUtil maps that one value to a level from 1
 * to 5, and the level picks the tip. There is no empty-value check, so the bar and the tip are
 * always set once a record exists.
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

public class DetailCorpulentFragment extends DetailFragment {
    private static final String TAG = "DetailCorpulentFragment";
    private RoleDataInfo dataInfo;//当前数据
    private RoleInfo roleInfo;//用户
    private int leve;//等级
    private float value;
    ReportDetailActivity instance;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = (ReportDetailActivity) getActivity();
        dataInfo = instance.getRoleDataInfo();
        roleInfo = instance.getRoleInfo();
        if (dataInfo != null) {
            // The value depends only on which source is chosen here; a null item from the activity
            // would throw at getValue.
            value = RoleDataParser.judgeRlAndBw(dataInfo) ? RoleDataParser.getOd(dataInfo) : instance.getAxungeCorpulentItemInfo().getValue();
            // The level is derived from the chosen value alone, not from the user's profile.
            leve = StandardUtil.getCorpulentLevel(value);
            setDataName(getString(R.string.detailCorpulent), getString(R.string.reportCorpulentTip));

            initProgressState();
            initTip();
        }
    }

    private void initProgressState() {
        WeightParamProgressView progressView = getProgressView();
        progressView.setProgressBackgound(R.mipmap.progress5);
        progressView.setValueText(value + "");
        // The five band names are passed in this fixed order, which the view pairs with its bands.
        progressView.setStandardName(R.string.corState1,R.string.corState3,R.string.corState4,R.string.corState2,R.string.corState5);
        // The four labels mark the inner cut points of the bar set below.
        progressView.setPercent("10", "20", "30","50");
        // Bounds run from -10 to 70, with inner cuts at 10, 20, 30 and 50. For example, a value of
        // 25 sits in the third band, between 20 and 30.
        progressView.setProgress5(value, -10f, 10f, 20, 30, 50f,70f);
    }


    /**
     * Only level 1 uses the happy image; levels 2 to 5 use the bad one, and any other level leaves
     * the tip unset.
     */
    private void initTip() {
        switch (leve) {
            case 1:
                setTipState(R.mipmap.detail_happy, getString(R.string.reportCorpulentStatTip1));
                break;
            case 2:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportCorpulentStatTip2));
                break;
            case 3:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportCorpulentStatTip3));
                break;
            case 4:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportCorpulentStatTip4));
                break;
            case 5:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportCorpulentStatTip5));
                break;
        }
    }
}
