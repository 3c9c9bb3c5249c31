package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.solbevio.view.R;

/**
 * Wraps a themed android.app.Dialog. Subclasses add their content view and forward their confirm
 * button to the click listener set here.
 */
public class BaseDialog {

    protected Context context;
    protected Dialog dialog;
    protected View.OnClickListener l;

    public BaseDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.dialog_style);
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.l = l;
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
