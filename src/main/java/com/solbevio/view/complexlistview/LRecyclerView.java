package com.solbevio.view.complexlistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solbevio.view.R;

/**
 * RecyclerView that asks for more rows when its last row (the footer of an LRecyclerViewAdapter)
 * comes into view. The caller reports the outcome with setLoadState: 1002 loaded, 1003 no more
 * rows (no more asking), 1004 failed; a change of the adapter's data also ends the loading. The
 * footer's text follows the state.
 */
public class LRecyclerView extends RecyclerView {

    public interface OnLReclerLoad {
        void onLoadMore();
    }

    private static final int STATE_NO_MORE = 1003;
    private static final int STATE_FAILED = 1004;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            loading = false;
        }
    };

    private OnLReclerLoad onLoad;
    private int loadState = 1002;
    private boolean loading;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnLReclerLoad(OnLReclerLoad onLoad) {
        this.onLoad = onLoad;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        loading = false;
        updateFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        adapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        Adapter adapter = getAdapter();
        if (onLoad == null || loading || loadState == STATE_NO_MORE || adapter == null || getChildCount() == 0
                || getChildAdapterPosition(getChildAt(getChildCount() - 1)) < adapter.getItemCount() - 1) {
            return;
        }
        loading = true;
        // Posted: this runs inside layout and scrolling, where the adapter must not change.
        post(new Runnable() {
            @Override
            public void run() {
                updateFooter();
                onLoad.onLoadMore();
            }
        });
    }

    CharSequence footerText() {
        if (loading) {
            return getContext().getString(R.string.views_loading);
        } else if (loadState == STATE_NO_MORE) {
            return getContext().getString(R.string.views_load_end);
        } else if (loadState == STATE_FAILED) {
            return getContext().getString(R.string.views_load_failed);
        }
        return getContext().getString(R.string.views_load_more);
    }

    private void updateFooter() {
        Adapter adapter = getAdapter();
        ViewHolder footer = adapter == null ? null : findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
        if (footer != null && footer.itemView instanceof TextView) {
            ((TextView) footer.itemView).setText(footerText());
        }
    }
}
