/*
 * The constructor walks the product's fields in a fixed order, and add keeps only the non-blank
 * ones. Each kept field appends its label resource and trimmed value to two lists at the same
 * index. getCount and getView read both lists by position.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.mode.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Label and value rows of the scale's product information; empty fields and a missing product
 * give no row.
 */
public class ProductInfoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Integer> mLabels = new ArrayList<>();
    private List<String> mValues = new ArrayList<>();

    public ProductInfoAdapter(Context context, ProductInfo info) {
        mInflater = LayoutInflater.from(context);
        if (info != null) {
            add(R.string.product_name, info.getName());
            add(R.string.product_model, info.getModel());
            add(R.string.product_company, info.getCompany());
            add(R.string.product_address, info.getAddress());
            add(R.string.product_phone, info.getPhone());
            add(R.string.product_website, info.getWebsite());
            add(R.string.product_description, info.getDescription());
        }
    }

    /**
     * A value of "  ABC  " becomes a row showing "ABC". A null or blank value adds nothing, so the
     * adapter has between 0 and 7 rows.
     */
    private void add(int label, String value) {
        if (value != null && value.trim().length() > 0) {
            mLabels.add(label);
            mValues.add(value.trim());
        }
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the value text; its label is only in mLabels.
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_product_info, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.product_info_label)).setText(mLabels.get(position));
        ((TextView) convertView.findViewById(R.id.product_info_value)).setText(mValues.get(position));
        return convertView;
    }
}
