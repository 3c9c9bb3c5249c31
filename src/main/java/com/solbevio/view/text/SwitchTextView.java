/*
 * Draws a pill-shaped two-option control and flips it on a tap. The checked flag alone drives
 * onDraw, which fills the left half when checked and the right otherwise and colours each label
 * against its background; onTouchEvent sets the flag from the side of the lift-off point and
 * notifies the listener, while setChecked changes it silently.
 */
package com.solbevio.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.view.R;

/**
 * Two-state male/female switch: two labelled halves, the chosen one filled. Checked means male
 * (left half). A tap on the other half switches and reports OnChanged(this, 1 male / 0 female).
 */
public class SwitchTextView extends View {

    private static final int ACCENT = 0xFF3A8FD9;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final String male;
    private final String female;
    private boolean checked;
    private OnChangedListener listener;

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        male = context.getString(R.string.views_sex_male);
        female = context.getString(R.string.views_sex_female);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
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
        setMeasuredDimension(resolveSize((int) (120 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(ACCENT);
        // Inset by one pixel so the 2-pixel stroke is not cut off at the edges.
        rect.set(1, 1, w - 1, h - 1);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setStyle(Paint.Style.FILL);
        // The filled half uses the full corner radius, so its inner edge is rounded too.
        rect.set(checked ? 1 : w / 2, 1, checked ? w / 2 : w - 1, h - 1);
        canvas.drawRoundRect(rect, r, r, paint);
        // Centres the text vertically: ascent is negative, so with ascent -30 and descent 8 the
        // baseline sits 11 px below the middle.
        float y = h / 2 - (paint.descent() + paint.ascent()) / 2;
        paint.setColor(checked ? 0xFFFFFFFF : ACCENT);
        canvas.drawText(male, w / 4, y, paint);
        paint.setColor(checked ? ACCENT : 0xFFFFFFFF);
        canvas.drawText(female, w * 3 / 4, y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The left half means male; a tap on the half already chosen changes and reports
            // nothing.
            boolean toMale = event.getX() < getWidth() / 2f;
            if (toMale != checked) {
                setChecked(toMale);
                if (listener != null) {
                    listener.OnChanged(this, toMale ? 1 : 0);
                }
            }
        }
        // A disabled view returns false for ACTION_DOWN, so a parent sends it no more of that
        // gesture and the switching ACTION_UP never comes.
        return isEnabled();
    }
}
