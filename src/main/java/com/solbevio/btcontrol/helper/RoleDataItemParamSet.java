/*
 * Groups a list of item params with a time string; getTime fulfils BaseInfo, so a set can be
 * handled as a BaseInfo. Both fields stay null until their setters run.
 */
package com.solbevio.btcontrol.helper;

import com.solbevio.mode.BaseInfo;

import java.util.List;

public class RoleDataItemParamSet implements BaseInfo {
    private List<RoleDataItemParam> itemParams;
    private String time;

    public List<RoleDataItemParam> getItemParams() {
        return itemParams;
    }

    public void setItemParams(List<RoleDataItemParam> itemParams) {
        this.itemParams = itemParams;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "RoleDataItemParamSet{" +
                "itemParams=" + itemParams +
                ", time='" + time + '\'' +
                '}';
    }
}
