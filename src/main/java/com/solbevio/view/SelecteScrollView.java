/*
 * Horizontal text picker whose position comes from a PickerScroller. Touches are passed to the
 * scroller with an item width of one third of the view, and the scroller moves a fractional
 * position that onDraw reads on every frame to place the texts around the centre. When a release
 * comes to rest, onSettled records the selection and tells the listener. setTexts resets to the
 * first text without telling the listener.
 */
package com.solbevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Horizontal picker of texts: three at a time, the selected one in the middle in bold. Swiping
 * moves along the texts and settles on the one nearest the middle; a tap on a side text selects
 * it. A new selection is reported through onChanged.
 */
public class SelecteScrollView extends View implements PickerScroller.Callback {

    public interface OnScrollingListener {
        void onScrollingStarted(SelecteScrollView view);

        void onScrollingFinished(SelecteScrollView view, int index);

        void onChanged(SelecteScrollView view, int position);
    }

    private static final int VISIBLE_ITEMS = 3;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The arguments are: horizontal; a fling runs on for 0.2 s of its speed; a tap on a side text
     * moves to it; settling takes 150 ms plus 80 ms per item passed, at most 500 ms. For example,
     * settling over 2 items takes 150 + 160 = 310 ms.
     */
    private final PickerScroller scroller = new PickerScroller(this, this, false, 0.2f, true, 80, 500);
    /**
     * Holds the caller's list itself. An empty list makes the view ignore touches.
     */
    private ArrayList<String> texts = new ArrayList<>();
    private OnScrollingListener listener;
    /**
     * The index last settled on. It is used only to tell whether a new settle is a change.
     */
    private int selected;

    public SelecteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Shows the texts with the first one selected, without notifying the listener.
     */
    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
        selected = 0;
        // setPosition cancels any running settle, so a settle begun on the old texts never reaches
        // onSettled.
        scroller.setPosition(0);
        invalidate();
    }

    public void setOnScrollingListener(OnScrollingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 300 x 44 dp; resolveSize uses the parent's size instead when the
        // parent gives an exact size or a smaller limit.
        setMeasuredDimension(resolveSize((int) (300 * density), widthMeasureSpec),
                resolveSize((int) (44 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemWidth = getWidth() / (float) VISIBLE_ITEMS;
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text is centred vertically.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        float position = scroller.getPosition();
        for (int i = 0; i < texts.size(); i++) {
            float offset = i - position;
            // VISIBLE_ITEMS / 2 + 1 is integer 2, so texts up to two slots from the middle are
            // drawn and show partly at the edges while sliding. For example, at position 3.4, text
            // 1 (offset -2.4) is skipped and texts 2 to 5 are drawn.
            if (Math.abs(offset) > VISIBLE_ITEMS / 2 + 1) {
                continue;
            }
            // The bold style moves to the next text once that text passes within half an item of
            // the middle.
            boolean middle = Math.abs(offset) < 0.5f;
            paint.setFakeBoldText(middle);
            paint.setColor(middle ? 0xFF333333 : 0xFF9E9E9E);
            CharSequence text = TextUtils.ellipsize(texts.get(i), paint, itemWidth - 8, TextUtils.TruncateAt.END);
            // For example, at width 300 each slot is 100 wide, so offset -1 is drawn centred at x
            // 50.
            canvas.drawText(text, 0, text.length(), getWidth() / 2f + offset * itemWidth, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means no later events of that gesture arrive.
        if (texts.isEmpty()) {
            return false;
        }
        // Math.max(1, ...) keeps the item size positive before the view has a width, since the
        // scroller divides by it.
        scroller.onTouchEvent(event, Math.max(1, getWidth() / (float) VISIBLE_ITEMS), texts.size() - 1);
        return true;
    }

    @Override
    public void onDragStarted() {
        if (listener != null) {
            listener.onScrollingStarted(this);
        }
    }

    /**
     * The scroller invalidates the view itself, so nothing more is needed here.
     */
    @Override
    public void onMoved(float position) {
    }

    @Override
    public void onSettled(int index) {
        // onScrollingFinished fires on every settle, even back onto the same text; onChanged fires
        // only when the index differs.
        boolean changed = index != selected;
        selected = index;
        if (listener != null) {
            listener.onScrollingFinished(this, index);
            if (changed) {
                listener.onChanged(this, index);
            }
        }
    }
}
