/*
 * Shows a list of RoleDataItemParam as a nested grid, with each cell bound by
 * HistoryDataChildAdpter. The screen width is read once in the constructor. refreshData rebuilds
 * the layout manager, the explicit grid height and the adapter on every bind.
 */
package com.solbevio.btcontrol.adapter.holder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.adapter.HistoryDataChildAdpter;
import com.solbevio.btcontrol.helper.RoleDataItemParam;
import com.solbevio.code.util.ImageUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.view.complexlistview.BaseHolder;

import java.util.List;

public class HistoryDataChildGridViewHolder extends BaseHolder<List<RoleDataItemParam>> {

    RecyclerView recyclerView;
    int screenWidth;

    public HistoryDataChildGridViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_data_child_grid, parent, false));
    }

    public HistoryDataChildGridViewHolder(View view) {
        super(view);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.item_history_data_child_list);
        screenWidth = ScreenUtils.getScreenWidth(itemView.getContext());
    }


    @Override
    public void refreshData(List<RoleDataItemParam> datas, int size) {
        super.refreshData(datas, size);
        // Exactly two items get two columns. Every other count, including one, gets three.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), datas.size() != 2 ? 3 : 2));

        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Row height is a third of the screen width minus 30dp. The row count is ceil(size/3) even
        // with two columns, so 7 items give 3 rows, 2 items give 1 row and an empty list gives
        // height 0.
        int oneHeight = screenWidth / 3 - ImageUtil.dip2px(itemView.getContext(), 30);
        layoutParams.height = (datas.size()%3==0?datas.size()/3:datas.size()/3+1) * oneHeight;
        recyclerView.setLayoutParams(layoutParams);

        // oneHeight is passed on so each cell's height matches the row height used to size this
        // grid.
        recyclerView.setAdapter(new HistoryDataChildAdpter(datas, oneHeight));
    }
}
