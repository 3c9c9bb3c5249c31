/*
 * Wires four share buttons to one click method that maps the clicked view's id to its position in
 * a fixed id array, and two cancel views that close the popup without reporting anything. The
 * popup is dismissed before the listener runs.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.View;

import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.view.R;

/**
 * Share target picker at the bottom of the screen. A pick reports its index (0 Facebook,
 * 1 Google+, 2 LinkedIn, 3 Twitter) and closes the popup.
 */
public class ShareDialog extends BasePopudialog implements View.OnClickListener {

    /**
     * The array order fixes the reported index, so reordering it changes what callers receive.
     */
    private static final int[] TARGETS = {R.id.share_dialog_facebook, R.id.share_dialog_google,
            R.id.share_dialog_linkedin, R.id.share_dialog_twitter};

    private OnChangedListener listener;

    public ShareDialog(Context context) {
        super(context);
        View root = setFullContent(context, R.layout.dialog_share);
        for (int id : TARGETS) {
            root.findViewById(id).setOnClickListener(this);
        }
        root.findViewById(R.id.share_dialog_cancel_view).setOnClickListener(closer(false));
        root.findViewById(R.id.share_dialog_cancel).setOnClickListener(closer(false));
    }

    public void seOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Runs first, so even with no listener set a pick still closes the popup.
        dismiss();
        for (int i = 0; i < TARGETS.length; i++) {
            if (v.getId() == TARGETS[i] && listener != null) {
                listener.OnChanged(v, i);
            }
        }
    }
}
