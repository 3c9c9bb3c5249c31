/*
 * Holds the parsed login or register answer. Its two list getters return a fresh empty list when
 * the key was missing; that list is not stored, so adding to it changes nothing here.
 */
package com.solbevio.mode.json;

import com.google.gson.Gson;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The answer to login and register: account, session token, members (main member first), units and
 * reminders.
 */
public class JsonLoginInfo {
    private AccountInfo account;
    private String token;
    private String token_expirytime;
    private ArrayList<RoleInfo> role;
    /**
     * Holds 0 when the key is absent, as Gson leaves an int field at its default.
     */
    private int weight_unit;
    private int length_unit;
    private ArrayList<RemindeWeightTimeInfo> reminders;

    public static Type getType() {
        return JsonLoginInfo.class;
    }

    /**
     * Serializes the data back to JSON and reads it as this class, because Gson keeps an Object
     * field as plain maps and lists.
     */
    public static JsonLoginInfo gson(Object data) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(data), JsonLoginInfo.class);
    }

    public AccountInfo getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getToken_expirytime() {
        return token_expirytime;
    }

    public ArrayList<RoleInfo> getRole() {
        return role == null ? new ArrayList<RoleInfo>() : role;
    }

    public int getWeight_unit() {
        return weight_unit;
    }

    public int getLength_unit() {
        return length_unit;
    }

    public ArrayList<RemindeWeightTimeInfo> getReminders() {
        return reminders == null ? new ArrayList<RemindeWeightTimeInfo>() : reminders;
    }
}
