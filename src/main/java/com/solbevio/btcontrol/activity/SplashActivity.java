package com.solbevio.btcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solbevio.btcontrol.activity.account.LogonActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;
import com.solbevio.code.engine.DataEngine;

/**
 * The launcher. Opens the screen the stored state calls for: the scale binding guide on the
 * first run, the main screen for a visitor or a user with a member, the member wizard for a
 * user without one, and the logon choice otherwise.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataEngine dataEngine = DataEngine.getInstance(this);
        Class<?> next;
        if (dataEngine.isOpenAppFirst()) {
            dataEngine.setAppOpened();
            next = BoundDeviceActivity.class;
        } else if (dataEngine.isVisitor() || (dataEngine.isAccountLogined() && dataEngine.hasMainRole())) {
            next = MainActivity.class;
        } else if (dataEngine.isAccountLogined()) {
            next = RoleAddActivity.class;
        } else {
            next = LogonActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
