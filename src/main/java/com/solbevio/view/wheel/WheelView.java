/*
 * Renders adapter views itself rather than as children: onDraw asks the adapter for each row
 * around the scroller's fractional position, then measures, lays out and draws it at its offset.
 * Touch goes to the PickerScroller in row units; its settle callback stores the row and fires the
 * selection, while setSelection, also used by the base class on adapter changes, keeps the
 * scroller in step.
 */
package com.solbevio.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

import com.solbevio.view.PickerScroller;

/**
 * Vertical wheel picker: shows five rows of the adapter's views with the selected one in the
 * middle between two lines. Dragging or flinging turns the wheel; it settles on the row nearest
 * the middle, which becomes the selection and is reported to the listener.
 */
public class WheelView extends TosAdapterView<Adapter> implements PickerScroller.Callback {

    private static final int VISIBLE_ROWS = 5;

    private final Paint linePaint = new Paint();
    /**
     * Five visible rows plus one slot at each end for rows partly shown while the wheel turns;
     * each slot keeps its view to pass back as convertView.
     */
    private final View[] rows = new View[VISIBLE_ROWS + 2];
    private final PickerScroller scroller = new PickerScroller(this, this, true, 0.25f, true, 60, 600);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFBDBDBD);
        linePaint.setStrokeWidth(2);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        scroller.setPosition(selectedPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (100 * density), widthMeasureSpec),
                resolveSize((int) (VISIBLE_ROWS * 44 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int rowHeight = getHeight() / VISIBLE_ROWS;
        float middleTop = (getHeight() - rowHeight) / 2f;
        float position = scroller.getPosition();
        // Position 7.4 gives first 4, so items 4 to 10 are drawn, with item 7 sitting 0.4 of a row
        // above the middle band.
        int first = (int) Math.floor(position) - VISIBLE_ROWS / 2 - 1;
        for (int i = 0; i < rows.length; i++) {
            int item = first + i;
            if (item < 0 || item >= getCount()) {
                continue;
            }
            View row = adapter.getView(item, rows[i], null);
            rows[i] = row;
            row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            row.layout(0, 0, width, rowHeight);
            canvas.save();
            canvas.translate(0, middleTop + (item - position) * rowHeight);
            row.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, middleTop, width, middleTop, linePaint);
        canvas.drawLine(0, middleTop + rowHeight, width, middleTop + rowHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return false;
        }
        // Rows are the scroll unit, at least one pixel before layout, and the last index is the
        // limit.
        scroller.onTouchEvent(event, Math.max(1, getHeight() / VISIBLE_ROWS), getCount() - 1);
        return true;
    }

    @Override
    public void onDragStarted() {
    }

    @Override
    public void onMoved(float position) {
    }

    @Override
    public void onSettled(int item) {
        // Sets the field rather than calling setSelection, so the scroller is not moved again;
        // only a changed row reaches the listener.
        if (item != selectedPosition) {
            selectedPosition = item;
            fireSelection();
        }
    }
}
