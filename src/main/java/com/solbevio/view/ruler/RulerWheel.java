package com.solbevio.view.ruler;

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

/**
 * Horizontal ruler counting tenths from 0 to a maximum. The value sits under the centre line;
 * dragging or flinging the scale changes it, and it settles on a whole tenth.
 */
public class RulerWheel extends View {

    public interface OnWheelScrollListener {
        void onChanged(RulerWheel wheel, int oldValue, int newValue);

        void onScrollingStarted(RulerWheel wheel);

        void onScrollingFinished(RulerWheel wheel);
    }

    private static final int ACCENT = 0xFF3A8FD9;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float spacing;
    private final int touchSlop;
    private OnWheelScrollListener listener;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private boolean dragging;
    private float lastX;
    private float downX;
    /**
     * Position in tenths under the centre line; fractional while moving.
     */
    private float position;
    private int value;
    private int max = 1000;

    public RulerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spacing = 8 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
        stopAnimation();
        this.max = max;
        this.value = Math.max(0, Math.min(value, max));
        position = this.value;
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
        int first = Math.max(0, (int) Math.floor(position - centre / spacing));
        int last = Math.min(max, (int) Math.ceil(position + centre / spacing));
        paint.setStrokeWidth(2);
        for (int i = first; i <= last; i++) {
            float x = centre + (i - position) * spacing;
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
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                downX = lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (listener != null) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (dragging) {
                    moveTo(position - (event.getX() - lastX) / spacing);
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A fling carries on for about a third of a second's worth of its speed; a stopped
                // settle is finished.
                if (dragging || position != value) {
                    settle(Math.round(position - (dragging ? velocity * 0.3f / spacing : 0)));
                    dragging = false;
                }
                break;
        }
        return true;
    }

    private void moveTo(float newPosition) {
        position = Math.max(0, Math.min(newPosition, max));
        int old = value;
        value = Math.round(position);
        if (old != value && listener != null) {
            listener.onChanged(this, old, value);
        }
        invalidate();
    }

    private void settle(int target) {
        target = Math.max(0, Math.min(target, max));
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(Math.min(600, 150 + (long) Math.abs(target - position) * 3));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == animator) {
                    animator = null;
                    if (listener != null) {
                        listener.onScrollingFinished(RulerWheel.this);
                    }
                }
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
