/*
 * Holds the picked year, month and day in fields that the three wheels update as they settle, and
 * formats them on demand. The constructor parses the starting date, clamps the year into the wheel
 * range and builds the wheels. Each year or month change recomputes the month length, resizes the
 * day wheel to match and pulls the day back inside it.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.View;

import com.solbevio.view.R;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels for a birthday. The day wheel follows the length of the chosen month.
 * OK calls the click listener, which reads getDate().
 */
public class DateSelectDialog extends BasePopudialog implements TosAdapterView.OnItemSelectedListener {

    /**
     * Lowest year on the year wheel; the highest is the current year, read when the dialog is
     * built.
     */
    private static final int MIN_YEAR = 1900;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelViewAdapter yearAdapter;
    private WheelViewAdapter monthAdapter;
    private WheelViewAdapter dayAdapter;
    private int year;
    private int month;
    private int day;

    /**
     * A birthday that is not "yyyy-MM-dd" starts the wheels at 1990-01-01.
     */
    public DateSelectDialog(Context context, String birthday) {
        super(context);
        Calendar c = Calendar.getInstance();
        int maxYear = c.get(Calendar.YEAR);
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
        } catch (Exception e) {
            c.set(1990, Calendar.JANUARY, 1);
        }
        // Clamps the year into 1900..current year so the wheel selection lands on a real item; for
        // example, a parsed 1850 becomes 1900, while the month and day are kept as parsed.
        year = Math.max(MIN_YEAR, Math.min(maxYear, c.get(Calendar.YEAR)));
        // Calendar months run 0..11, while the wheel and getDate use 1..12.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        View root = setFullContent(context, R.layout.dialog_date_select);
        root.findViewById(R.id.date_select_cancel_view).setOnClickListener(closer(false));
        root.findViewById(R.id.date_select_no).setOnClickListener(closer(false));
        root.findViewById(R.id.date_select_ok).setOnClickListener(closer(true));
        yearWheel = (WheelView) root.findViewById(R.id.date_select_year);
        monthWheel = (WheelView) root.findViewById(R.id.date_select_month);
        dayWheel = (WheelView) root.findViewById(R.id.date_select_day);
        yearAdapter = initWheel(yearWheel, MIN_YEAR, maxYear, year, this);
        monthAdapter = initWheel(monthWheel, 1, 12, month, this);
        // Built last because daysInMonth reads the year and month fields set above.
        dayAdapter = initWheel(dayWheel, 1, daysInMonth(), day, this);
    }

    public String getDate() {
        // Zero-padded, so year 1990, month 3 and day 7 give "1990-03-07".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time so only the set year and month decide the maximum; for
        // example, 2024 and 2 give 29, and 2023 and 2 give 28.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        // A day change never alters the month length, so it returns before the range update.
        if (parent == dayWheel) {
            markSelected(dayAdapter, position);
            day = valueOf(view);
            return;
        }
        if (parent == yearWheel) {
            markSelected(yearAdapter, position);
            year = valueOf(view);
        } else {
            markSelected(monthAdapter, position);
            month = valueOf(view);
        }
        int max = daysInMonth();
        dayAdapter.setDateRanger(max);
        // For example, day 31 followed by a switch to April caps the day at 30 and moves the wheel
        // to position 29.
        if (day > max) {
            day = max;
            dayWheel.setSelection(day - 1);
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {
    }
}
