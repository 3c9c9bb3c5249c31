/*
 * Lets the user link or unlink Google Fit from settings. onCreate checks that Fit is installed and
 * that Play services are available, then shows a button whose label follows the stored enabled
 * flag. Tapping it either disconnects at once or shows the load dialog and calls connect().
 * onActivityResult then sets the flag, updates the label, shows a toast and dismisses that dialog.
 * Apart from that, only onDestroy dismisses the dialog.
 */
package com.solbevio.btcontrol.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.code.business.NewGoogleFit;
import com.solbevio.code.util.LogUtil;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.text.CustomTextView;

public class GoogleFitActivity extends CommonActivity {

    private final static String TAG = "GoogleFitActivity";

    private LoadDialog mLoadDialog;
    private NewGoogleFit newGoogleFit;
    private CustomTextView connectView, tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_google_fit, R.string.settingGoogleFit);
        connectView = (CustomTextView) findViewById(R.id.google_fit_connect);
        tip = (CustomTextView) findViewById(R.id.google_fit_tip);

        mLoadDialog = LoadDialog.getShowDialog(this);
        newGoogleFit = new NewGoogleFit(this);
        // The button stays hidden while Fit is not installed, so in that case the screen shows
        // only the install tip.
        connectView.setVisibility(View.INVISIBLE);
        if (!newGoogleFit.isGoogleFitInstall()) {
            tip.setText(R.string.settingGoogleFitInstall);
        } else {
            // Missing Play services only changes the tip; the button below is still shown.
            if (!newGoogleFit.isGooglePlayOK()) {
                tip.setText(R.string.settingGoogleFitPlayServer);
            }
            connectView.setVisibility(View.VISIBLE);
            // When the stored flag is on, the button offers to disconnect; otherwise it offers to
            // connect.
            if (newGoogleFit.isGoogleFitEnable()) {
                connectView.setText(R.string.settingGoogleFitdis);
            } else {
                connectView.setText(R.string.settingGoogleFit);
            }
            connectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at click time, not once in onCreate, so it follows changes
                    // made later by onActivityResult.
                    if (newGoogleFit.isGoogleFitEnable()) {
                        newGoogleFit.disConnect();
                        connectView.setText(R.string.settingGoogleFit);
                        // Disconnecting resets the label and the flag right here. Connecting only
                        // shows the dialog and leaves the flag to onActivityResult.
                        newGoogleFit.setGoogleFitEnable(false);
                    } else {
                        mLoadDialog.show();
                        newGoogleFit.connect();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtil.i(TAG, "+++返回值++" + resultCode);
        // Only RESULT_OK together with the Fit permission request code enables the link. Any other
        // request code or result code, for example a cancelled prompt, clears the flag and shows
        // the failure toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == newGoogleFit.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
                newGoogleFit.setGoogleFitEnable(true);
                connectView.setText(R.string.settingGoogleFitdis);
                showToast(R.string.settingGoogleFitSuccess);
            } else {
                newGoogleFit.setGoogleFitEnable(false);
                showToast(R.string.settingGoogleFitFailed);
            }
        } else {
            newGoogleFit.setGoogleFitEnable(false);
            showToast(R.string.settingGoogleFitFailed);
        }
        // Runs after every branch, so the load dialog never outlives one attempt.
        closeLoadDailog();
    }

    /**
     * The null check is needed because onDestroy clears the field, and this method can run again
     * after that.
     */
    private void closeLoadDailog() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before the reference is dropped keeps a showing dialog from staying attached
        // to a destroyed activity, which Android reports as a leaked window.
        closeLoadDailog();
        mLoadDialog = null;
    }
}
