package com.solbevio.code.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.solbevio.mode.RoleDataInfo;

import java.lang.reflect.Method;

/**
 * Google Fit link of the main member's readings: whether Fit and Play services are installed, the
 * user's on/off choice, and the request for Fit's permission screen. No Fit client is linked yet,
 * so nothing is sent to Fit.
 */
public class NewGoogleFit {
    public static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 0x1001;

    private static final String FIT_PACKAGE = "com.google.android.apps.fitness";
    private static final String PLAY_PACKAGE = "com.google.android.gms";
    private static final String FIT_SETTINGS_ACTION = "com.google.android.gms.fitness.settings.GOOGLE_FITNESS_SETTINGS";
    private static final String PREFS = "google_fit";
    private static final String KEY_ENABLE = "enable";

    private final Activity activity;
    private final SharedPreferences prefs;

    public NewGoogleFit(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isGoogleFitInstall() {
        return isInstalled(FIT_PACKAGE);
    }

    public boolean isGooglePlayOK() {
        return isInstalled(PLAY_PACKAGE);
    }

    public boolean isGoogleFitEnable() {
        return prefs.getBoolean(KEY_ENABLE, false);
    }

    public void setGoogleFitEnable(boolean enable) {
        prefs.edit().putBoolean(KEY_ENABLE, enable).apply();
    }

    /**
     * Opens Fit's permission screen for a result. When no app can show it, the activity gets
     * RESULT_CANCELED for the request at once, as if the user had backed out
     * (onActivityResult is protected, hence the reflection).
     */
    public void connect() {
        Intent intent = new Intent(FIT_SETTINGS_ACTION).setPackage(PLAY_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, GOOGLE_FIT_PERMISSIONS_REQUEST_CODE);
            return;
        }
        try {
            Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(activity, GOOGLE_FIT_PERMISSIONS_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * No Fit session is held, so there is nothing to release.
     */
    public void disConnect() {
    }

    /**
     * Meant to write the reading's weight and body fat to Fit; no Fit client is linked yet.
     */
    public void buildFitnessBody(RoleDataInfo info) {
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
