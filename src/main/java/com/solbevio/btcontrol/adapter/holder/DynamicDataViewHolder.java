/*
 * Binds one RoleDataItemParam to a list row with an icon, a name, a value and a colored standard
 * badge, and opens ReportDetailActivity when the row is tapped. The ViewGroup constructor inflates
 * the row and hands it to the View constructor, which looks up the child views once. setData runs
 * on every bind and sets the value size, the arrow, the badge visibility and the click listener in
 * both branches, so a recycled row does not keep the look of an earlier item.
 */
package com.solbevio.btcontrol.adapter.holder;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportDetailActivity;
import com.solbevio.btcontrol.helper.RoleDataItemParam;
import com.solbevio.view.text.CustomTextView;

public class DynamicDataViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    CustomTextView name;
    CustomTextView value;
    CustomTextView standard;
    ImageView arrawView;

    public DynamicDataViewHolder(ViewGroup parent){
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_data,parent,false));
    }

    public DynamicDataViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.item_dynamic_icon);
        name = (CustomTextView) itemView.findViewById(R.id.item_dynamic_name);
        value = (CustomTextView) itemView.findViewById(R.id.item_dynamic_value);
        standard = (CustomTextView) itemView.findViewById(R.id.item_dynamic_standard);
        arrawView = (ImageView) itemView.findViewById(R.id.arrawView);
    }

    public void setData(final RoleDataItemParam data){
        icon.setImageResource(data.getIcon());
        name.setText(data.getName());

        // The value is turned into text and compared with the no-data string. A match is drawn at
        // size 30 and a real value at 48.
        if (String.valueOf(data.getValue()).equals(itemView.getContext().getString(R.string.reportNoData))) {
            value.setTextSize(30);
        } else {
            value.setTextSize(48);
        }


        // A standard color of 0 is not a valid resource id, so the item has no standard. The arrow
        // is then hidden with INVISIBLE, which keeps its layout space.
        if (data.getStandardColor() == 0) {
            arrawView.setVisibility(View.INVISIBLE);
        } else {
            arrawView.setVisibility(View.VISIBLE);
        }


        // The badge is hidden when there is no data or no color. Otherwise it gets the standard
        // name and a new GradientDrawable with a 50f corner radius, filled from the color
        // resource.
        if(String.valueOf(data.getValue()).equals(itemView.getContext().getString(R.string.reportNoData))||data.getStandardColor() == 0){
            standard.setVisibility(View.INVISIBLE);
        }else{
            standard.setVisibility(View.VISIBLE);
            standard.setText(data.getStandardName());

            GradientDrawable shape= new GradientDrawable();
            shape.setColor(itemView.getContext().getResources().getColor(data.getStandardColor()));
            shape.setCornerRadius(50f);
            standard.setBackground(shape);
        }

        value.setText(data.getValue()+"");
        value.setTextColor(itemView.getContext().getResources().getColor(R.color.black));

        // The listener captures this bind's data and replaces any earlier listener. Only items
        // with a nonzero standard color open the detail screen. The position extra is the item
        // position plus 2; HistoryDataChildViewHolder passes the position unchanged.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(data.getStandardColor() != 0) {
                    Intent intent = new Intent(itemView.getContext(), ReportDetailActivity.class);
                    intent.putExtra("roledata", data.getDataInfo());
                    intent.putExtra("position", data.getPosition() + 2);
                    itemView.getContext().startActivity(intent);
                }
            }
        });

    }

}
