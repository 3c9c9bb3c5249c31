package com.solbevio.btcontrol.fragment.role;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.PrefsUtil;

/**
 * Member wizard step 4: the height, picked in cm, or in feet and inches when the length unit is
 * inch (1401). RoleAddActivity reads it in cm either way.
 */
public class HeightFragment extends Fragment {

    private static int cm;
    private static int feet;
    private static int inch;

    public static int getModeMitr() {
        return cm;
    }

    /**
     * The feet and inches picked, in cm. The context is part of RoleAddActivity's call and is not
     * needed for the conversion.
     */
    public static int getModeInch(Context context) {
        return Math.round((feet * 12 + inch) * 2.54f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_role_height, container, false);
        boolean inchUnit = PrefsUtil.getInstance(getContext()).getIntLengthUnit() == 1401;
        view.findViewById(R.id.role_height_metric).setVisibility(inchUnit ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.role_height_imperial).setVisibility(inchUnit ? View.VISIBLE : View.GONE);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker.getId() == R.id.role_height_cm) {
                    cm = newVal;
                } else if (picker.getId() == R.id.role_height_ft) {
                    feet = newVal;
                } else {
                    inch = newVal;
                }
            }
        };
        cm = picker(view, R.id.role_height_cm, 50, 250, 170, listener);
        feet = picker(view, R.id.role_height_ft, 1, 8, 5, listener);
        inch = picker(view, R.id.role_height_in, 0, 11, 7, listener);
        return view;
    }

    private int picker(View view, int id, int min, int max, int value, NumberPicker.OnValueChangeListener listener) {
        NumberPicker picker = (NumberPicker) view.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener(listener);
        return value;
    }
}
