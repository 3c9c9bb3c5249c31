/*
 * Holds the last Bluetooth state, message and icon for a header and relays them to an attached
 * HeadViewSet, while subclasses supply the click handlers. Only setBluetoothState forwards to the
 * view; the plain setters just store values, and a view attached later gets nothing until the next
 * setBluetoothState call.
 */
package com.solbevio.btcontrol.helper;

import android.view.View;

public abstract class HeadParm {

    int state;
    String msg;
    int currentImge;
    HeadViewSet headViewSet;

    /**
     * Stores the three values first, so the getters match what the view was last sent.
     */
    public void setBluetoothState(int state, String msg, int currentImge) {
        this.state = state;
        this.msg = msg;
        this.currentImge = currentImge;

        if (headViewSet != null)
            headViewSet.setBLEState(state, msg, currentImge);
    }
    public abstract void onHeadImgeClick(View v);

    public abstract void onMenuClick(View v);

    public abstract void onHistotyClick(View v);

    public abstract void onRoleAdd(View v);

    public abstract void onBLEStateClick(View v);

    public abstract void onMatchClick(View v);

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCurrentImge() {
        return currentImge;
    }

    public void setCurrentImge(int currentImge) {
        this.currentImge = currentImge;
    }

    public HeadViewSet getHeadViewSet() {
        return headViewSet;
    }

    public void setHeadViewSet(HeadViewSet headViewSet) {
        this.headViewSet = headViewSet;
    }
}
