/*
 * Builds the settings list from two parallel lists of string and icon resource IDs, where 0 marks
 * a grey spacer and 1 marks the logout footer. getView creates a new view on every call and does
 * not reuse convertView. Normal rows inflate item_setting; the spacer and footer are built in
 * code. The logout button appears only while an account is logged in, and its clicks go to the
 * listener given to setOnClickListener.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.DataCleanManager;
import com.solbevio.view.button.SwitchButton;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Both lists share indices, so any change must be made to both at the same position.
     */
    private List<Integer> settingName;
    private List<Integer> settingDrawble;
    private OnChangedListener changedListener;
    private ViewHolder viewHolder;
    private View.OnClickListener l;

    public SettingAdapter(Context mContext) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        initList();
    }

    private void initList() {
        settingName = new ArrayList<>();
        settingName.add(R.string.settingAccount);
        settingName.add(R.string.settingUnit);
        settingName.add(R.string.settingWeightTip);
        // 0 marks a spacer row, not a resource ID.
        settingName.add(0);
        settingName.add(R.string.settingFeedback);
        settingName.add(R.string.settingAboutOkok);
        settingName.add(0);
        settingName.add(R.string.settingClear);
        settingName.add(R.string.settingGoogleFit);
        // 1 marks the logout footer row.
        settingName.add(1);


        settingDrawble = new ArrayList<>();
        settingDrawble.add(R.mipmap.setting_accout);
        settingDrawble.add(R.mipmap.setting_unit);
        settingDrawble.add(R.mipmap.setting_remind);
        settingDrawble.add(0);
        settingDrawble.add(R.mipmap.setting_feedback);
        settingDrawble.add(R.mipmap.setting_aboutokok);
        settingDrawble.add(0);
        settingDrawble.add(R.mipmap.setting_clear);
        settingDrawble.add(R.mipmap.setting_google_fit);
        settingDrawble.add(1);
    }

    @Override
    public int getCount() {
        return settingName == null ? 0 : settingName.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the string resource ID or the 0 or 1 marker, boxed as an Integer.
        return settingName == null ? "" : settingName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int dp2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel. Example: 20dp at density 2.0
        // gives 40.5, which becomes 40.
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so viewHolder only ever refers to the last normal row built.
        View contentView = null;
        if (settingName.get(position) == 0) {
            contentView = new View(mContext);
            // The spacer height of 40 is in raw pixels, not dp.
            contentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            contentView.setBackgroundColor(Color.rgb(240, 240, 245));
        } else if (settingName.get(position) == 1) {
            LinearLayout parent_layout = new LinearLayout(mContext);
            parent_layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            parent_layout.setPadding(dp2px(20), dp2px(30), dp2px(36), dp2px(36));
            parent_layout.setBackgroundColor(Color.rgb(240, 240, 245));

            CustomTextView button = new CustomTextView(mContext);
            button.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setBackgroundResource(R.drawable.red_corner_box);
            button.setPadding(0, dp2px(20), 0, dp2px(20));
            button.setTypeface(2);
            button.setTextSize(40);
            button.setGravity(Gravity.CENTER);
            button.setText(R.string.loginOut);
            button.setTextColor(Color.WHITE);

            // The footer's grey padding area is always shown; the button inside it is added only
            // when logged in.
            if (DataEngine.getInstance(mContext).isAccountLogined()) {
                parent_layout.addView(button);
            }
            // The listener in l when the row is built is the one attached, so setOnClickListener
            // must run before the list is drawn.
            button.setOnClickListener(l);
            contentView = parent_layout;
        } else {
            viewHolder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.item_setting, parent, false);
            viewHolder.headImage = (ImageView) contentView.findViewById(R.id.item_setting_head_image);
            viewHolder.arrow = (ImageView) contentView.findViewById(R.id.item_setting_arrow);
            viewHolder.headName = (CustomTextView) contentView.findViewById(R.id.item_setting_head_name);
            viewHolder.value = (CustomTextView) contentView.findViewById(R.id.item_setting_value);

            viewHolder.wifi = (SwitchButton) contentView.findViewById(R.id.item_setting_wifi);

            // only the cache clearing row shows a value: the current cache size
            if (position == 7) {
                viewHolder.value.setVisibility(View.VISIBLE);
                try {
                    viewHolder.value.setText(DataCleanManager.getTotalCacheSize(mContext));
                } catch (Exception e) {
                    // If the cache size cannot be read, the error is only logged and the text
                    // stays as the layout left it.
                    e.printStackTrace();
                }
            } else {
                viewHolder.value.setVisibility(View.INVISIBLE);
            }
            // The switch is hidden on every normal row, and the arrow is always shown.
            viewHolder.wifi.setVisibility(View.GONE);

            viewHolder.arrow.setVisibility(View.VISIBLE);

            viewHolder.headImage.setImageResource(settingDrawble.get(position));

            viewHolder.headName.setText(settingName.get(position));
        }
        return contentView;
    }

    public void setOnChangedListener(OnChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.l = l;
    }


    @Override
    public void onClick(View v) {
        // Clicks are forwarded only when a listener has been set.
        if (l != null) {
            l.onClick(v);
        }
    }

    /**
     * Caches the child views of one inflated normal row.
     */
    private class ViewHolder {
        ImageView headImage;
        ImageView arrow;
        CustomTextView headName;
        CustomTextView value;
        SwitchButton wifi;
    }
}
