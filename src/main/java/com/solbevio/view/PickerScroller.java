package com.solbevio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

/**
 * Drag, fling and settle of a picker view along one axis, counted in items: past the touch slop the
 * position follows the finger; on release it runs on with the fling and settles, animated, on a
 * whole item. The view draws at getPosition().
 */
public class PickerScroller {

    public interface Callback {
        void onDragStarted();

        /**
         * The position has moved; the view is redrawn after.
         */
        void onMoved(float position);

        /**
         * A release has come to rest on item.
         */
        void onSettled(int item);
    }

    private final View view;
    private final Callback callback;
    private final boolean vertical;
    private final float flingSeconds;
    private final boolean tapMoves;
    private final int msPerItem;
    private final int maxMs;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private boolean dragging;
    private float down;
    private float last;
    private float position;
    private int lastItem;

    /**
     * A fling runs on for flingSeconds of its speed. With tapMoves, a tap off the middle moves to
     * the item tapped. Settling takes 150 ms plus msPerItem for each item it passes, at most maxMs.
     */
    public PickerScroller(View view, Callback callback, boolean vertical, float flingSeconds, boolean tapMoves,
                          int msPerItem, int maxMs) {
        this.view = view;
        this.callback = callback;
        this.vertical = vertical;
        this.flingSeconds = flingSeconds;
        this.tapMoves = tapMoves;
        this.msPerItem = msPerItem;
        this.maxMs = maxMs;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /**
     * Item at the middle; fractional while moving.
     */
    public float getPosition() {
        return position;
    }

    /**
     * Stops any movement and shows item, without telling the callback.
     */
    public void setPosition(int item) {
        stop();
        position = item;
    }

    /**
     * Follows a touch on the view, whose items are size pixels long and run from 0 to lastItem.
     */
    public void onTouchEvent(MotionEvent event, float size, int lastItem) {
        this.lastItem = lastItem;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float at = vertical ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                down = last = at;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(at - down) > touchSlop) {
                    dragging = true;
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    callback.onDragStarted();
                }
                if (dragging) {
                    moveTo(position - (at - last) / size);
                }
                last = at;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                float middle = (vertical ? view.getHeight() : view.getWidth()) / 2f;
                float shift = dragging ? -velocity * flingSeconds / size
                        : tapMoves && event.getActionMasked() == MotionEvent.ACTION_UP ? (at - middle) / size : 0;
                // Without tapMoves, a touch that does not drag only finishes a settle it stopped.
                if (dragging || tapMoves || position != Math.round(position)) {
                    settle(Math.round(position + shift));
                }
                dragging = false;
                break;
        }
    }

    private void moveTo(float newPosition) {
        position = Math.max(0, Math.min(newPosition, lastItem));
        callback.onMoved(position);
        view.invalidate();
    }

    private void settle(int target) {
        final int item = Math.max(0, Math.min(target, lastItem));
        animator = ValueAnimator.ofFloat(position, item);
        animator.setDuration(Math.min(maxMs, 150 + (long) (Math.abs(item - position) * msPerItem)));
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
                    moveTo(item);
                    callback.onSettled(item);
                }
            }
        });
        animator.start();
    }

    private void stop() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }
}
