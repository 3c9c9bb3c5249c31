package com.solbevio.code.listener;

import android.view.View;

/**
 * Told when a view's choice changes, with the new value or position.
 */
public interface OnChangedListener {
    void OnChanged(View v, int value);
}
