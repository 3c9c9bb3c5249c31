/*
 * Supplies the grid of detail items inside one history record. Every position uses a single view
 * type, and each holder gets its item, the item count and the row height given to the constructor.
 */
package com.solbevio.btcontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.solbevio.btcontrol.adapter.holder.HistoryDataChildViewHolder;
import com.solbevio.btcontrol.helper.RoleDataItemParam;

import java.util.List;

/**
 * 历史数据子项数据适配器
 */
public class HistoryDataChildAdpter extends RecyclerView.Adapter<HistoryDataChildViewHolder>{

    private static final int TYPE_DATA = "child".hashCode();
    private List<RoleDataItemParam> itemParams;
    private int oneLineHeight;

    public HistoryDataChildAdpter(List<RoleDataItemParam> itemParams,int oneLineHeight){
        this.itemParams = itemParams;
        this.oneLineHeight = oneLineHeight;
    }

    @Override
    public HistoryDataChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_DATA){
            return new HistoryDataChildViewHolder(parent,oneLineHeight);
        }

        // getItemViewType always returns TYPE_DATA, so this branch is not reached through
        // RecyclerView.
        return null;
    }

    @Override
    public void onBindViewHolder(HistoryDataChildViewHolder holder, int position) {
        // The item learns its index before binding, so the holder can read both its place and the
        // total size.
        itemParams.get(position).setPosition(position);
        holder.refreshData(itemParams.get(position),itemParams.size());
    }

    @Override
    public int getItemCount() {
        return itemParams == null ? 0 : itemParams.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DATA;
    }
}
