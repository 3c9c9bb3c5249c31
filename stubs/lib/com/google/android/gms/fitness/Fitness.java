/*
 * Stand-in for the Google Fit service (not served): the clients the app calls. It keeps what it is sent.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.data.DataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the history and config clients of an account.
 */
public final class Fitness {

    /**
     * Every data set written to Fit, oldest first.
     */
    public static final List<DataSet> HISTORY = new ArrayList<DataSet>();

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignIn.GoogleSignInAccount account) {
        return new HistoryClient();
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignIn.GoogleSignInAccount account) {
        return new ConfigClient();
    }

    public static final class HistoryClient {

        public void insertData(DataSet dataSet) {
            HISTORY.add(dataSet);
        }
    }

    public static final class ConfigClient {

        /**
         * Revokes the app's Fit permission; the stand-in keeps none, so there is nothing to drop.
         */
        public void disableFit() {
        }
    }
}
