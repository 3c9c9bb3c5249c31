package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.solbevio.view.R;

/**
 * Progress spinner shown while a request runs. The back key still closes it.
 */
public class LoadDialog extends Dialog {

    private LoadDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_load);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Creates the dialog without showing it; callers call show().
     */
    public static LoadDialog getShowDialog(Context context) {
        return new LoadDialog(context);
    }
}
