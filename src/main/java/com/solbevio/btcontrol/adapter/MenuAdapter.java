/*
 * Two parallel arrays give each row its text and icon by position, and getCount follows NAMES, so
 * both arrays must keep the same length and order. Reused rows have both the icon and the text
 * reset on each bind.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btcontrol.R;

/**
 * The rows of the side menu, in the order of MainActivity.switchContent: home, family members,
 * device, settings.
 */
public class MenuAdapter extends BaseAdapter {

    /**
     * Index i of NAMES and ICONS forms row i, and getItemId returns the position itself, so moving
     * an entry changes which screen a row stands for.
     */
    private static final int[] NAMES = {R.string.menu_home, R.string.menu_family, R.string.menu_device, R.string.menu_setting};
    private static final int[] ICONS = {R.mipmap.menu_home, R.mipmap.menu_family, R.mipmap.menu_device, R.mipmap.menu_setting};
    private LayoutInflater mInflater;

    public MenuAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string resource id, not the text.
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_menu, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.menu_item_icon)).setImageResource(ICONS[position]);
        ((TextView) convertView.findViewById(R.id.menu_item_name)).setText(NAMES[position]);
        return convertView;
    }
}
