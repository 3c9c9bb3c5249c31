/*
 * A single instance wraps one private preferences file, "cs_prefs". Object values are stored as
 * Gson JSON under fixed keys. Each getter parses its key and, except for the category, falls back
 * to a new object when nothing is stored. Setters serialize and save through apply. Ints and guide
 * flags are read with defaults, so a fresh install gets a first-start state, no bound scale, and
 * kg/cm units.
 */
package com.solbevio.code.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.HeadInfo;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.json.JsonCategoryInfo;
import com.solbevio.mode.json.JsonProductInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's stored state (session, members, bound scale, units, flags) in SharedPreferences;
 * objects are kept as JSON. Getters of objects never return null, except getCategoryInfo.
 */
public class PrefsUtil {
    private static PrefsUtil instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private PrefsUtil(Context context) {
        // The application context is used so the singleton does not keep a screen alive.
        prefs = context.getApplicationContext().getSharedPreferences("cs_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build just one instance; the first caller's
     * context opens the file.
     */
    public static synchronized PrefsUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsUtil(context);
        }
        return instance;
    }

    private <T> T getObject(String key, Type type) {
        // The default is the JSON text "null", which Gson parses to null, so a missing key yields
        // null instead of failing.
        return gson.fromJson(prefs.getString(key, "null"), type);
    }

    private void putObject(String key, Object value) {
        // apply updates the in-memory values at once and writes the file in the background, so an
        // immediate get already sees the new value.
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public AccountInfo getAccountInfo() {
        AccountInfo info = getObject("account", AccountInfo.class);
        // The fallback object is only returned; it is not stored until the matching setter is
        // called.
        return info == null ? new AccountInfo() : info;
    }

    public void setAccountInfo(AccountInfo info) {
        putObject("account", info);
    }

    /**
     * The current member, whose readings the home screen shows.
     */
    public RoleInfo getRoleInfo() {
        RoleInfo info = getObject("role", RoleInfo.class);
        return info == null ? new RoleInfo() : info;
    }

    public void setRoleInfo(RoleInfo info) {
        putObject("role", info);
    }

    /**
     * The account's own member (id -1 for a visitor, 0 when there is none).
     */
    public RoleInfo getMainRoleInfo() {
        RoleInfo info = getObject("main_role", RoleInfo.class);
        return info == null ? new RoleInfo() : info;
    }

    public void setMainRoleInfo(RoleInfo info) {
        putObject("main_role", info);
    }

    /**
     * The latest reading taken.
     */
    public RoleDataInfo getRoleData() {
        RoleDataInfo info = getObject("role_data", RoleDataInfo.class);
        return info == null ? new RoleDataInfo() : info;
    }

    public void setRoleData(RoleDataInfo info) {
        putObject("role_data", info);
    }

    public ScaleInfo getScale() {
        ScaleInfo info = getObject("scale", ScaleInfo.class);
        return info == null ? new ScaleInfo() : info;
    }

    public void setScale(ScaleInfo info) {
        putObject("scale", info);
    }

    public HeadInfo getHeadInfo() {
        HeadInfo info = getObject("head", HeadInfo.class);
        return info == null ? new HeadInfo() : info;
    }

    public void setHeadInfo(HeadInfo info) {
        putObject("head", info);
    }

    public JsonCategoryInfo getCategoryInfo() {
        // Unlike the other object getters, this returns null when nothing has been stored, so
        // callers must check it.
        return getObject("category", JsonCategoryInfo.class);
    }

    public void setCategoryInfo(JsonCategoryInfo info) {
        putObject("category", info);
    }

    /**
     * The products downloaded so far, by product id; a new map the caller may change and store.
     */
    public Map<String, JsonProductInfo> getProductMap() {
        // A TypeToken keeps the generic map type; with a plain Class, Gson would build the values
        // as generic maps instead of JsonProductInfo.
        Map<String, JsonProductInfo> map = getObject("products",
                new TypeToken<HashMap<String, JsonProductInfo>>() {
                }.getType());
        return map == null ? new HashMap<String, JsonProductInfo>() : map;
    }

    public void setProductMap(Map<String, JsonProductInfo> map) {
        // The whole map is rewritten as one JSON string on every call, so callers add to the map
        // from getProductMap and store it again.
        putObject("products", map);
    }

    /**
     * 0 before the first start, 1 once started, 2 once logged in.
     */
    public int getAppstate() {
        // Defaults to 0 when the key has never been written.
        return prefs.getInt("app_state", 0);
    }

    public void setAppstate(int state) {
        putInt("app_state", state);
    }

    /**
     * 1 while a scale is bound, else 0.
     */
    public int getBluetoothState() {
        return prefs.getInt("bluetooth_state", 0);
    }

    public void setBluetoothState(int state) {
        putInt("bluetooth_state", state);
    }

    public int getNetworkState() {
        return prefs.getInt("network_state", 0);
    }

    public void setNetworkState(int state) {
        putInt("network_state", state);
    }

    /**
     * 1400 kg, 1401 lb, 1402 jin, 1403 st.
     */
    public int getIntWeightUnit() {
        // A missing key gives 1400, meaning kg.
        return prefs.getInt("weight_unit", 1400);
    }

    public void setIntWeightUnit(int unit) {
        putInt("weight_unit", unit);
    }

    /**
     * 1400 cm, 1401 inch.
     */
    public int getIntLengthUnit() {
        // A missing key gives 1400, meaning cm.
        return prefs.getInt("length_unit", 1400);
    }

    public void setIntLengthUnit(int unit) {
        putInt("length_unit", unit);
    }

    /**
     * Whether the guide of the named screen has been shown.
     */
    public boolean isGuided(String name) {
        // Each screen has its own key, e.g. name "home" reads "guided_home".
        return prefs.getBoolean("guided_" + name, false);
    }

    public void setIsGuided(String name) {
        // Only ever stores true; this class gives no way to clear the flag.
        prefs.edit().putBoolean("guided_" + name, true).apply();
    }
}
