package com.solbevio.code.listener;

/**
 * Told when a dialog is closed, and when it closes itself because its time ran out.
 */
public interface OnDialogCloselisenter {
    void onDialogClose();

    void onDiaglogOverTime();
}
