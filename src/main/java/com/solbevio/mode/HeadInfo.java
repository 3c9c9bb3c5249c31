package com.solbevio.mode;

/**
 * The session token sent with every request, and its expiry (epoch milliseconds as text).
 */
public class HeadInfo {
    private String token;
    private String token_expirytime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken_expirytime() {
        return token_expirytime;
    }

    public void setToken_expirytime(String token_expirytime) {
        this.token_expirytime = token_expirytime;
    }
}
