/*
 * Number-wheel adapter that maps position p to the integer min + p, with max - min + 1 items. min
 * is fixed at construction, while max can be changed later, for example by setDateRanger. Each
 * setter calls notifyDataSetChanged so the attached list rebuilds its rows. getView reuses
 * convertView and reapplies every style each time, because a recycled view may have shown another
 * position.
 */
package com.solbevio.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Items of a number wheel: one TextView per integer from min to max, showing the plain number.
 * The selected position can be drawn in its own colour.
 */
public class WheelViewAdapter extends BaseAdapter {

    private final Context context;
    private final int min;
    private int max;
    private int gravity = Gravity.CENTER;
    /**
     * -1 matches no position, so every item uses otherColor until setTextColor is called.
     */
    private int selectedPosition = -1;
    private int selectedColor = Color.BLACK;
    private int otherColor = Color.GRAY;

    public WheelViewAdapter(Context context, int min, int max) {
        this.context = context;
        this.min = min;
        this.max = max;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        notifyDataSetChanged();
    }

    public void setTextColor(int selectedPosition, int selectedColor, int otherColor) {
        this.selectedPosition = selectedPosition;
        this.selectedColor = selectedColor;
        this.otherColor = otherColor;
        notifyDataSetChanged();
    }

    /**
     * Changes the largest number, e.g. the days of the chosen month.
     */
    public void setDateRanger(int max) {
        this.max = max;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, min 1 and max 31 give 31 items; a max below min gives 0 instead of a
        // negative count.
        return Math.max(0, max - min + 1);
    }

    @Override
    public Object getItem(int position) {
        // The value is autoboxed to an Integer.
        return min + position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on convertView having been built by this adapter as a TextView.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Converts 16 dp to pixels for the current display on every call.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        text.setPadding(padding, 0, padding, 0);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setGravity(gravity);
        // The colour is matched by position, not by value: with min 1 and selectedPosition 4, the
        // number 5 gets selectedColor.
        text.setTextColor(position == selectedPosition ? selectedColor : otherColor);
        text.setText(String.valueOf(min + position));
        return text;
    }
}
