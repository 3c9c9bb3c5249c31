/*
 * Draws a ruler of tenths and lets a PickerScroller turn touch into a fractional position measured
 * in tenths. setValue clamps the value and moves the scroller without notifying; onDraw reads the
 * scroller's position to lay out ticks around the centre line; the scroller's callbacks round the
 * position into value and report start, change and finish to the listener.
 */
package com.solbevio.view.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solbevio.view.PickerScroller;

/**
 * Horizontal ruler counting tenths from 0 to a maximum. The value sits under the centre line;
 * dragging or flinging the scale changes it, and it settles on a whole tenth.
 */
public class RulerWheel extends View implements PickerScroller.Callback {

    public interface OnWheelScrollListener {
        void onChanged(RulerWheel wheel, int oldValue, int newValue);

        void onScrollingStarted(RulerWheel wheel);

        void onScrollingFinished(RulerWheel wheel);
    }

    private static final int ACCENT = 0xFF3A8FD9;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float spacing;
    private final PickerScroller scroller = new PickerScroller(this, this, false, 0.3f, false, 3, 600);
    private OnWheelScrollListener listener;
    private int value;
    private int max = 1000;

    public RulerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // One tenth is 8 dp wide; the same spacing converts positions to pixels in onDraw and is
        // passed to the scroller.
        spacing = 8 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setScrollingListener(OnWheelScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Shows value (in tenths) on a scale from 0 to max, without notifying the listener.
     */
    public void setValue(int value, int max) {
        this.max = max;
        this.value = Math.max(0, Math.min(value, max));
        scroller.setPosition(this.value);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (300 * density), widthMeasureSpec),
                resolveSize((int) (64 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f;
        float h = getHeight();
        float position = scroller.getPosition();
        // Draws only the tenths within half the width of the centre: at 900 px wide and 24 px
        // spacing, position 52.3 gives tenths 33 to 72, clipped to 0..max.
        int first = Math.max(0, (int) Math.floor(position - centre / spacing));
        int last = Math.min(max, (int) Math.ceil(position + centre / spacing));
        paint.setStrokeWidth(2);
        for (int i = first; i <= last; i++) {
            float x = centre + (i - position) * spacing;
            // Whole units get half-height ticks and a label, halves three eighths, other tenths a
            // quarter; tenth 25 gets 3/8.
            float tick = i % 10 == 0 ? h / 2 : i % 5 == 0 ? h * 3 / 8 : h / 4;
            paint.setColor(0xFF9E9E9E);
            canvas.drawLine(x, 0, x, tick, paint);
            if (i % 10 == 0) {
                paint.setColor(0xFF616161);
                canvas.drawText(String.valueOf(i / 10), x, h - paint.descent(), paint);
            }
        }
        paint.setColor(ACCENT);
        paint.setStrokeWidth(4);
        canvas.drawLine(centre, 0, centre, h * 5 / 8, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scroller.onTouchEvent(event, spacing, max);
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    @Override
    public void onDragStarted() {
        if (listener != null) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    public void onMoved(float position) {
        int old = value;
        // Rounds to the nearest tenth and reports only real changes; after a fast move old and new
        // can differ by more than one.
        value = Math.round(position);
        if (old != value && listener != null) {
            listener.onChanged(this, old, value);
        }
    }

    @Override
    public void onSettled(int item) {
        // The settled item is ignored; value keeps what the last onMoved rounded.
        if (listener != null) {
            listener.onScrollingFinished(this);
        }
    }
}
