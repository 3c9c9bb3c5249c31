/*
 * Spins one icon inside a wrap-content popup and then closes the popup, with both steps timed by a
 * single duration constant. The caller shows the popup and then calls start(), which runs the spin
 * and schedules the dismiss on the icon's own queue.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import com.solbevio.view.R;

/**
 * Small "cleaning" popup: start() spins its icon once and then closes it.
 */
public class CacheCleanDialog extends PopupWindow {

    /**
     * Milliseconds used for both the rotation and the delay before dismiss, so the popup closes
     * just as one full turn ends.
     */
    private static final int DURATION = 1200;

    private View icon;

    public CacheCleanDialog(Context context) {
        super(View.inflate(context, R.layout.dialog_cache_clean, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        icon = getContentView().findViewById(R.id.cache_clean_dialog_icon);
    }

    public void start() {
        // The pivot is 0.5 of the icon's own width and height, so it turns 0 to 360 degrees about
        // its centre.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(DURATION);
        icon.startAnimation(spin);
        icon.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DURATION);
    }
}
