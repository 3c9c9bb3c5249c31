package com.solbevio.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbevio.code.engine.DataEngine;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Popup that CustomBarChart draws above a tapped bar, showing the bar's value with the unit of the
 * current trend item (0 weight, 1 BMI, 2 fat, 3 visceral fat, 4 muscle, 5 bone, 6 water,
 * 7 metabolism).
 */
public class ChartMarkerView extends RelativeLayout {

    private final TextView text;
    private final String weightUnit;
    private final DecimalFormat format;
    private int item;

    public ChartMarkerView(Context context, int layoutResource, String weightUnit) {
        super(context);
        this.weightUnit = weightUnit;
        LayoutInflater.from(context).inflate(layoutResource, this);
        text = (TextView) findViewById(R.id.custom_marker_text);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format = new DecimalFormat("##0.0", symbols);
    }

    public void setCurItem(int item) {
        this.item = item;
    }

    /**
     * Fills the popup with a value of the current item.
     */
    void refreshContent(float value) {
        String content;
        if (item == 0 || item == 5) {
            // weight and bone are shown in the user's weight unit
            content = DataEngine.getInstance(getContext()).getWeightExchangeValue(value, "", (byte) 1) + " " + weightUnit;
        } else if (item == 7) {
            content = Math.round(value) + " " + getContext().getString(R.string.metabolismUnit);
        } else if (item == 1 || item == 3) {
            // BMI and the visceral fat level have no unit
            content = format.format(value);
        } else {
            content = format.format(value) + "%";
        }
        text.setText(content);
    }
}
