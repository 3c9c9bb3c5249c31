/*
 * Replacement for the swipe item layout library (not served), written from the app's callers.
 */
package cn.bingoogolapple.swipeitemlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides open sideways. The first child is the bottom view (e.g. a delete button),
 * kept at the right edge; the second is the top view, which a left swipe moves aside to reveal the
 * bottom one. A tap on a closed row is a normal click of this layout; a tap on an open row closes it.
 */
public class BGASwipeItemLayout extends FrameLayout {
    private static final int DURATION = 200;

    /**
     * Told when a row starts to open, has opened and has closed by a swipe or closeWithAnim.
     */
    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    private final int touchSlop;
    private View bottomView;
    private View topView;
    private BGASwipeItemLayoutDelegate delegate;
    private ValueAnimator animator;
    private boolean open;
    private boolean dragging;
    private float offset;
    private float startOffset;
    private float downX;
    private float downY;

    /**
     * This stub reads none of the library's own layout attributes from attrs, so every row opens
     * only by a left swipe with the bottom view kept at the right edge. The library reads settings
     * such as the swipe direction from the layout.
     */
    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottomView = getChildAt(0);
        topView = getChildAt(1);
        moveTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bottomView != null) {
            int end = getWidth() - getPaddingRight();
            bottomView.layout(end - bottomView.getMeasuredWidth(), bottomView.getTop(), end, bottomView.getBottom());
        }
    }

    /**
     * Closes at once, without telling the delegate (callers close rows while walking their list).
     */
    public void close() {
        cancelAnimation();
        moveTo(0);
        open = false;
    }

    public void closeWithAnim() {
        animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDrag(ev)) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    moveTo(startOffset + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    animateTo(offset < -range() / 2f ? -range() : 0);
                    return true;
                }
                if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    closeWithAnim();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = offset;
        dragging = false;
    }

    /**
     * A mainly sideways move past the touch slop starts a drag.
     */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (dragging || range() == 0 || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        dragging = true;
        cancelAnimation();
        getParent().requestDisallowInterceptTouchEvent(true);
        if (offset == 0 && delegate != null) {
            delegate.onBGASwipeItemLayoutStartOpen(this);
        }
        return true;
    }

    private int range() {
        return bottomView == null || topView == null ? 0 : bottomView.getWidth();
    }

    private void moveTo(float x) {
        if (topView == null) {
            return;
        }
        offset = Math.max(-range(), Math.min(0, x));
        topView.setTranslationX(offset);
        bottomView.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
    }

    private void animateTo(final float target) {
        cancelAnimation();
        if (offset == target) {
            settled(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settled(target);
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Tells the delegate when the row has changed between open and closed.
     */
    private void settled(float target) {
        boolean nowOpen = target != 0;
        if (nowOpen == open) {
            return;
        }
        open = nowOpen;
        if (delegate == null) {
            return;
        }
        if (open) {
            delegate.onBGASwipeItemLayoutOpened(this);
        } else {
            delegate.onBGASwipeItemLayoutClosed(this);
        }
    }
}
