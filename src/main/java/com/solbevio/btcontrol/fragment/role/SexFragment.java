/*
 * Inflates the sex page with two tappable labels and keeps the choice in a static int that other
 * code reads directly. Each view build resets the choice to male. A tap on either label sets the
 * choice, and showSex repaints both labels so exactly one looks selected.
 */
package com.solbevio.btcontrol.fragment.role;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.btcontrol.R;

/**
 * Member wizard step 2: male or female; sex is 1 for male, 0 for female.
 */
public class SexFragment extends Fragment implements View.OnClickListener {

    public static int sex = 1;
    private TextView mMale;
    private TextView mFemale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_role_sex, container, false);
        mMale = (TextView) view.findViewById(R.id.role_sex_male);
        mFemale = (TextView) view.findViewById(R.id.role_sex_female);
        mMale.setOnClickListener(this);
        mFemale.setOnClickListener(this);
        // Reset before painting so a new view starts with male highlighted, whatever an earlier
        // page left in the static field.
        sex = 1;
        showSex();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the male label counts as female; only these two labels carry this
        // listener.
        sex = v == mMale ? 1 : 0;
        showSex();
    }

    private void showSex() {
        mark(mMale, sex == 1);
        // Uses sex != 1 rather than sex == 0, so any value other than 1 still leaves exactly one
        // label highlighted.
        mark(mFemale, sex != 1);
    }

    private void mark(TextView view, boolean selected) {
        // The selected label gets the accent colour with white text, the other light grey with
        // dark grey text.
        view.setBackgroundColor(selected ? getResources().getColor(R.color.screens_accent) : Color.LTGRAY);
        view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }
}
