/*
 * Shows a weight-entry dialog with a ruler wheel. The starting value comes from the current role's
 * last recorded weight or a default, scaled to the stored weight unit. The ruler counts tenths of
 * the displayed unit, and each wheel move writes position divided by ten into the value text. On
 * confirm that text is parsed, converted back by unit and stored for the getters before the
 * outside listener is called. The unit preference is read again when confirming.
 */
package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.view.R;
import com.solbevio.view.ruler.RulerWheel;
import com.solbevio.view.text.CustomTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class WeightAddDialog extends BaseDialog implements View.OnClickListener, RulerWheel.OnWheelScrollListener {

    private ViewHolder mViewHolder;


    /**
     * Confirmed weight, converted from the entered unit for units 1402 and 1401, otherwise as
     * entered.
     */
    private float value;
    /**
     * Unit tag set on confirm: 1 by default, 9 for unit 1402, 17 for unit 1401.
     */
    private byte scaleProperty;
    private String scaleValue;

    public WeightAddDialog(Context context, int width, int height) {
        super(context);
        dialog = new Dialog(context, R.style.dialog_style);
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_weight_add, null);
        dialog.addContentView(inflate, new LinearLayout.LayoutParams(width, height));


        mViewHolder = new ViewHolder();

        mViewHolder.addUnit = inflate.findViewById(R.id.add_weight_ruler_unit);
        mViewHolder.value = inflate.findViewById(R.id.add_weight_ruler_value);
        mViewHolder.cancel = inflate.findViewById(R.id.add_weight_cancel);
        mViewHolder.sure = inflate.findViewById(R.id.add_sure);
        mViewHolder.rulerWheel = inflate.findViewById(R.id.add_weight_ruler);

        mViewHolder.cancel.setOnClickListener(this);
        mViewHolder.sure.setOnClickListener(this);
        mViewHolder.rulerWheel.setScrollingListener(this);

        initValue();
    }

    private void initValue() {

        // Fixes the decimal point as '.' so Float.valueOf in onClick can parse the text in any
        // locale.
        DecimalFormatSymbols ds = new DecimalFormatSymbols();
        ds.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("##0.0", ds);//格式化数字

        int unit = PrefsUtil.getInstance(context).getIntWeightUnit();
        // Defaults are in tenths: 500 shows as 50.0 and 2000 is the top of the ruler.
        float ruleValue = 500;
        int rulerMax = 2000;


        RoleDataInfo roleDataInfo = RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(DataEngine.getInstance(context).getCurRole().getId());
        // A previous record wins; failing that, a role whose sex matches the fixed string starts
        // at 600, shown as 60.0.
        if (roleDataInfo != null) {
            // Weight times ten, truncated by the cast: 62.57 becomes 625.
            ruleValue = (int) (roleDataInfo.getWeight() * 10);
        } else if (DataEngine.getInstance(context).getCurRole().getSex().equals("\u7537")) {
            ruleValue = 600;
        }


        // Unit 1402 doubles the tenths and widens the ruler to 4000, so 625 becomes 1250, shown as
        // 125.0; unit 1401 converts through getExchangeWeight and allows up to 4500.
        if (unit == 1402) {
            rulerMax = 4000;
            ruleValue = ruleValue * 2;

        } else if (unit == 1401) {
            rulerMax = 4500;
            ruleValue = StandardUtil.getInstance(context).getExchangeWeight(ruleValue, "KG", "LB");
        }

        mViewHolder.addUnit.setText(String.format(context.getString(R.string.roleDataAdd), context.getString(StandardUtil.getInstance(context).getWeightExchangeUnit())));
        // The wheel needs whole tenths, so the value is rounded here, while the text below shows
        // the unrounded value.
        mViewHolder.rulerWheel.setValue(Math.round(ruleValue), rulerMax);
        mViewHolder.value.setText(df.format(ruleValue / 10) + "");


    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public float getValue() {
        return value;
    }

    public byte getScaleProperty() {
        return scaleProperty;
    }

    public String getScaleValue() {
        return scaleValue;
    }

    @Override
    public void onClick(View view) {
        if (view == mViewHolder.sure) {

            int uint = PrefsUtil.getInstance(context).getIntWeightUnit();
            // Parses the shown text, not the wheel position; a null text reads as 0.
            value = Float.valueOf(mViewHolder.value.getText() == null ? "0" : mViewHolder.value.getText().toString());
            scaleProperty = 1;
            // Captured before conversion, so it keeps the number in the displayed unit.
            scaleValue = value + "";

            if (uint == 1402) {
                value = WeightUnitUtil.JIN2KG(value);
                scaleProperty = 9;
            } else if (uint == 1401) {
                value = WeightUnitUtil.LB2KG(value);
                scaleProperty = 17;
            }

            // The getters are already filled when the listener runs.
            if (l != null) {
                l.onClick(view);
            }
        }

        // Runs on every click, so cancel only closes the dialog.
        dismiss();
    }

    @Override
    public void onChanged(RulerWheel wheel, int oldValue, int newValue) {
        // Wheel positions are tenths, so 625 shows as 62.5.
        float v = (float) newValue / 10;
        mViewHolder.value.setText(String.valueOf(v));
    }

    @Override
    public void onScrollingStarted(RulerWheel wheel) {

    }

    @Override
    public void onScrollingFinished(RulerWheel wheel) {

    }


    @Override
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private class ViewHolder {

        CustomTextView value;

        CustomTextView addUnit;

        ImageView cancel;

        ImageView sure;

        RulerWheel rulerWheel;

    }
}
