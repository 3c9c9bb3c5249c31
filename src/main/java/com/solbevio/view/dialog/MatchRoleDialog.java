package com.solbevio.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solbevio.code.listener.OnDialogCloselisenter;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.R;

import java.util.ArrayList;

/**
 * Asks which member a new reading belongs to: shows the weight in the user's unit over the member
 * grid, optionally with an "add member" cell (id 0). It can close itself after a delay.
 */
public class MatchRoleDialog extends RoleGridDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDialogCloselisenter closeListener;

    private final Runnable overTime = new Runnable() {
        @Override
        public void run() {
            if (dialog.isShowing()) {
                if (closeListener != null) {
                    closeListener.onDiaglogOverTime();
                }
                dismiss();
            }
        }
    };

    public MatchRoleDialog(Context context, ArrayList<RoleInfo> roles, float weight, String scaleWeight,
                           byte scaleProperty, int width, int height, boolean showAddEntry) {
        super(context, roles, width, height, showAddEntry);
        StandardUtil standard = StandardUtil.getInstance(context);
        TextView value = (TextView) root.findViewById(R.id.role_grid_dialog_weight);
        value.setText(standard.getWeightExchangeValue(weight, scaleWeight, scaleProperty) + " "
                + context.getString(standard.getWeightExchangeUnit()));
        value.setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.role_grid_dialog_title)).setText(R.string.dialog_match_role_title);
    }

    public void setDialogCloselisenter(OnDialogCloselisenter listener) {
        closeListener = listener;
    }

    /**
     * Closes the dialog after ms milliseconds unless it was closed before, telling the close
     * listener through onDiaglogOverTime.
     */
    public void setDelayAutoClose(int ms) {
        handler.removeCallbacks(overTime);
        handler.postDelayed(overTime, ms);
    }

    @Override
    protected void onClose() {
        if (closeListener != null) {
            closeListener.onDialogClose();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(overTime);
        super.dismiss();
    }
}
