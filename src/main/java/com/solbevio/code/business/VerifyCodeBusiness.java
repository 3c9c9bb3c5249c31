package com.solbevio.code.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.solbevio.code.R;

/**
 * Countdown on the "get verification code" button: once started it shows the seconds left out of
 * 180 and cannot be clicked; at zero it gets its label back and can be clicked again.
 */
public class VerifyCodeBusiness {
    private static final int SECONDS = 180;

    private final TextView view;
    private final String label;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left > 0) {
                view.setText(String.valueOf(left));
                left--;
                handler.postDelayed(this, 1000);
            } else {
                view.setText(label);
                view.setClickable(true);
            }
        }
    };

    public VerifyCodeBusiness(Context context, TextView view) {
        this.view = view;
        label = context.getString(R.string.verify_code_get);
    }

    public void startTimer() {
        handler.removeCallbacks(tick);
        view.setClickable(false);
        left = SECONDS;
        tick.run();
    }
}
