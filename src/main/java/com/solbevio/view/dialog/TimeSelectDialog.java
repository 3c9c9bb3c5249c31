package com.solbevio.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.solbevio.view.R;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

import java.util.Locale;

/**
 * Reminder picker: hour and minute wheels and a repeat choice (once, every day, Monday to
 * Friday). OK calls the click listener, which reads getValue().
 */
public class TimeSelectDialog extends BasePopudialog implements TosAdapterView.OnItemSelectedListener {

    private Context context;
    private WheelView hourWheel;
    private WheelViewAdapter hourAdapter;
    private WheelViewAdapter minuteAdapter;
    private RadioGroup repeat;
    private int hour = 8;
    private int minute;

    /**
     * time is "HH:mm" (text that is not starts at 08:00); label is one of the repeat texts, with
     * surrounding spaces allowed, and anything else selects once. The caller places the popup,
     * so anchor is not used.
     */
    public TimeSelectDialog(Context context, View anchor, String time, String label) {
        super(context);
        this.context = context;
        String[] hm = String.valueOf(time).trim().split(":");
        try {
            int h = Integer.parseInt(hm[0]);
            minute = Integer.parseInt(hm[1]) % 60;
            hour = h % 24;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // keeps 08:00
        }
        View root = setFullContent(context, R.layout.dialog_time_select);
        root.findViewById(R.id.time_select_cancel_view).setOnClickListener(closer(false));
        root.findViewById(R.id.time_select_no).setOnClickListener(closer(false));
        root.findViewById(R.id.time_select_ok).setOnClickListener(closer(true));
        hourWheel = (WheelView) root.findViewById(R.id.time_select_hour);
        hourAdapter = initWheel(hourWheel, 0, 23, hour, this);
        minuteAdapter = initWheel((WheelView) root.findViewById(R.id.time_select_minute), 0, 59, minute, this);
        repeat = (RadioGroup) root.findViewById(R.id.time_select_repeat);
        String trimmed = label == null ? "" : label.trim();
        if (trimmed.equals(context.getString(R.string.everyDay))) {
            repeat.check(R.id.time_select_every_day);
        } else if (trimmed.equals(context.getString(R.string.monToFri))) {
            repeat.check(R.id.time_select_mon_to_fri);
        } else {
            repeat.check(R.id.time_select_once);
        }
    }

    /**
     * "HH:mm-label", the label being exactly the chosen repeat text.
     */
    public Object getValue() {
        int id = repeat.getCheckedRadioButtonId();
        int label = id == R.id.time_select_every_day ? R.string.everyDay
                : id == R.id.time_select_mon_to_fri ? R.string.monToFri : R.string.justOne;
        return String.format(Locale.US, "%02d:%02d-%s", hour, minute, context.getString(label));
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        if (parent == hourWheel) {
            markSelected(hourAdapter, position);
            hour = valueOf(view);
        } else {
            markSelected(minuteAdapter, position);
            minute = valueOf(view);
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {
    }
}
