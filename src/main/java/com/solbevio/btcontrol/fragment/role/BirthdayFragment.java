/*
 * onCreateView resets the picker and the shared date to the picker's starting day, and the
 * listener rewrites the date on every change. Because date is static, the value survives the
 * fragment and is whatever was last picked or reset.
 */
package com.solbevio.btcontrol.fragment.role;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.solbevio.btcontrol.R;

import java.util.Locale;

/**
 * Member wizard step 3: the birthday, read by RoleAddActivity as "yyyy-MM-dd" through getDate().
 */
public class BirthdayFragment extends Fragment {

    /**
     * Static so RoleAddActivity can read it without the fragment. It is null until onCreateView
     * first runs, and each new view resets it.
     */
    private static String date;

    public static String getDate() {
        return date;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_role_birthday, container, false);
        DatePicker picker = (DatePicker) view.findViewById(R.id.role_birthday_picker);
        // Caps the picker at the current time, so no future birthday can be chosen.
        picker.setMaxDate(System.currentTimeMillis());
        DatePicker.OnDateChangedListener listener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker picker, int year, int month, int day) {
                // DatePicker months start at 0, hence the +1: year 1990, month 0, day 5 gives
                // "1990-01-05". Locale.US keeps the digits ASCII.
                date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
            }
        };
        picker.init(1990, 0, 1, listener);
        date = "1990-01-01";
        return view;
    }
}
