package com.solbevio.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbevio.view.R;
import com.solbevio.view.adapter.WheelViewAdapter;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

/**
 * Popup over a dimmed background that the back key closes. Subclasses forward their confirm
 * button to the click listener set here; the helpers serve the wheel pickers.
 */
public class BasePopudialog extends PopupWindow {

    protected View.OnClickListener l;

    public BasePopudialog(Context context) {
        super(context);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setAnimationStyle(R.style.popwindow_anim_style);
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.l = l;
    }

    /**
     * Shows the inflated layout over the whole window.
     */
    protected View setFullContent(Context context, int layout) {
        View view = View.inflate(context, layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    /**
     * A click on the returned listener closes the popup, after calling the click listener when
     * ok is set.
     */
    protected View.OnClickListener closer(final boolean ok) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ok && l != null) {
                    l.onClick(v);
                }
                dismiss();
            }
        };
    }

    /**
     * Fills the wheel with min..max and selects value.
     */
    protected WheelViewAdapter initWheel(WheelView wheel, int min, int max, int value,
                                         TosAdapterView.OnItemSelectedListener listener) {
        WheelViewAdapter adapter = new WheelViewAdapter(wheel.getContext(), min, max);
        wheel.setAdapter(adapter);
        wheel.setSelection(value - min);
        markSelected(adapter, value - min);
        wheel.setOnItemSelectedListener(listener);
        return adapter;
    }

    protected void markSelected(WheelViewAdapter adapter, int position) {
        adapter.setTextColor(position, Color.BLACK,
                getContentView().getResources().getColor(R.color.darkGrey));
    }

    /**
     * The number a wheel item shows.
     */
    protected static int valueOf(View item) {
        return Integer.parseInt(((TextView) item).getText().toString());
    }
}
