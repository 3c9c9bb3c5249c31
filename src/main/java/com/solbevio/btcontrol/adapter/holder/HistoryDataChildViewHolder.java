/*
 * Grid cell that shows one RoleDataItemParam with an icon, name, value and standard badge. A tap
 * opens ReportDetailActivity for items that have a standard color. The constructor fixes the cell
 * height to the oneHeight given by the grid. refreshData rebinds the views and uses size to choose
 * the content alignment.
 */
package com.solbevio.btcontrol.adapter.holder;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.ReportDetailActivity;
import com.solbevio.btcontrol.helper.RoleDataItemParam;
import com.solbevio.view.complexlistview.BaseHolder;
import com.solbevio.view.text.CustomTextView;

public class HistoryDataChildViewHolder extends BaseHolder<RoleDataItemParam> {

    LinearLayout childLL;
    CustomTextView name;
    CustomTextView value;
    CustomTextView standard;
    ImageView icon;

    public HistoryDataChildViewHolder(ViewGroup parent, int oneHeight) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_data_child, parent, false),oneHeight);
    }

    public HistoryDataChildViewHolder(View view, int oneHeight ) {
        super(view);
        childLL = (LinearLayout) itemView.findViewById(R.id.item_history_data_child_ll);
        name = (CustomTextView) itemView.findViewById(R.id.item_history_data_child_name);
        value = (CustomTextView) itemView.findViewById(R.id.item_history_data_child_value);
        standard = (CustomTextView) itemView.findViewById(R.id.item_history_data_child_standard);
        icon = (ImageView) itemView.findViewById(R.id.item_history_data_child_icon);
        // The inflated view has layout params because it was inflated against the parent without
        // attaching. Its height is forced to oneHeight so cells line up with the row height
        // HistoryDataChildGridViewHolder used to size the grid.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = oneHeight;
        itemView.setLayoutParams(layoutParams);

    }

    @Override
    public void refreshData(final RoleDataItemParam data, int size) {
        icon.setImageResource(data.getIcon());
        name.setText(data.getName());


        // The no-data placeholder is drawn at size 30 in DynamicDataViewHolder but at 22 here.
        // Real values are drawn at 30 here.
        if (String.valueOf(data.getValue()).equals(itemView.getContext().getString(R.string.reportNoData))) {
            value.setTextSize(22);
        } else {
            value.setTextSize(30);
        }


        // As in the data rows, the badge is hidden when there is no data or the standard color is
        // 0. Otherwise it gets a new rounded background from the color resource.
        if (String.valueOf(data.getValue()).equals(itemView.getContext().getString(R.string.reportNoData)) || data.getStandardColor() == 0) {
            standard.setVisibility(View.INVISIBLE);
        } else {
            standard.setVisibility(View.VISIBLE);
            standard.setText(data.getStandardName());

            GradientDrawable shape= new GradientDrawable();
            shape.setColor(itemView.getContext().getResources().getColor(data.getStandardColor()));
            shape.setCornerRadius(50f);
            standard.setBackground(shape);
        }

        value.setText(data.getValue() + "");

        // The cast needs childLL's parent to be a FrameLayout. With more than two items the
        // content is left-aligned and vertically centred; with one or two items it is centred.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childLL.getLayoutParams();
        layoutParams.gravity = size > 2 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER;
        childLL.setLayoutParams(layoutParams);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only items with a nonzero standard color navigate. The position extra is passed
                // without the +2 offset that DynamicDataViewHolder adds.
                if(data.getStandardColor() != 0) {
                    Intent intent = new Intent(itemView.getContext(), ReportDetailActivity.class);
                    intent.putExtra("roledata", data.getDataInfo());
                    intent.putExtra("position", data.getPosition());
                    itemView.getContext().startActivity(intent);
                }
            }
        });


    }


}
