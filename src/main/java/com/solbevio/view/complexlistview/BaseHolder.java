package com.solbevio.view.complexlistview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row of an LRecyclerViewAdapter list that shows one data item.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows data, the item at position; rows override it to fill their views.
     */
    public void refreshData(T data, int position) {
    }
}
