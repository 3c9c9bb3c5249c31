package com.solbevio.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * Base of views that show the items of an Adapter and let the user select one, like AdapterView.
 * setSelection is silent; the listener hears about selections the user makes.
 */
public abstract class TosAdapterView<T extends Adapter> extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(selectedPosition);
        }
    };

    protected T adapter;
    protected int selectedPosition;
    private OnItemSelectedListener listener;

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(T adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        setSelection(0);
    }

    protected int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * Selects the item at position, clamped to the items there are, without notifying the listener.
     */
    public void setSelection(int position) {
        selectedPosition = Math.max(0, Math.min(position, getCount() - 1));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener that the user selected the item at selectedPosition.
     */
    protected void fireSelection() {
        if (listener != null && getCount() > 0) {
            listener.onItemSelected(this, adapter.getView(selectedPosition, null, null), selectedPosition,
                    adapter.getItemId(selectedPosition));
        }
    }
}
