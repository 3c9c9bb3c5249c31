/*
 * Feeds a six-row profile list (avatar, nickname, sex, birthday, height, weight goal) from a
 * RoleInfo. The labels, the icons and a values array are indexed in the same row order. getView
 * gives row 0 an avatar, row 2 a sex switch and every other row a text value, converting height
 * and weight goal according to the stored units. Switch changes come back through OnChanged and
 * are passed on to the listener set by setOnChangedListener.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.text.SwitchTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于自己的适配器
 */
public class AboutMeAdapter extends BaseAdapter implements OnChangedListener {
    private Context context;
    /**
     * Row icons and label string resources, kept in the same order as the values slots; getCount
     * and getItem are based on name, so six rows result after init.
     */
    private List<Integer> mDrawable;
    private List<Integer> name;
    private RoleInfo roleInfo;
    /**
     * Slot i holds the raw text for row i, filled by upRole.
     */
    private String[] values;
    private LayoutInflater mInflater;
    /**
     * Shared across getView calls, so it only refers to the most recently bound row.
     */
    private ViewHolder holder;
    // The avatar of the head row, which setHeadImage updates.
    private CircleImageView headImage;
    private OnChangedListener listener;
    private StandardUtil mStandardUtil;

    public AboutMeAdapter(Context context, RoleInfo roleInfo) {
        this.context = context;
        this.roleInfo = roleInfo;
        mStandardUtil = StandardUtil.getInstance(context);
        mInflater = LayoutInflater.from(context);
        init();
        upRole();
    }

    private void init() {
        name = new ArrayList<>();
        name.add(R.string.aboutHead);
        name.add(R.string.aboutNickname);
        name.add(R.string.aboutSex);
        name.add(R.string.aboutBirthday);
        name.add(R.string.aboutHeight);
        name.add(R.string.aboutWeightGoal);

        mDrawable = new ArrayList<>();
        mDrawable.add(R.mipmap.about_head);
        mDrawable.add(R.mipmap.about_nickname);
        mDrawable.add(R.mipmap.about_sex);
        mDrawable.add(R.mipmap.about_birthday);
        mDrawable.add(R.mipmap.about_height);
        mDrawable.add(R.mipmap.about_goal);
    }

    /**
     * Copies six RoleInfo fields into text slots; height and weight goal are turned into strings
     * here and parsed back with Float.parseFloat in getView.
     */
    private void upRole() {
        if (roleInfo != null) {
            values = new String[6];
        }
        values[0] = roleInfo.getIcon_image_path();
        values[1] = roleInfo.getNickname();
        values[2] = roleInfo.getSex();
        values[3] = roleInfo.getBirthday();
        values[4] = roleInfo.getHeight() + "";
        values[5] = roleInfo.getWeight_goal() + "";
    }

    /**
     * Replaces the role, rebuilds the slots and redraws every row.
     */
    public void updata(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        upRole();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return name == null ? 0 : name.size();
    }

    @Override
    public Object getItem(int position) {
        return name == null ? null : name.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in its tag, so the lookups above run only when a row is
        // first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_about_me, parent, false);
            holder.head = (ImageView) convertView.findViewById(R.id.about_head_image);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.about_head);
            holder.arrow = (ImageView) convertView.findViewById(R.id.about_arrow);
            holder.name = (CustomTextView) convertView.findViewById(R.id.about_head_name);
            holder.value = (CustomTextView) convertView.findViewById(R.id.about_head_value);
            holder.sexSwitchButton = (SwitchTextView) convertView.findViewById(R.id.about_sex_swithch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.head.setImageResource(mDrawable.get(position));
        holder.name.setText(name.get(position));
        if (position == 0) {
            holder.sexSwitchButton.setVisibility(View.INVISIBLE);
            holder.value.setVisibility(View.INVISIBLE);
            holder.headImage.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);
            // Keeps the avatar view so that setHeadImage can change the picture later without
            // rebinding the list.
            headImage = holder.headImage;
            ImageBusiness.setIcon(holder.headImage, values[0], R.mipmap.default_head_image);
        } else if (position == 2) {
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.value.setVisibility(View.INVISIBLE);
            holder.headImage.setVisibility(View.INVISIBLE);
            holder.sexSwitchButton.setVisibility(View.VISIBLE);
            holder.sexSwitchButton.requestFocus();
            // The switch is checked only when the trimmed sex text equals "男"; any other text
            // leaves it unchecked.
            if (values[2].trim().equals("男")) {
                holder.sexSwitchButton.setChecked(true);
            } else {
                holder.sexSwitchButton.setChecked(false);
            }
            // The adapter itself listens to the switch and relays each change through OnChanged
            // below.
            holder.sexSwitchButton.setOnChangedListener(this);
        } else {
            holder.value.setVisibility(View.VISIBLE);
            holder.sexSwitchButton.setVisibility(View.INVISIBLE);
            holder.headImage.setVisibility(View.INVISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);
            String value;
            // A missing value is shown as empty text.
            if (values[position] == null)
                value = "";
            else
                value = values[position];
            // The stored height is in centimetres. With length code 1401 it is converted into a
            // feet and inches pair and written like 5'7"; otherwise the text gets a suffix, for
            // example "170" becomes "170 cm".
            if (position == 4) {
                int intLengthUnit = PrefsUtil.getInstance(context).getIntLengthUnit();
                if (intLengthUnit == 1401) {
                    int[] feetInch = mStandardUtil.ExchangeUnitCmToFeetAndInch(Float.parseFloat(values[4]));
                    value = feetInch[0] + "'" + feetInch[1] + "\"";
                } else {
                    value = values[4] + " cm";
                }
            } else if (position == 5) {
                // The weight goal is converted by StandardUtil and shown with the name of the
                // current weight unit taken from resources.
                value = mStandardUtil.getWeightExchangeValue(Float.parseFloat(values[5]), "", (byte) 1) + " " + context.getString(mStandardUtil.getWeightExchangeUnit());
            }
            holder.value.setText(value);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView arrow;
        ImageView head;
        CircleImageView headImage;
        CustomTextView name;
        CustomTextView value;
        SwitchTextView sexSwitchButton;
    }

    /**
     * Has no effect until row 0 has been bound at least once.
     */
    public void setHeadImage(Bitmap bitmap) {
        if (headImage != null) {
            headImage.setImageBitmap(bitmap);
        }

    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no outside listener has been set.
     */
    @Override
    public void OnChanged(View v, int position) {
        if (listener != null)
            listener.OnChanged(v, position);
    }
}
