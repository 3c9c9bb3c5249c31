/*
 * Shows the overall report score, how many parameters are reached and unreached, and a summary
 * tip. The views are looked up once in onCreateView. onResume, and onHiddenChanged when the
 * fragment is shown, both re-read the current record and role from the host ReportActivity.
 * DataEngine then recomputes the score and the reached and unreached lists. The tip is chosen from
 * the unreached count first, then from score bands.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.mode.ParamStandardInfo;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

public class ScaleFragment extends Fragment{

    /**
     * Holds the four text views found in onCreateView, so each refresh reuses them without
     * searching the layout again.
     */
    private ViewHolder mViewHolder;
    private class ViewHolder{
        CustomTextView fateValue;
        CustomTextView unReachCount;
        CustomTextView reachCount;
        CustomTextView tip;

    }

    private DataEngine mDataEngine;
    private ReportActivity instance;

    private RoleDataInfo mcurDataInfo;
    private RoleInfo mcurRoleInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host is ReportActivity, which supplies the current record and role
        // on every refresh.
        instance = (ReportActivity) getActivity();
        mDataEngine = DataEngine.getInstance(instance);
        View v = inflater.inflate(R.layout.fragment_scale_report, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.fateValue = (CustomTextView) v.findViewById(R.id.fate_value);
        mViewHolder.unReachCount = (CustomTextView) v.findViewById(R.id.fate_unreach_count);
        mViewHolder.reachCount = (CustomTextView) v.findViewById(R.id.fate_reach_count);
        mViewHolder.tip = (CustomTextView) v.findViewById(R.id.fate_tip);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The record is re-read on every resume, so the score follows whatever the activity
        // currently holds.
        initValue();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
       // Showing a hidden fragment does not call onResume, so this refresh keeps the numbers
       // current after a hide and show.
       if (!hidden){
           initValue();
       }
    }

    private void initValue(){
        mcurDataInfo = instance.getCurDataInfo();
        mcurRoleInfo = instance.getCurRoleInfo();
        setCodeAndTip();
    }

    private void setCodeAndTip() {

        // The score decides the tip band further down.
        int fate = mDataEngine.calculateCode(mcurDataInfo, mcurRoleInfo);
        mViewHolder.fateValue.setText(fate + "");
        ArrayList<ParamStandardInfo> listReach = new ArrayList<>();
        ArrayList<ParamStandardInfo> listUnReach = new ArrayList<>();

        // The engine fills the two empty lists passed in. Only their sizes are used here.
        mDataEngine.calculateReachAndUnReach(mcurDataInfo, mcurRoleInfo, listReach, listUnReach);

        int reachCount = listReach.size();
        int unReachCount = listUnReach.size();

        // The Turkish UI uses text sizes two points smaller (30/30/28 against 32/32/30).
        if (LanguageUIUtil.getInstance(instance).isTurkey()) {
            mViewHolder.unReachCount.setTextSize(30);
            mViewHolder.reachCount.setTextSize(30);
            mViewHolder.tip.setTextSize(28);
        } else {
            mViewHolder.unReachCount.setTextSize(32);
            mViewHolder.reachCount.setTextSize(32);
            mViewHolder.tip.setTextSize(30);
        }

        // The counts go into the format as strings here, while the tip formats below receive them
        // as ints.
        mViewHolder.unReachCount.setText(String.format(getString(R.string.reportUnreach), unReachCount + ""));
        mViewHolder.reachCount.setText(String.format(getString(R.string.reportreach), reachCount + ""));

        // When nothing is unreached, reportStandard4 is shown whatever the score. Otherwise the
        // score picks the tip: under 60, 60 to 74, or 75 and over. For example, a score of 70 with
        // 2 unreached picks reportStandard2.
        if (unReachCount == 0) {
            mViewHolder.tip.setText(R.string.reportStandard4);
        } else if (fate < 60) {
            mViewHolder.tip.setText(String.format(getString(R.string.reportStandard1), reachCount, unReachCount));
        } else if (fate < 75) {
            mViewHolder.tip.setText(String.format(getString(R.string.reportStandard2), reachCount, unReachCount));
        } else {
            mViewHolder.tip.setText(String.format(getString(R.string.reportStandard3), reachCount, unReachCount));
        }
    }
}
