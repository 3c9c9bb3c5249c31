package com.solbevio.code.util;

import android.content.Context;

import com.solbevio.code.business.ActivityBusiness;

/**
 * Leaves the app: closes every open screen and ends the process.
 */
public class ActivityUtil {
    private static final ActivityUtil instance = new ActivityUtil();

    public static ActivityUtil getInstance() {
        return instance;
    }

    public void AppExit(Context context) {
        ActivityBusiness.getInstance().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
