/*
 * Mutable holder for one displayed measurement item: an icon, a name, a value, standard name,
 * colour and level ints, a list position and the RoleDataInfo it came from. value is an Object, so
 * each item can carry whatever type it displays. toString leaves out position and dataInfo.
 */
package com.solbevio.btcontrol.helper;

import com.solbevio.mode.RoleDataInfo;

public class RoleDataItemParam {

    int icon;
    Object value;
    String name;
    /**
     * Stored as ints, unlike name, which is a String.
     */
    int standardName;
    int standardColor;
    int standardLever;
    /**
     * Index of the item within its list.
     */
    int position;
    /**
     * Reference to the whole record the item was taken from.
     */
    RoleDataInfo dataInfo;

    public RoleDataInfo getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(RoleDataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStandardLever() {
        return standardLever;
    }

    public void setStandardLever(int standardLever) {
        this.standardLever = standardLever;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStandardName() {
        return standardName;
    }

    public void setStandardName(int standardName) {
        this.standardName = standardName;
    }

    public int getStandardColor() {
        return standardColor;
    }

    public void setStandardColor(int standardColor) {
        this.standardColor = standardColor;
    }

    @Override
    public String toString() {
        return "RoleDataItemParam{" +
                "icon=" + icon +
                ", value=" + value +
                ", name='" + name + '\'' +
                ", standardName=" + standardName +
                ", standardColor=" + standardColor +
                ", standardLever=" + standardLever +
                '}';
    }
}
