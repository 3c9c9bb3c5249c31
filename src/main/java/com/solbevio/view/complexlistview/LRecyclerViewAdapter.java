/*
 * Adapter that adds one footer row after the subclass's rows. The item count is the subclass's
 * count plus one, and the position equal to the subclass's count gets the footer type; every other
 * position is handed to the abstract L methods. The footer is a TextView built here. It takes its
 * text from the LRecyclerView it is attached to, which is tracked through the attach and detach
 * callbacks.
 */
package com.solbevio.view.complexlistview;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter of an LRecyclerView: the subclass's rows, then one footer row showing the load state.
 * Row positions are the subclass's own, since the footer comes last.
 */
public abstract class LRecyclerViewAdapter extends RecyclerView.Adapter<BaseHolder> {

    /**
     * A view-type key derived from a string hash. Subclass view types must differ from it, or
     * their rows would be created as footers.
     */
    private static final int TYPE_FOOTER = "footer".hashCode();

    private RecyclerView recyclerView;

    public abstract BaseHolder onCreateLViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindLViewHolder(BaseHolder holder, int position);

    protected abstract int getLItemCount();

    protected abstract int getLItemViewType(int position);

    @Override
    public int getItemCount() {
        // With no rows, the footer alone is still shown, so the count is 1.
        return getLItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 5 rows, position 5 is the footer.
        return position == getLItemCount() ? TYPE_FOOTER : getLItemViewType(position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return onCreateLViewHolder(parent, viewType);
        }
        TextView footer = new TextView(parent.getContext());
        // A fixed height lets the text change without a new layout pass.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                parent.getResources().getDisplayMetrics());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xFF9E9E9E);
        return new BaseHolder(footer);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // When the adapter is attached to a plain RecyclerView, the footer is not given any text
        // here.
        if (position < getLItemCount()) {
            onBindLViewHolder(holder, position);
        } else if (recyclerView instanceof LRecyclerView) {
            ((TextView) holder.itemView).setText(((LRecyclerView) recyclerView).footerText());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so footer binds can read footerText; cleared on detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }
}
