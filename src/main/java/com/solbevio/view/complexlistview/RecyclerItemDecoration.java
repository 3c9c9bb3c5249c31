package com.solbevio.view.complexlistview;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Divider line between the rows of a list, in the theme's list divider, for a vertical or
 * horizontal list (LinearLayoutManager.VERTICAL / HORIZONTAL).
 */
public class RecyclerItemDecoration extends DividerItemDecoration {

    public RecyclerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
