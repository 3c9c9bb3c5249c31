/*
 * Inflates the detail layout and keeps its progress bar, mood image, tip text and title texts in a
 * holder. Subclasses fill these through the protected setters from onActivityCreated, which runs
 * after onCreateView has built the holder. The weight helpers defer to the StandardUtil instance
 * for the current activity, which converts values and units.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.view.WeightParamProgressView;
import com.solbevio.view.text.CustomTextView;

public class DetailFragment extends Fragment {
    /**
     * Null until onCreateView runs; any setter called earlier throws NullPointerException.
     */
    private ViewHolder mHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        mHolder = new ViewHolder();
        mHolder.standardProgress = (WeightParamProgressView) view.findViewById(R.id.detail_standard_progress);
        mHolder.mooodImage = (ImageView) view.findViewById(R.id.detail_mood);
        mHolder.standardTip = (TextView) view.findViewById(R.id.detail_standard_tip);
        mHolder.detailName = (CustomTextView) view.findViewById(R.id.detail_name);
        mHolder.detailNameExplain = (CustomTextView) view.findViewById(R.id.detail_name_explain);
        return view;
    }

    /**
     * The empty state hides the mood image and the bar's pointer and replaces the tip text.
     * INVISIBLE keeps their space in the layout, so nothing shifts.
     */
    public void setEmpryView() {
        mHolder.mooodImage.setVisibility(View.INVISIBLE);
        mHolder.standardTip.setText(R.string.reportDetailEmpty);
        mHolder.standardProgress.setPosinVisibility(View.INVISIBLE);
    }

    /**
     * 返回某个值以及对应的单位
     */
    protected String getUnitWeight(float value, String scaleWeight, byte property) {
        // Delegates to StandardUtil, which returns the value already formatted with its unit.
        return StandardUtil.getInstance(getActivity()).getWeightExchangeValue(value, scaleWeight, property);
    }

    /**
     * 返回单位
     */
    protected String getUnit() {
        // StandardUtil gives a string resource id, which getString turns into text.
        return getString(StandardUtil.getInstance(getActivity()).getWeightExchangeUnit());
    }


    protected WeightParamProgressView getProgressView() {
        return mHolder.standardProgress;
    }


    /**
     * 设置底部心情图和文字
     */
    protected void setTipState(int tipImageId, String tipContent) {
        // Sets the image and the text together, so a later call replaces both.
        mHolder.mooodImage.setImageResource(tipImageId);
        mHolder.standardTip.setText(tipContent);
    }

    /**
     * 设置顶部标题
     */
    protected void setDataName(String dataNamem, String dataNamemExplain) {
        mHolder.detailName.setText(dataNamem);
        mHolder.detailNameExplain.setText(dataNamemExplain);
    }


    /**
     * Holds the views found once in onCreateView, so later setters avoid repeated findViewById
     * calls.
     */
    private class ViewHolder {
        WeightParamProgressView standardProgress;//进度条
        ImageView mooodImage;//心情图
        TextView standardTip;//底部提示
        CustomTextView detailName;//标题
        CustomTextView detailNameExplain;//标题说明
    }
}
