/*
 * Three-segment selector holding checked, an index from 0 to 2. onDraw splits the width into equal
 * segments, outlines the whole view as a pill, fills the chosen segment and centres a label in
 * each. Taps and setChecked both update checked and call the listener. Taps clamp the index to the
 * three segments, while setChecked stores the index as given.
 */
package com.solbevio.view.button;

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
 * Three-way week / month / quarter switch. The chosen segment is filled; the listener gets
 * OnChanged(this, index) with 0 week, 1 month, 2 quarter.
 */
public class ThreeSwitchButton extends View {

    private static final int ACCENT = 0xFF3A8FD9;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final String[] labels;
    private int checked;
    private OnChangedListener listener;

    public ThreeSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        labels = new String[]{context.getString(R.string.views_switch_week),
                context.getString(R.string.views_switch_month), context.getString(R.string.views_switch_quarter)};
        // 14 sp, scaled by the user's font size setting.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects a segment and reports it, even when it is already selected.
     */
    public void setChecked(int index) {
        checked = index;
        invalidate();
        if (listener != null) {
            listener.OnChanged(this, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (210 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Each segment is one third of the width.
        float seg = w / labels.length;
        float r = h / 2;
        paint.setColor(ACCENT);
        paint.setStyle(Paint.Style.STROKE);
        // The 2 px stroke is centred on a rectangle inset by 1 px, so the outline stays inside the
        // view.
        paint.setStrokeWidth(2);
        rect.set(1, 1, w - 1, h - 1);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setStyle(Paint.Style.FILL);
        // The fill spans checked * seg to (checked + 1) * seg, clamped to the outline. For
        // example, at width 300 with checked 1 it spans 100 to 200. Both ends use radius r, so
        // even the middle segment is drawn as a pill.
        rect.set(Math.max(1, checked * seg), 1, Math.min(w - 1, (checked + 1) * seg), h - 1);
        canvas.drawRoundRect(rect, r, r, paint);
        // ascent is negative, so this baseline centres the text vertically.
        float y = h / 2 - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < labels.length; i++) {
            paint.setColor(i == checked ? 0xFFFFFFFF : ACCENT);
            canvas.drawText(labels[i], seg * i + seg / 2, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // For example, x 250 on width 300 gives 250 * 3 / 300 = 2, the quarter segment. A
            // release outside the view gives an index outside 0 to 2: x 300 gives 3, and x -150
            // gives -1.5, which truncates to -1. The next line clamps both.
            int index = (int) (event.getX() * labels.length / getWidth());
            checked = Math.max(0, Math.min(labels.length - 1, index));
            invalidate();
            if (listener != null) {
                listener.OnChanged(this, checked);
            }
        }
        // A disabled view returns false on the down event, so it gets no up event and never
        // changes.
        return isEnabled();
    }
}
