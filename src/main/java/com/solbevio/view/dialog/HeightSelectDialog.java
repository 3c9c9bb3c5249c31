/*
 * Keeps the height passed in plus the values of whichever wheels the mode shows. In mode 1 the
 * first wheel holds centimetres 50..250 and the second is hidden; in any other mode the two wheels
 * hold feet 1..8 and inches 0..11, seeded from a centimetre conversion. Selections update fields
 * through onItemSelected and the getters convert on demand, so the caller reads the getter that
 * matches getMode().
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solbevio.code.util.StandardUtil;
import com.solbevio.view.R;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

/**
 * Height picker: one centimetre wheel in mode 1, feet and inch wheels in mode 0. Both getters
 * give centimetres. OK calls the click listener.
 */
public class HeightSelectDialog extends BasePopudialog implements TosAdapterView.OnItemSelectedListener {

    private static final int MIN_CM = 50;
    private static final int MAX_CM = 250;

    private int mode;
    private int heightCm;
    /**
     * Set only in mode 1, so getModeMitr gives 0 in feet-and-inch mode.
     */
    private int cm;
    private int feet;
    private int inch;
    /**
     * Wheel values the dialog opened with, compared in getModeInch to detect an unchanged pick.
     */
    private int startFeet;
    private int startInch;
    private WheelView feetWheel;
    private WheelView inchWheel;
    private WheelViewAdapter feetAdapter;
    private WheelViewAdapter inchAdapter;

    public HeightSelectDialog(Context context, int heightCm, int mode) {
        super(context);
        this.mode = mode;
        this.heightCm = heightCm;
        View root = setFullContent(context, R.layout.item_inch_select_view);
        root.findViewById(R.id.height_cancleView).setOnClickListener(closer(false));
        root.findViewById(R.id.height_select_button_no).setOnClickListener(closer(false));
        root.findViewById(R.id.height_select_button_ok).setOnClickListener(closer(true));
        TextView feetText = (TextView) root.findViewById(R.id.height_text_view_feet);
        TextView inchText = (TextView) root.findViewById(R.id.height_text_view_inch);
        feetWheel = (WheelView) root.findViewById(R.id.height_select_wheel_view_feet);
        inchWheel = (WheelView) root.findViewById(R.id.height_select_wheel_view_inch);
        if (mode == 1) {
            // Clamped so the selection falls inside 50..250; for example, 30 opens at 50.
            cm = Math.max(MIN_CM, Math.min(MAX_CM, heightCm));
            feetAdapter = initWheel(feetWheel, MIN_CM, MAX_CM, cm, this);
            feetText.setText(R.string.dialog_unit_cm);
            inchText.setVisibility(View.GONE);
            inchWheel.setVisibility(View.GONE);
        } else {
            int[] fi = StandardUtil.getInstance(context).ExchangeUnitCmToFeetAndInch(heightCm);
            // Feet are clamped to the wheel's 1..8 and inches capped at 11. The start values are
            // the clamped ones, so an out-of-range height left untouched still returns the
            // original centimetres.
            startFeet = feet = Math.max(1, Math.min(8, fi[0]));
            startInch = inch = Math.min(11, fi[1]);
            feetAdapter = initWheel(feetWheel, 1, 8, feet, this);
            inchAdapter = initWheel(inchWheel, 0, 11, inch, this);
            feetText.setText(R.string.dialog_unit_ft);
            inchText.setText(R.string.dialog_unit_in);
        }
    }

    public int getMode() {
        return mode;
    }

    public int getModeMitr() {
        return cm;
    }

    /**
     * The feet and inches in centimetres. Unchanged wheels give back the height the dialog
     * started with, so a round trip through feet and inches does not alter it.
     */
    public int getModeInch() {
        if (feet == startFeet && inch == startInch) {
            return heightCm;
        }
        // For example, 5 ft 9 in is 69 inches; times 2.54 that is 175.26, which rounds to 175.
        return Math.round((feet * 12 + inch) * 2.54f);
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        if (parent == feetWheel) {
            markSelected(feetAdapter, position);
            // The first wheel carries centimetres in mode 1, so the same wheel feeds a different
            // field depending on the mode.
            if (mode == 1) {
                cm = valueOf(view);
            } else {
                feet = valueOf(view);
            }
        } else if (parent == inchWheel) {
            markSelected(inchAdapter, position);
            inch = valueOf(view);
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {
    }
}
