package com.solbevio.view.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;

/**
 * Vertical wheel picker: shows five rows of the adapter's views with the selected one in the
 * middle between two lines. Dragging or flinging turns the wheel; it settles on the row nearest
 * the middle, which becomes the selection and is reported to the listener.
 */
public class WheelView extends TosAdapterView<Adapter> {

    private static final int VISIBLE_ROWS = 5;

    private final Paint linePaint = new Paint();
    private final View[] rows = new View[VISIBLE_ROWS + 2];
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private boolean dragging;
    private float downY;
    private float lastY;
    /**
     * Item shown in the middle; fractional while the wheel turns.
     */
    private float position;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(0xFFBDBDBD);
        linePaint.setStrokeWidth(2);
    }

    @Override
    public void setSelection(int position) {
        stopAnimation();
        super.setSelection(position);
        this.position = selectedPosition;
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
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float rowHeight = Math.max(1, getHeight() / VISIBLE_ROWS);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    position = Math.max(0, Math.min(position - (event.getY() - lastY) / rowHeight, getCount() - 1));
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A fling carries on for about a quarter of a second's worth of its speed; a tap
                // on a row above or below the middle turns the wheel to it.
                float shift = dragging ? -velocity * 0.25f / rowHeight
                        : event.getActionMasked() == MotionEvent.ACTION_UP ? (event.getY() - getHeight() / 2f) / rowHeight : 0;
                settle(Math.round(position + shift));
                dragging = false;
                break;
        }
        return true;
    }

    private void settle(int target) {
        final int item = Math.max(0, Math.min(target, getCount() - 1));
        animator = ValueAnimator.ofFloat(position, item);
        animator.setDuration(Math.min(600, 150 + (long) (Math.abs(item - position) * 60)));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation != animator) {
                    return;
                }
                animator = null;
                position = item;
                if (item != selectedPosition) {
                    selectedPosition = item;
                    fireSelection();
                }
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }
}
