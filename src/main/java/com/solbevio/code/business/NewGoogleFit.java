/*
 * Wraps Google Fit for one activity. It checks installation through the package manager, keeps an
 * on/off switch in a private preferences file, requests permission, and writes weight and body-fat
 * points. Every Fit call uses the account GoogleSignIn returns for one fixed options set, which
 * asks write access to the weight and body-fat types only. Nothing here changes the stored switch
 * when permission is granted or Fit is disabled; the switch changes only through
 * setGoogleFitEnable.
 */
package com.solbevio.code.business;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;

import java.util.concurrent.TimeUnit;

/**
 * Google Fit link of the main member's readings: whether Fit and Play services are installed, the
 * user's on/off choice, Fit's write permission, and writing a reading's weight and body fat to Fit.
 */
public class NewGoogleFit {
    public static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 0x1001;

    private static final String FIT_PACKAGE = "com.google.android.apps.fitness";
    private static final String PLAY_PACKAGE = "com.google.android.gms";
    private static final String PREFS = "google_fit";
    private static final String KEY_ENABLE = "enable";
    /**
     * Write access only, and only to the two data types inserted below; reading either type would
     * need another entry.
     */
    private static final FitnessOptions OPTIONS = FitnessOptions.builder()
            .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_WRITE)
            .build();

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
        // False until setGoogleFitEnable is first called.
        return prefs.getBoolean(KEY_ENABLE, false);
    }

    public void setGoogleFitEnable(boolean enable) {
        prefs.edit().putBoolean(KEY_ENABLE, enable).apply();
    }

    /**
     * Asks for Fit's write permission; the answer comes to the activity's onActivityResult with
     * GOOGLE_FIT_PERMISSIONS_REQUEST_CODE.
     */
    public void connect() {
        GoogleSignIn.requestPermissions(activity, GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                GoogleSignIn.getAccountForExtension(activity, OPTIONS), OPTIONS);
    }

    public void disConnect() {
        // The returned task is not awaited, so this returns before Fit finishes, and the stored
        // switch is left as it is.
        Fitness.getConfigClient(activity, GoogleSignIn.getAccountForExtension(activity, OPTIONS)).disableFit();
    }

    /**
     * Writes the reading's weight (kg) and, when measured, its body fat (%) to Fit at the time it
     * was taken.
     */
    public void buildFitnessBody(RoleDataInfo info) {
        long time = TimeUtil.getTimestamp(info.getWeight_time());
        insert(DataType.TYPE_WEIGHT, info.getWeight(), time);
        // An axunge of 0 or below counts as not measured, and no body-fat point is written.
        if (info.getAxunge() > 0) {
            insert(DataType.TYPE_BODY_FAT_PERCENTAGE, info.getAxunge(), time);
        }
    }

    private void insert(DataType type, float value, long time) {
        // A raw data source owned by this app's package, built afresh on each call and carrying
        // one point.
        DataSource source = new DataSource.Builder().setAppPackageName(activity).setDataType(type)
                .setType(DataSource.TYPE_RAW).build();
        // Both points of one reading carry the same timestamp, which is taken as milliseconds.
        DataPoint point = DataPoint.builder(source).setFloatValues(value).setTimestamp(time, TimeUnit.MILLISECONDS).build();
        // The task from insertData is not observed, so the result of the write is never checked
        // here.
        Fitness.getHistoryClient(activity, GoogleSignIn.getAccountForExtension(activity, OPTIONS))
                .insertData(DataSet.builder(source).add(point).build());
    }

    /**
     * Looks up the package with no flags; NameNotFoundException means it is not installed.
     */
    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
