/*
 * Keeps at most one registered swipe row open by tracking opened BGASwipeItemLayout rows in one
 * shared instance. Each row registered through addBGASwipeItemLayout gets a delegate that closes
 * the tracked rows when it starts or finishes opening, then records itself, and drops itself when
 * closed.
 */
package com.solbevio.btcontrol.helper;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class BGASwipeImpl {
    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();

    private static BGASwipeImpl bgaSwipe;

    /**
     * Lazily creates the shared instance, repeating the null check inside the lock so two threads
     * cannot both create one.
     */
    public static BGASwipeImpl create() {
        if (bgaSwipe == null) {
            synchronized (BGASwipeImpl.class) {
                if (bgaSwipe == null) {
                    bgaSwipe = new BGASwipeImpl();

                }
            }
        }
        return bgaSwipe;
    }

    public void addBGASwipeItemLayout(BGASwipeItemLayout swipeItemLayout) {

        swipeItemLayout.setDelegate(
                new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {

                    @Override
                    public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {

                        // Closing the others before adding this row leaves it as the only tracked
                        // open row.
                        closeOpenedSwipeItemLayoutWithAnim();
                        mOpenedSil.add(swipeItemLayout);
                    }

                    @Override
                    public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {

                        mOpenedSil.remove(swipeItemLayout);
                    }

                    @Override
                    public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {

                        // Closing as soon as the swipe starts means the previous row is already
                        // closing while this one opens.
                        closeOpenedSwipeItemLayoutWithAnim();
                    }
                });
    }

    public void closeOpenedSwipeItemLayoutWithAnim() {

        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    /**
     * Closes tracked rows at once without animation, then forgets them.
     */
    public void closeOpenedSwipeItemLayout(){
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.close();
        }
        mOpenedSil.clear();
    }


}
