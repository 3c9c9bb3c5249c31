/*
 * Two-state switch whose only state is checked. It is drawn entirely in onDraw from the view's
 * current size. Each up event flips the state and reports the new state to the listener, while
 * setChecked changes it without reporting.
 */
package com.solbevio.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch: a rounded track with a round thumb, right and coloured when on. A tap toggles it
 * and reports the new state.
 */
public class SwitchButton extends View {

    public interface OnChangedListener {
        void OnChanged(SwitchButton switchButton, boolean checkState);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnChangedListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the state without notifying the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // r is half the height, so the track ends are semicircles and the thumb centre sits r from
        // the left or right end. For example, 52 x 30 dp at density 2 gives w 104 and r 30, so the
        // thumb is centred at x 30 or 74.
        float r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? 0xFF4CAF50 : 0xFFBDBDBD);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // A radius of r - 3 leaves a 3 px ring of track colour around the thumb.
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The listener is called after the state flips, so it receives the new value.
            setChecked(!checked);
            if (listener != null) {
                listener.OnChanged(this, checked);
            }
        }
        // If the switch is disabled this returns false on the down event, so the rest of the
        // gesture never arrives and no up event toggles it.
        return isEnabled();
    }
}
