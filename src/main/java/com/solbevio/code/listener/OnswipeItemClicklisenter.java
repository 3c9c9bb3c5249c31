package com.solbevio.code.listener;

/**
 * Told which row's swipe action was tapped.
 */
public interface OnswipeItemClicklisenter {
    void onItemClick(int position);
}
