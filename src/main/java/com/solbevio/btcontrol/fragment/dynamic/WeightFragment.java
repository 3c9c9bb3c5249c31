/*
 * Shows two weight differences on a report screen hosted by ReportActivity: the current record's
 * weight against an earlier day's record, and against the role's weight goal. Views are looked up
 * once in onCreateView and kept in a ViewHolder. onResume and onHiddenChanged both call initValue,
 * which pulls the current record and role from the host activity and then fills both text pairs.
 * Each difference is rounded to one decimal, given a sign, and passed through StandardUtil for the
 * user's weight unit, with "- -" shown when there is nothing to compare.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportActivity;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.db.RoleDataDayDBUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.text.CustomTextView;

import java.math.BigDecimal;

public class WeightFragment extends Fragment {

    /**
     * Holds the four text views so initValue can refill them on every show without looking them up
     * again.
     */
    private ViewHolder mViewHolder;
    private StandardUtil mStandardUtil;
    private ReportActivity instance;
    private RoleDataInfo mcurDataInfo;
    private RoleInfo mRoleInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cast requires the host to be ReportActivity; this reference is later used to read
        // the current record and role.
        instance = (ReportActivity) getActivity();

        View v = inflater.inflate(R.layout.fragment_weigher_report, container,
                false);

        mViewHolder = new ViewHolder();
        mStandardUtil = StandardUtil.getInstance(getActivity());

        mViewHolder.weightUnit = (CustomTextView) v.findViewById(R.id.weight_unit);
        mViewHolder.weightValue = (CustomTextView) v.findViewById(R.id.weight_value);
        mViewHolder.goalUnit = (CustomTextView) v.findViewById(R.id.goal_unit);
        mViewHolder.goalValue = (CustomTextView) v.findViewById(R.id.goal_value);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up the host's current record each time the fragment resumes; the
        // views already exist because onCreateView runs earlier in the lifecycle.
        initValue();
    }

    private void initValue() {
        // Both values come from the host, so a new selection there appears on the next resume or
        // show.
        mcurDataInfo = instance.getCurDataInfo();
        mRoleInfo= instance.getCurRoleInfo();

        setCompareValue();
        setGoalValue();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment revealed by a show transaction gets no onResume, so this branch refreshes the
        // values when it becomes visible again.
        if (!hidden) {

            initValue();
        }
    }

    private class ViewHolder {
        CustomTextView weightUnit;
        CustomTextView weightValue;
        CustomTextView goalUnit;
        CustomTextView goalValue;
    }


    private void setCompareValue() {


        if (mcurDataInfo!=null){
            mViewHolder.weightUnit.setText(String.format(getString(R.string.reportWeight), getString(mStandardUtil.getWeightExchangeUnit())));

            // Steps back one day from the current record's time, so a record is compared with the
            // day before it unless the clamp below applies.
            String queryTime=TimeUtil.minusDay(mcurDataInfo.getWeight_time(),1);

            String creatTime=mRoleInfo.getCreate_time();

            // never compare against a day before the role was created
            if (TimeUtil.compareTime(queryTime,creatTime)<=0){
                queryTime=creatTime;
            }

            // The comparison record is looked up by the clamped time and the current record's role
            // id; a null result shows "- -" instead.
            RoleDataInfo roleDataInfo=RoleDataDayDBUtil.getInstance(getActivity())
                    .findLastRoleDataByTimeAndRoleId(queryTime,mcurDataInfo.getRole_id());

            if (roleDataInfo!=null){
                // Example: current 70.46 and earlier 70.0 give 0.46, which rounds half-up to 0.5;
                // since 0 < 0.5 < 1 the byte 5 variant is used and the text reads "+" followed by
                // the converted value.
                float value=mcurDataInfo.getWeight()-roleDataInfo.getWeight();
                // one decimal place
                value=new BigDecimal(value).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
                // Zero counts as non-negative and takes the byte 1 branch, so an unchanged weight
                // is shown with a plus sign.
                if (value>=0){
                    if (Float.compare(value,1.0f)<0&&Float.compare(value,0.0f)>0){
                        mViewHolder.weightValue.setText("+"+mStandardUtil.getWeightExchangeValue(value,"", (byte) 5));
                    }else {
                        mViewHolder.weightValue.setText("+"+mStandardUtil.getWeightExchangeValue(value,"", (byte) 1));
                    }
                }else {
                    // The magnitude is passed without its sign and the sign is added as text; for
                    // example -0.8 takes the byte 5 branch and -2.3 the byte 1 branch.
                    if (Float.compare(Math.abs(value),1.0f)<0&&Float.compare(Math.abs(value),0.0f)>0){
                        mViewHolder.weightValue.setText("-"+mStandardUtil.getWeightExchangeValue(Math.abs(value),"", (byte) 5));
                    }else {
                        mViewHolder.weightValue.setText("-"+mStandardUtil.getWeightExchangeValue(Math.abs(value),"", (byte) 1));
                    }
                }

            }else {
                mViewHolder.weightValue.setText("- -");
            }

        }
    }




    private void setGoalValue() {

        if (mcurDataInfo!=null){
            // The goal comes from the role stored in the database for the record's role id, not
            // from the role held by the host.
            RoleInfo roleInfo=RoleDBUtil.getInstance(getActivity()).findRoleById(mcurDataInfo.getRole_id());

            mViewHolder.goalUnit.setText(String.format(getString
                    (R.string.dynamicCompareGoal), getString(mStandardUtil.getWeightExchangeUnit())));

            // An exact zero in either the current weight or the goal means there is no comparison,
            // so "- -" is shown.
            if (Float.compare(mcurDataInfo.getWeight(),0)==0||
                    Float.compare(roleInfo.getWeight_goal(),0)==0){
                mViewHolder.goalValue.setText("- -");
            }else {
                // Example: weight 68.0 with goal 65.0 gives 3.0 and uses the byte 1 variant; 65.3
                // with goal 65.0 gives 0.3 and uses the byte 5 variant.
                float value=mcurDataInfo.getWeight()-roleInfo.getWeight_goal();
                // one decimal place
                value=new BigDecimal(value).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
                if (value>=0){
                    if (Float.compare(Math.abs(value),1.0f)<0&&Float.compare(Math.abs(value),0.0f)>0){
                        mViewHolder.goalValue.setText("+"+mStandardUtil.getWeightExchangeValue(Math.abs(value),"", (byte) 5));
                    }else {
                        mViewHolder.goalValue.setText("+"+mStandardUtil.getWeightExchangeValue(Math.abs(value),"", (byte) 1));
                    }
                }else {
                    if (Float.compare(Math.abs(value),1.0f)<0&&Float.compare(Math.abs(value),0.0f)>0){
                        mViewHolder.goalValue.setText("-"+mStandardUtil.getWeightExchangeValue(Math.abs(value),"", (byte) 5));
                    }else {
                        mViewHolder.goalValue.setText("-"+mStandardUtil.getWeightExchangeValue(Math.abs(value),"", (byte) 1));
                    }
                }

            }
        }

    }

}
