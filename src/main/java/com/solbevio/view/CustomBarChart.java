package com.solbevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Bar chart of one period: one slot per x label, a bar for each non-zero value (0 means no data).
 * Tapping a bar shows the marker with its value. Average, highest and lowest value and the count
 * of values are worked out when the data is set.
 */
public class CustomBarChart extends View {

    private static final int BAR_COLOR = 0xFF3A8FD9;
    private static final int TOUCHED_COLOR = 0xFF1E5F99;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ChartMarkerView marker;
    private float[] values = new float[0];
    private ArrayList<String> labels = new ArrayList<>();
    private float average;
    private float lastAverage;
    private float max;
    private float min;
    private int validCount;
    private int touched = -1;

    public CustomBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * density);
    }

    public void setMarkerView(ChartMarkerView marker) {
        this.marker = marker;
    }

    /**
     * Shows the values of the current period, one per x label.
     */
    public void setItemData(float[] values, ArrayList<String> xLabels) {
        this.values = values;
        labels = xLabels;
        touched = -1;
        validCount = 0;
        max = 0;
        min = 0;
        for (float value : values) {
            if (value != 0) {
                max = validCount == 0 ? value : Math.max(max, value);
                min = validCount == 0 ? value : Math.min(min, value);
                validCount++;
            }
        }
        average = mean(values);
        invalidate();
    }

    /**
     * Takes the values of the previous period, for its average.
     */
    public void setLastItemData(float[] values) {
        lastAverage = mean(values);
    }

    public float getAverage() {
        return average;
    }

    public float getLasAverage() {
        return lastAverage;
    }

    public float getYMMax() {
        return max;
    }

    public float getYMMin() {
        return min;
    }

    /**
     * The count of slots that have a value, as text.
     */
    public String valid() {
        return String.valueOf(validCount);
    }

    /**
     * Mean of the non-zero values, 0 when there are none.
     */
    private static float mean(float[] values) {
        float sum = 0;
        int count = 0;
        for (float value : values) {
            if (value != 0) {
                sum += value;
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (300 * density), widthMeasureSpec),
                resolveSize((int) (200 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 8 * density;
        float width = getWidth() - 2 * left;
        float bottom = getHeight() - 20 * density;
        float top = 8 * density;
        int slots = values.length;
        if (slots == 0 || width <= 0) {
            return;
        }
        float slot = width / slots;
        float scale = (bottom - top) / (max > 0 ? max * 1.15f : 1);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(left, bottom, left + width, bottom, paint);
        for (int i = 0; i < slots; i++) {
            if (values[i] != 0) {
                paint.setColor(i == touched ? TOUCHED_COLOR : BAR_COLOR);
                canvas.drawRect(left + slot * (i + 0.2f), bottom - Math.max(values[i] * scale, density),
                        left + slot * (i + 0.8f), bottom, paint);
            }
        }
        // Labels are thinned out so that they do not overlap, e.g. every third day of a month.
        paint.setColor(0xFF757575);
        int step = (int) Math.ceil(paint.measureText("00") * 1.5f / slot);
        for (int i = 0; i < labels.size() && i < slots; i += Math.max(1, step)) {
            canvas.drawText(labels.get(i), left + slot * (i + 0.5f), getHeight() - 6 * density, paint);
        }
        if (marker != null && touched >= 0) {
            marker.refreshContent(values[touched]);
            marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            float x = left + slot * (touched + 0.5f) - marker.getWidth() / 2f;
            float y = bottom - values[touched] * scale - marker.getHeight() - 4 * density;
            canvas.save();
            canvas.translate(Math.max(0, Math.min(x, getWidth() - marker.getWidth())), Math.max(0, y));
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && values.length > 0) {
            float left = 8 * density;
            int i = (int) ((event.getX() - left) * values.length / (getWidth() - 2 * left));
            touched = i >= 0 && i < values.length && values[i] != 0 ? i : -1;
            invalidate();
        }
        return true;
    }
}
