/*
 * Fills the shared detail layout with the metabolism value of the record from
 * ReportDetailActivity. It draws a three-band bar scaled from a reference value looked up by sex
 * and age bracket. The level from StandardUtil picks the tip, and a non-positive value switches to
 * the empty state. The level and the reference table are separate sources, so nothing here keeps
 * them consistent.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DetailMetabolismFragment extends DetailFragment {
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
            // The level must be set before either initTip call, since initTip only reads this
            // field.
            leve = StandardUtil.getMetabolismLevel(roleInfo, dataInfo);
            setDataName(getString(R.string.detailMetabolism), getString(R.string.reportMetabolismTip));
            // The tip is set here before the value check. For a non-positive value, setEmpryView
            // later hides the image and replaces the text; otherwise initTip runs a second time
            // with the same level.
            initTip();
            // The bar is drawn before the empty check, so setEmpryView can hide its pointer.
            initProgressState();
            if (dataInfo.getMetabolism() <= 0) {
                setEmpryView();
            } else {
                initTip();
            }
        }
    }

    private void initProgressState() {
        WeightParamProgressView progressView = getProgressView();
        progressView.setProgressBackgound(R.mipmap.progress3);
        // The raw value is shown as is, unlike the bone detail, which converts through
        // getUnitWeight.
        progressView.setValueText(dataInfo.getMetabolism() + "");
        progressView.setStandardName(R.string.reportLow, R.string.reportStandard, R.string.reportHighBone);
        // Age in whole years; it selects the bracket below.
        int age = TimeUtil.getAgeThroughBirthday(roleInfo.getBirthday());
        // Any sex other than "男" uses the second table, and a null sex throws NullPointerException
        // at equals.
        if (roleInfo.getSex().equals("男")) {
            // Brackets are up to 2, 3 to 5, 6 to 8, 9 to 11, 12 to 14, 15 to 17, 18 to 29, 30 to
            // 49, 50 to 69 and 70 or older, each with its own reference value.
            if (age <= 2) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 700);
            } else if (age <= 5) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 900);
            } else if (age <= 8) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1090);
            } else if (age <= 11) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1290);
            } else if (age <= 14) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1480);
            } else if (age <= 17) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1610);
            } else if (age <= 29) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1550);
            } else if (age <= 49) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1500);
            } else if (age <= 69) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1350);
            } else  {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1220);
            }
        } else {
            // Same brackets as above, with this table's own reference values.
            if (age <= 2) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 700);
            } else if (age <= 5) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 860);
            } else if (age <= 8) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1000);
            } else if (age <= 11) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1180);
            } else if (age <= 14) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1340);
            } else if (age <= 17) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1300);
            } else if (age <= 29) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1210);
            } else if (age <= 49) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1170);
            } else if (age <= 69) {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1110);
            } else  {
                setMetabolismprogress(progressView, dataInfo.getMetabolism(), 1010);
            }
        }
    }

    /**
     * Bands run from 0.8 to 1.2 times the reference, with the standard band between 0.95 and 1.05
     * times. For example, 1500 gives 1200, 1425, 1575 and 1800, with labels "1425.0" and "1575.0".
     */
    private void setMetabolismprogress(WeightParamProgressView progressView, float value, int standard) {
        // Forcing '.' as the separator keeps the labels from using a comma in locales whose
        // default decimal separator is a comma.
        DecimalFormatSymbols itemSymbols = new DecimalFormatSymbols();
        // 设置小数分隔符
        itemSymbols.setDecimalSeparator('.');
        // The pattern always prints one decimal place and at least one integer digit.
        DecimalFormat df = new DecimalFormat("##0.0",itemSymbols);
        progressView.setProgress3(value, standard * 0.8f, standard * 0.95f, standard * 1.05f, standard * 1.2f);
        progressView.setPercent(df.format(standard * 0.95f), df.format(standard * 1.05f));
    }

    /**
     * Levels 1 to 3 map to image and text, and level 3 also uses the happy image; any other level
     * leaves the tip as it was.
     */
    private void initTip() {
        switch (leve) {
            case 1:
                setTipState(R.mipmap.detail_bad, getString(R.string.reportMetabolismLowTip));
                break;
            case 2:
                setTipState(R.mipmap.detail_happy, getString(R.string.reportMetabolismStandardTip));
                break;
            case 3:
                setTipState(R.mipmap.detail_happy, getString(R.string.reportMetabolismHightTip));
                break;
        }
    }
}
