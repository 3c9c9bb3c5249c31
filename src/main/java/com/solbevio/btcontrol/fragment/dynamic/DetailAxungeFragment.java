/*
 * Fills the shared detail layout from DetailFragment with the axunge reading of the record held by
 * ReportDetailActivity. onActivityCreated takes the record and the user from the host activity and
 * asks StandardUtil for a level. It then sets the title and draws a four-band progress bar whose
 * cut points depend on sex, age and whether the UI language is Chinese. Last, it shows either the
 * empty state for a non-positive value or a tip chosen from the level. The level and the bar's cut
 * points come from separate sources, and nothing in this class ties the two together.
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

public class DetailAxungeFragment extends DetailFragment {
    private RoleDataInfo dataInfo;//当前数据
    private RoleInfo roleInfo;//用户
    private int leve;//等级

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The parent's onCreateView has already run by this point, so the view holder behind
        // getProgressView, setDataName and setTipState is filled.
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is ReportDetailActivity; any other host throws
        // ClassCastException here.
        ReportDetailActivity instance = (ReportDetailActivity) getActivity();
        dataInfo = instance.getRoleDataInfo();
        roleInfo = instance.getRoleInfo();
        // With no record, nothing is filled in and the layout stays as inflated.
        if (dataInfo != null) {
            // The level must be stored before initTip runs, because initTip only reads this field.
            leve = StandardUtil.getAxungeLevel(roleInfo, dataInfo, getActivity());
            setDataName(getString(R.string.detailAxunge), getString(R.string.reportAxungeTip));
            // The bar is drawn even for an empty value; setEmpryView then hides its pointer and
            // the mood image.
            initProgressState();
            if (dataInfo.getAxunge() <= 0) {
                setEmpryView();
            } else {
                initTip();
            }
        }
    }

    private void initProgressState() {
        WeightParamProgressView progressView = getProgressView();
        progressView.setProgressBackgound(R.mipmap.progress4);
        progressView.setValueText(dataInfo.getAxunge() + "");
        // Any sex string other than "男" falls into the second table, and a null sex throws
        // NullPointerException at equals.
        String sex=roleInfo.getSex();
        int age= TimeUtil.getAgeThroughBirthday(roleInfo.getBirthday());
        // Two tables: one for a Chinese UI and one for every other language.
        if(LanguageUIUtil.getInstance(getActivity()).isChinese()){
            if(sex.equals("男")){
                if(age<= 39){
                    // Arguments are the value, a lower end of 5, three inner cut points and an
                    // upper end of 45; setPercent labels the inner points. For example, a man of
                    // 30 with a Chinese UI and a value of 25 sits between the 22 and 27 marks.
                    progressView.setProgress4(dataInfo.getAxunge(), 5f, 11f, 22f, 27f, 45f);
                    progressView.setPercent( "11", "22", "27");
                }else if(age<= 59){
                    progressView.setProgress4(dataInfo.getAxunge(), 5f, 12f, 23f, 28f, 45f);
                    progressView.setPercent( "12", "23", "28");
                }else{
                    progressView.setProgress4(dataInfo.getAxunge(), 5f, 14f, 25f, 30f, 45f);
                    progressView.setPercent( "14", "25", "30");
                }
            }else {//女
                if(age<= 39){
                    progressView.setProgress4(dataInfo.getAxunge(), 5f, 21f, 35f, 40f, 45f);
                    progressView.setPercent( "21", "35", "40");
                }else if(age<= 59){
                    progressView.setProgress4(dataInfo.getAxunge(), 5f, 22f, 36f, 41f, 45f);
                    progressView.setPercent( "22", "36", "41");
                }else {
                    progressView.setProgress4(dataInfo.getAxunge(), 5f, 23f, 37f, 42f, 45f);
                    progressView.setPercent( "23", "37", "42");
                }
            }
        } else {
            if(sex.equals("男")){
                if(age<= 39){
                    progressView.setProgress4(dataInfo.getAxunge(), 5f, 8f, 19.9f, 24.9f, 45f);
                    progressView.setPercent( "8", "19.9", "24.9");
                }else if(age<= 59){
                    progressView.setProgress4(dataInfo.getAxunge(), 5f, 11f, 21.9f, 27.9f, 45f);
                    progressView.setPercent( "11", "21.9", "27.9");
                }else {
                    progressView.setProgress4(dataInfo.getAxunge(), 5f,13f, 24.9f, 29.9f, 45f);
                    progressView.setPercent( "13", "24.9", "29.9");
                }
            }else {//女
                if(age<= 39){
                    progressView.setProgress4(dataInfo.getAxunge(), 5f,21f, 32.9f, 38.9f, 45f);
                    progressView.setPercent( "21", "32.9", "38.9");
                }else if(age<= 59){
                    progressView.setProgress4(dataInfo.getAxunge(), 5f, 23f, 33.9f, 39.9f, 45f);
                    progressView.setPercent( "23", "33.9", "39.9");
                }else{
                    progressView.setProgress4(dataInfo.getAxunge(), 5f, 24f, 35.9f, 41.9f, 45f);
                    progressView.setPercent( "24", "35.9", "41.9");
                }
            }
        }
    }

    /**
     * Levels 1 to 4 each set an image and a text, and only level 2 uses the happy image; any other
     * level leaves the tip as it was.
     */
    private void initTip() {
        switch (leve) {
            case 1:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportAxungeSlimTip));
                break;
            case 2:
                setTipState(R.mipmap.detail_happy, getString(R.string.reportAxungeStandardTip));
                break;
            case 3:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportAxungeExtraTip));
                break;
            case 4:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportAxungeObesityTip));
                break;
        }
    }
}
