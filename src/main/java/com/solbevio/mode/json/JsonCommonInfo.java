package com.solbevio.mode.json;

/**
 * The envelope of every cloud response: code (200 = success), message and data.
 */
public class JsonCommonInfo {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }
}
