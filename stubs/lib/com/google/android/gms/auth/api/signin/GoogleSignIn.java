/*
 * Stand-in for Google Play services' sign-in (not served): the members the app calls to get Fit's permission.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.fitness.FitnessOptions;

/**
 * Gives the device's account for Fit and opens the consent screen, whose answer comes back to the
 * activity's onActivityResult under the given request code.
 */
public final class GoogleSignIn {

    public static final String ACTION_CONSENT = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getAccountForExtension(Context context, FitnessOptions options) {
        return new GoogleSignInAccount();
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, FitnessOptions options) {
        activity.startActivityForResult(new Intent(ACTION_CONSENT).setPackage("com.google.android.gms"), requestCode);
    }

    /**
     * The signed-in account; the stand-in has a single one.
     */
    public static final class GoogleSignInAccount {
    }
}
