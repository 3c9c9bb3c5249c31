package com.solbevio.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.view.R;

/**
 * Shows a scale found by the search, with its reading and a tip. Cancel (or a tap outside the
 * panel) reports 0 and confirm reports 1; the caller closes the popup.
 */
public class BoundDeivceDialog extends BasePopudialog implements View.OnClickListener {

    private TextView value;
    private TextView tip;
    private View sure;
    private OnChangedListener listener;

    public BoundDeivceDialog(Context context) {
        super(context);
        View root = setFullContent(context, R.layout.dialog_bound_device);
        value = (TextView) root.findViewById(R.id.bound_device_dialog_value);
        tip = (TextView) root.findViewById(R.id.bound_device_dialog_tip);
        sure = root.findViewById(R.id.bound_device_dialog_sure);
        sure.setOnClickListener(this);
        root.findViewById(R.id.bound_device_dialog_cancel).setOnClickListener(this);
        root.findViewById(R.id.bound_device_dialog_cancel_view).setOnClickListener(this);
    }

    public void setOnBoundDeviceOnclickListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setValue(String text) {
        value.setText(text);
    }

    public void setTip(int resId) {
        tip.setText(resId);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.OnChanged(v, v == sure ? 1 : 0);
        }
    }
}
