package com.solbevio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Layout that finishes its screen on a swipe to the right: the content follows the finger, and
 * released past a third of the width it slides out and the listener is told; otherwise it slides
 * back. Swipes start on the touch view (anywhere until one is set) and are left to any view under
 * the finger that can itself scroll towards the left, such as a pager past its first page.
 */
public class SildingFinishLayout extends RelativeLayout {

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    private final int touchSlop;
    private final Rect touchRect = new Rect();
    private OnSildingFinishListener listener;
    private View touchView;
    private float downX;
    private float downY;
    private boolean sliding;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.listener = listener;
    }

    /**
     * The view a swipe must start on.
     */
    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (sliding) {
                    scrollTo((int) -Math.max(0, event.getX() - downX), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    slideOut(-getScrollX() > getWidth() / 3);
                }
                break;
        }
        return true;
    }

    /**
     * Follows a gesture and returns whether it has become a swipe to the right.
     */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!sliding && dx > touchSlop && dx > 2 * Math.abs(event.getY() - downY) && startsOnTouchView()
                        && !canScrollLeft(this, (int) downX, (int) downY)) {
                    sliding = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return sliding;
    }

    private boolean startsOnTouchView() {
        if (touchView == null) {
            return true;
        }
        touchView.getDrawingRect(touchRect);
        offsetDescendantRectToMyCoords(touchView, touchRect);
        return touchRect.contains((int) downX, (int) downY);
    }

    /**
     * Whether a visible view under the point (x, y of view) can scroll its content to the left.
     */
    private boolean canScrollLeft(View view, int x, int y) {
        if (view != this && view.canScrollHorizontally(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + view.getScrollX() - child.getLeft();
                int cy = y + view.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
                        && cy < child.getHeight() && canScrollLeft(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void slideOut(final boolean finish) {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), finish ? -getWidth() : 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finish && listener != null) {
                    listener.onSildingFinish();
                }
            }
        });
        animator.start();
    }
}
