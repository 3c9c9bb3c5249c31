package com.solbevio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

/**
 * Horizontal picker of texts: three at a time, the selected one in the middle in bold. Swiping
 * moves along the texts and settles on the one nearest the middle; a tap on a side text selects
 * it. A new selection is reported through onChanged.
 */
public class SelecteScrollView extends View {

    public interface OnScrollingListener {
        void onScrollingStarted(SelecteScrollView view);

        void onScrollingFinished(SelecteScrollView view, int index);

        void onChanged(SelecteScrollView view, int position);
    }

    private static final int VISIBLE_ITEMS = 3;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private ArrayList<String> texts = new ArrayList<>();
    private OnScrollingListener listener;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private boolean dragging;
    private float downX;
    private float lastX;
    private int selected;
    /**
     * Text shown in the middle; fractional while moving.
     */
    private float position;

    public SelecteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Shows the texts with the first one selected, without notifying the listener.
     */
    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
        selected = 0;
        position = 0;
        invalidate();
    }

    public void setOnScrollingListener(OnScrollingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (300 * density), widthMeasureSpec),
                resolveSize((int) (44 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemWidth = getWidth() / (float) VISIBLE_ITEMS;
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < texts.size(); i++) {
            float offset = i - position;
            if (Math.abs(offset) > VISIBLE_ITEMS / 2 + 1) {
                continue;
            }
            boolean middle = Math.abs(offset) < 0.5f;
            paint.setFakeBoldText(middle);
            paint.setColor(middle ? 0xFF333333 : 0xFF9E9E9E);
            CharSequence text = TextUtils.ellipsize(texts.get(i), paint, itemWidth - 8, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), getWidth() / 2f + offset * itemWidth, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (texts.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float itemWidth = Math.max(1, getWidth() / (float) VISIBLE_ITEMS);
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
                    position = Math.max(0, Math.min(position - (event.getX() - lastX) / itemWidth, texts.size() - 1));
                    invalidate();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A swipe carries on for about a fifth of a second's worth of its speed; a tap on a
                // side text moves to it.
                float shift = dragging ? -velocity * 0.2f / itemWidth
                        : event.getActionMasked() == MotionEvent.ACTION_UP ? (event.getX() - getWidth() / 2f) / itemWidth : 0;
                settle(Math.round(position + shift));
                dragging = false;
                break;
        }
        return true;
    }

    private void settle(int target) {
        final int index = Math.max(0, Math.min(target, texts.size() - 1));
        animator = ValueAnimator.ofFloat(position, index);
        animator.setDuration(Math.min(500, 150 + (long) (Math.abs(index - position) * 80)));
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
                position = index;
                invalidate();
                boolean changed = index != selected;
                selected = index;
                if (listener != null) {
                    listener.onScrollingFinished(SelecteScrollView.this, index);
                    if (changed) {
                        listener.onChanged(SelecteScrollView.this, index);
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
