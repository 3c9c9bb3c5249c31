package com.solbevio.btcontrol;

import android.app.Activity;
import android.widget.EditText;

import com.solbevio.btcontrol.activity.account.LoginActivity;
import com.solbevio.code.business.JsonBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.json.JsonLoginInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cloudstub.CloudServer;

/**
 * The starting points the tests share: a visitor, the account EMAIL in the cloud stand-in with
 * its member Ann, logged in on the login screen or without it, and readings.
 */
public final class Fixtures {
    public static final String EMAIL = "ann@example.com";
    public static final String PASSWORD = "secret1";

    private Fixtures() {
    }

    /** Makes the app a visitor's that was opened before; returns its engine. */
    public static DataEngine visitor() {
        DataEngine engine = DataEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.setAppOpened();
        engine.creatVisitorAccount();
        return engine;
    }

    /** Adds the account EMAIL with its member Ann, a woman of 165 cm born 1990-05-01; returns Ann's id. */
    public static int ann(CloudServer server) {
        server.addAccount(EMAIL, PASSWORD);
        return server.addRole(EMAIL, "Ann", "女", 165, "1990-05-01");
    }

    /** Stores a log-in to EMAIL as the app does with the stand-in's answer, without the screen. */
    public static void signIn(CloudServer server) {
        new JsonBusiness(RuntimeEnvironment.getApplication()).onJsonLogin(JsonLoginInfo.gson(server.login(EMAIL)), PASSWORD);
    }

    /** Logs in to EMAIL on the login screen and waits until the app asks to open the next one. */
    public static void logIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_number)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        Screens.awaitStarted();
    }

    /** Binds the scale of that address and type (1 body-fat, else broadcast), as the device page does. */
    public static void bind(String mac, int type) {
        ScaleInfo scale = new ScaleInfo();
        scale.setMac(mac);
        scale.setType_id(type);
        scale.setProduct_id(type == 1 ? 1 : 2);
        DataEngine data = DataEngine.getInstance(RuntimeEnvironment.getApplication());
        data.setScale(scale);
        data.setBluetoothState(1);
    }

    /** A reading of the member: its weight at a time (yyyy-MM-dd HH:mm:ss). */
    public static RoleDataInfo reading(int roleId, float kg, String time) {
        RoleDataInfo reading = new RoleDataInfo();
        reading.setRole_id(roleId);
        reading.setWeight(kg);
        reading.setWeight_time(time);
        return reading;
    }
}
