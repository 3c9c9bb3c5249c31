/*
 * Holds what one row of the swipeable reading list shows, as plain fields with getters and setters
 * and no logic, so unset fields stay null, 0 or false. Its weight fields reuse the names and types
 * of RoleDataInfo, so a row can be filled straight from a reading's getters.
 */
package com.solbevio.mode;

/**
 * A row of the swipeable reading list on the home screen.
 */
public class SwipeDataItem {
    /**
     * Separate from time; each is set on its own and neither is derived from the other.
     */
    private String date;
    private String nickName;
    private String imgeUrl;
    private String time;
    /**
     * Text weight beside the float weight, as in RoleDataInfo; both are stored as given and are
     * not kept in step.
     */
    private String scaleWeight;
    private float axunge;
    private float weight;
    private byte scaleProperty;
    private boolean hasHeadable;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgeUrl() {
        return imgeUrl;
    }

    public void setImgeUrl(String imgeUrl) {
        this.imgeUrl = imgeUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScaleWeight() {
        return scaleWeight;
    }

    public void setScaleWeight(String scaleWeight) {
        this.scaleWeight = scaleWeight;
    }

    public float getAxunge() {
        return axunge;
    }

    public void setAxunge(float axunge) {
        this.axunge = axunge;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public byte getScaleProperty() {
        return scaleProperty;
    }

    public void setScaleProperty(byte scaleProperty) {
        this.scaleProperty = scaleProperty;
    }

    public boolean isHasHeadable() {
        return hasHeadable;
    }

    public void setHasHeadable(boolean hasHeadable) {
        this.hasHeadable = hasHeadable;
    }
}
