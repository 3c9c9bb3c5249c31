/*
 * Shows role data in a RecyclerView. The list holds either a single empty placeholder or one data
 * row per RoleDataItemParam. setData decides which mode applies, and getItemCount and
 * getItemViewType both follow that decision.
 */
package com.solbevio.btcontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.solbevio.btcontrol.adapter.holder.DynamicDataViewHolder;
import com.solbevio.btcontrol.adapter.holder.DynamicEmptyViewHolder;
import com.solbevio.btcontrol.helper.RoleDataItemParam;
import com.solbevio.mode.RoleDataInfo;

import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter {
    /**
     * View type ids are the hash codes of fixed strings; only the fact that they differ from one
     * another matters.
     */
    private static final int TYPE_HEAD = "head".hashCode();
    private static final int TYPE_DATA = "data".hashCode();
    private static final int TYPE_EMPTY = "empty".hashCode();
    private RoleDataInfo roleDataInfo;
    private List<RoleDataItemParam> itemParams;
    /**
     * Starts out true, so a single placeholder shows until setData is called.
     */
    private boolean isTempty = true;

    public void setData(RoleDataInfo roleDataInfo, List<RoleDataItemParam> itemParams) {
        this.itemParams = itemParams;
        this.roleDataInfo = roleDataInfo;
        // A null info or a getAxunge() value of zero or less selects empty mode. For example,
        // axunge 0 gives one placeholder row even when itemParams holds ten entries.
        isTempty = roleDataInfo == null || roleDataInfo.getAxunge() <= 0;
        notifyDataSetChanged();
    }

    public RoleDataInfo getRoleDataInfo() {
        return roleDataInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATA) {
            return new DynamicDataViewHolder(parent);
        } else if (viewType == TYPE_EMPTY) {
            return new DynamicEmptyViewHolder(parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DynamicDataViewHolder) {
            // Writes the row's position into its param before the holder reads it.
            itemParams.get(position).setPosition(position);
            ((DynamicDataViewHolder) holder).setData(itemParams.get(position));
        } else if (holder instanceof DynamicEmptyViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // In data mode a null param list gives zero rows rather than a placeholder.
        return isTempty ? 1 : itemParams == null ? 0 : itemParams.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isTempty ? TYPE_EMPTY : TYPE_DATA;
    }

}
