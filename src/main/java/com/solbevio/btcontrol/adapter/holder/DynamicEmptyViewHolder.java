/*
 * Empty-state row holder that inflates item_dynamic_empty into the parent without attaching it. It
 * binds no data.
 */
package com.solbevio.btcontrol.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.btcontrol.R;

public class DynamicEmptyViewHolder extends RecyclerView.ViewHolder {

    public DynamicEmptyViewHolder(ViewGroup parent){
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_empty,parent,false));
    }

    public DynamicEmptyViewHolder(View itemView) {
        super(itemView);
    }
}
