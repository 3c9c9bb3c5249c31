/*
 * update swaps the whole list and redraws, and a null list gives no cells. getView fills the name
 * and value for each cell. It hides the rating text or badge when the map has none.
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
import com.solbevio.code.util.DecimalFormatUtils;

import java.util.List;
import java.util.Map;

/**
 * The metric cells of a report. Each map holds "name", "value" (a text, or a Float shown with
 * one decimal), "standardName" (the rating, or null) and "standardImage" (its badge, or 0).
 */
public class ReportDataAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData;

    public ReportDataAdapter(Context context, List<Map<String, Object>> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show on the next redraw.
     */
    public void update(List<Map<String, Object>> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_report_data, parent, false);
        }
        Map<String, Object> item = mData.get(position);
        // A Float goes through DecimalFormatUtils.getOne; anything else goes through
        // String.valueOf, so a missing value shows as "null".
        Object value = item.get("value");
        String standardName = (String) item.get("standardName");
        // These casts throw ClassCastException if a map holds another type under these keys.
        Integer standardImage = (Integer) item.get("standardImage");
        ((TextView) convertView.findViewById(R.id.report_data_name)).setText((String) item.get("name"));
        ((TextView) convertView.findViewById(R.id.report_data_value))
                .setText(value instanceof Float ? DecimalFormatUtils.getOne((Float) value) : String.valueOf(value));
        TextView standardView = (TextView) convertView.findViewById(R.id.report_data_standard);
        standardView.setText(standardName);
        // Visibility is set on every bind because convertView may come from a cell that had a
        // rating.
        standardView.setVisibility(standardName == null ? View.GONE : View.VISIBLE);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.report_data_standard_image);
        // A missing key gives null and "no badge" is stored as 0, so both mean hidden.
        if (standardImage == null || standardImage == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(standardImage);
            imageView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
