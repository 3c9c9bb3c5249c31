package com.solbevio.mode;

/**
 * The bound scale; mac "0" means none is bound. type_id 1 is a body-fat scale.
 */
public class ScaleInfo {
    private String mac = "0";
    private String procotalType = "";
    private int product_id;
    private int type_id;
    private int version;
    private int account_id;
    private String last_time;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProcotalType() {
        return procotalType;
    }

    public void setProcotalType(String procotalType) {
        this.procotalType = procotalType == null ? "" : procotalType;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    /**
     * A scale whose frame named both its product and its protocol is known to the app and may be
     * bound at once; any other scale is first checked by the server.
     */
    public boolean judgePass() {
        return product_id > 0 && procotalType.length() > 0;
    }

    @Override
    public String toString() {
        return "ScaleInfo{mac=" + mac + ", procotalType=" + procotalType + ", product_id=" + product_id
                + ", type_id=" + type_id + ", version=" + version + ", account_id=" + account_id
                + ", last_time=" + last_time + "}";
    }
}
