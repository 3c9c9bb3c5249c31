/*
 * onCreate shows the version and upgrade time from the passed update info. onClick hands the same
 * object to UpdataServer, with the app name as title, and locks the button. Back calls
 * ActivityBusiness.finishAllActivity before finishing this screen, instead of returning to the
 * screen below.
 */
package com.solbevio.btcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.service.UpdataServer;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.mode.json.JsonAppUpdateInfo;

/**
 * Tells the user that a new version (extra "JsonAppUpdateInfo") must be installed. The update
 * button starts its download; leaving this screen leaves the app.
 */
public class MandatoryUpgradeActivity extends Activity implements View.OnClickListener {

    private JsonAppUpdateInfo mAppInfo;
    private TextView mUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandatory_upgrade);
        // The extra is required: it is dereferenced on the next line and passed on again in
        // onClick.
        mAppInfo = (JsonAppUpdateInfo) getIntent().getSerializableExtra("JsonAppUpdateInfo");
        ((TextView) findViewById(R.id.upgrade_message)).setText(getString(R.string.settingAppUpdateTestHas) + mAppInfo.getVersion() + "\n"
                + getString(R.string.settingAppUpdateTime) + mAppInfo.getUpgrade_time());
        mUpdate = (TextView) findViewById(R.id.upgrade_now);
        mUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, UpdataServer.class);
        intent.putExtra("titleId", R.string.appName);
        intent.putExtra("JsonAppUpdateInfo", mAppInfo);
        startService(intent);
        // Disabled after the service starts, so this screen can start only one download while it
        // lasts.
        mUpdate.setEnabled(false);
        mUpdate.setText(R.string.update_downloading);
    }

    @Override
    public void onBackPressed() {
        ActivityBusiness.getInstance().finishAllActivity();
        finish();
    }
}
