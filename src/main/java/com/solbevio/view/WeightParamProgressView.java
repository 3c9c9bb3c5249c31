package com.solbevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Band bar of a metric: a bar image split into equal-width bands, the value text over a marker
 * above it, the band bounds under the bar and the band names under those.
 */
public class WeightParamProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private final float density;
    private Drawable bar;
    private String valueText = "";
    private boolean markerVisible = true;
    /**
     * Marker place from 0 (left end) to 1 (right end); negative until a progress is set.
     */
    private float fraction = -1;
    private String[] percents = new String[0];
    /**
     * Pages that set no names show the four rating names.
     */
    private int[] names = {R.string.reportSlim, R.string.reportStandard, R.string.reportHigh, R.string.reportObesity};

    public WeightParamProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressBackgound(int resId) {
        bar = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
        invalidate();
    }

    /**
     * Shows (View.VISIBLE) or hides the marker and its value text.
     */
    public void setPosinVisibility(int visibility) {
        markerVisible = visibility == VISIBLE;
        invalidate();
    }

    public void setProgress3(float value, float min, float bound1, float bound2, float max) {
        setProgress(value, min, bound1, bound2, max);
    }

    public void setProgress4(float value, float min, float bound1, float bound2, float bound3, float max) {
        setProgress(value, min, bound1, bound2, bound3, max);
    }

    public void setProgress5(float value, float min, float bound1, float bound2, float bound3, float bound4, float max) {
        setProgress(value, min, bound1, bound2, bound3, bound4, max);
    }

    /**
     * Labels of the inner bounds, left to right.
     */
    public void setPercent(String... percents) {
        this.percents = percents;
        invalidate();
    }

    /**
     * String resources naming the bands, left to right.
     */
    public void setStandardName(int... names) {
        this.names = names;
        invalidate();
    }

    /**
     * Each band between two bounds takes an equal share of the bar and the value sits in its band
     * in proportion; values outside the outer bounds stay at the ends.
     */
    private void setProgress(float value, float... bounds) {
        int bands = bounds.length - 1;
        if (value <= bounds[0]) {
            fraction = 0;
        } else if (value >= bounds[bands]) {
            fraction = 1;
        } else {
            for (int i = 0; i < bands; i++) {
                if (value < bounds[i + 1]) {
                    fraction = (i + (value - bounds[i]) / (bounds[i + 1] - bounds[i])) / bands;
                    break;
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (80 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((int) (300 * density), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + 16 * density;
        float right = getWidth() - getPaddingRight() - 16 * density;
        float width = right - left;
        float barTop = getPaddingTop() + 32 * density;
        float barBottom = barTop + 12 * density;
        if (bar != null) {
            bar.setBounds((int) left, (int) barTop, (int) right, (int) barBottom);
            bar.draw(canvas);
        }
        if (markerVisible && fraction >= 0) {
            float x = left + width * fraction;
            paint.setColor(0xFF333333);
            arrow.reset();
            arrow.moveTo(x - 6 * density, barTop - 9 * density);
            arrow.lineTo(x + 6 * density, barTop - 9 * density);
            arrow.lineTo(x, barTop - density);
            arrow.close();
            canvas.drawPath(arrow, paint);
            paint.setTextSize(15 * density);
            paint.setFakeBoldText(true);
            float half = paint.measureText(valueText) / 2;
            float textX = Math.max(half, Math.min(x, getWidth() - half));
            canvas.drawText(valueText, textX, barTop - 13 * density, paint);
            paint.setFakeBoldText(false);
        }
        paint.setTextSize(12 * density);
        paint.setColor(0xFF757575);
        for (int i = 0; i < percents.length; i++) {
            canvas.drawText(percents[i], left + width * (i + 1) / (percents.length + 1), barBottom + 16 * density, paint);
        }
        for (int i = 0; i < names.length; i++) {
            canvas.drawText(getContext().getString(names[i]), left + width * (i + 0.5f) / names.length,
                    barBottom + 34 * density, paint);
        }
    }
}
