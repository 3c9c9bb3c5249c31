/*
 * Checks whether location can be used: isLocServiceEnable asks LocationManager whether GPS or
 * network positioning is switched on, and checkLocationPermission reports whether both location
 * permissions are granted, via hasSelfPermissions on Android 6.0 and later.
 */
package com.solbevio.code.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

public class LocationUtil {

    public static final int CODE = 0;

    public static final int ACCESS_COARSE_LOCATION_REQUEST_CODE = 0x7;
    /**
     * Both coarse and fine location must be granted for checkLocationPermission to return true.
     */
    public final static String[] dangerousPermission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider alone is enough; no other provider is consulted.
        if (gps || network) {
            return true;
        }

        return false;
    }

    /**
     * 系统大于等于6.0才需要检查定位权限
     */
    public static boolean checkLocationPermission(Context context) {
        boolean isLocationState = true;
        // Below API 23 permissions are granted at install time, so true is returned without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>=6.0需要权限
            if (hasSelfPermissions(context, dangerousPermission)) {
                isLocationState = true;
            } else {
                isLocationState = false;
            }
        }
        return isLocationState;
    }

    public static boolean hasSelfPermissions(Context context, String... permissions) {

        for (String permission : permissions) {
            // Stops at the first permission not granted; an empty argument list returns true.
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
