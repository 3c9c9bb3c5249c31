/*
 * Stand-in for Google Fit's DataPoint (not served): one timed value.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Values of a data source at one moment; the stand-in keeps the values only, and getFloatValues
 * reads them back.
 */
public final class DataPoint {

    private final float[] values;

    private DataPoint(float[] values) {
        this.values = values;
    }

    public static Builder builder(DataSource source) {
        return new Builder();
    }

    public float[] getFloatValues() {
        return values;
    }

    public static final class Builder {
        private float[] values = new float[0];

        public Builder setFloatValues(float... values) {
            this.values = values;
            return this;
        }

        public Builder setTimestamp(long time, TimeUnit unit) {
            return this;
        }

        public DataPoint build() {
            return new DataPoint(values);
        }
    }
}
