/*
 * Abstract callbacks a header view implements to receive Bluetooth status, weight display, role
 * and role-data lock events.
 */
package com.solbevio.btcontrol.helper;

import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;

public abstract class HeadViewSet {
    public abstract void setBLEState(int state, String msg, int currentImge);

    public abstract void showWeightState(RoleDataInfo data);

    public abstract void setRoleView(RoleInfo data);

    public abstract void onLockRoleData(RoleDataInfo data);
}
