/*
 * Stand-in for Google Fit's DataPoint (not served): one timed value.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Values of a data source at one moment; getFloatValues is the stand-in's way to read them back.
 */
public final class DataPoint {

    private final long timeMillis;
    private final float[] values;

    private DataPoint(long timeMillis, float[] values) {
        this.timeMillis = timeMillis;
        this.values = values;
    }

    public static Builder builder(DataSource source) {
        return new Builder();
    }

    public long getTimestamp(TimeUnit unit) {
        return unit.convert(timeMillis, TimeUnit.MILLISECONDS);
    }

    public float[] getFloatValues() {
        return values;
    }

    public static final class Builder {
        private long timeMillis;
        private float[] values = new float[0];

        public Builder setFloatValues(float... values) {
            this.values = values;
            return this;
        }

        public Builder setTimestamp(long time, TimeUnit unit) {
            timeMillis = unit.toMillis(time);
            return this;
        }

        public DataPoint build() {
            return new DataPoint(timeMillis, values);
        }
    }
}
