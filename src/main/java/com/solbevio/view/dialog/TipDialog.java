/*
 * Shows a message dialog whose text and confirm label can be set from a string or a resource id.
 * One click method handles both buttons: it passes only confirm to the base listener and dismisses
 * after either.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.view.R;

/**
 * Message with cancel and confirm buttons. Confirm calls the click listener; either button
 * closes the dialog.
 */
public class TipDialog extends BaseDialog implements View.OnClickListener {

    private TextView text;
    /**
     * Kept as a TextView so setRightButtonText can relabel it.
     */
    private TextView sure;

    public TipDialog(Context context, int width, int height) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        text = (TextView) view.findViewById(R.id.tip_dialog_text);
        sure = (TextView) view.findViewById(R.id.tip_dialog_sure);
        sure.setOnClickListener(this);
        view.findViewById(R.id.tip_dialog_cancel).setOnClickListener(this);
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public void setText(String msg) {
        text.setText(msg);
    }

    public void setRightButtonText(int resId) {
        sure.setText(resId);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so the dialog is still open during the callback.
        if (v == sure && l != null) {
            l.onClick(v);
        }
        dismiss();
    }
}
