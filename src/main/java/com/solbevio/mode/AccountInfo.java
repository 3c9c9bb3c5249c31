/*
 * Holds the signed-in account's id and login details as plain fields; only id and password have
 * setters, while email, phone, qq and sina_blog are read-only in this class.
 */
package com.solbevio.mode;

/**
 * The signed-in account; id 0 means no account (logged out or visitor).
 */
public class AccountInfo {
    /**
     * Starts at 0 until setId is called, which is the no-account value.
     */
    private int id;
    private String email;
    private String password;
    private String phone;
    private String qq;
    private String sina_blog;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getSina_blog() {
        return sina_blog;
    }
}
