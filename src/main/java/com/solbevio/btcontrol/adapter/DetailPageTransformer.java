package com.solbevio.btcontrol.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages move a little slower than the swipe and fade out as they leave the centre, so the
 * neighbours of a page at rest do not show.
 */
public class DetailPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setAlpha(1f - Math.abs(p));
        page.setTranslationX(-p * page.getWidth() * 0.3f);
    }
}
