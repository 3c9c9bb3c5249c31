package com.solbevio.code.listener;

import com.solbevio.mode.RoleInfo;

/**
 * Told which member was picked in a member grid.
 */
public interface OnGridItemClicklisenter {
    void onItemClick(RoleInfo roleInfo, int position);
}
