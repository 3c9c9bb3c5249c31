/*
 * Stand-in for Google Fit's DataSet (not served): data points of one source.
 */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data points written for one data source.
 */
public final class DataSet {

    private final DataSource source;
    private final List<DataPoint> points;

    private DataSet(DataSource source, List<DataPoint> points) {
        this.source = source;
        this.points = points;
    }

    public static Builder builder(DataSource source) {
        return new Builder(source);
    }

    public DataType getDataType() {
        return source.getDataType();
    }

    public List<DataPoint> getDataPoints() {
        return points;
    }

    public static final class Builder {
        private final DataSource source;
        private final List<DataPoint> points = new ArrayList<DataPoint>();

        private Builder(DataSource source) {
            this.source = source;
        }

        /**
         * Any point is accepted; Google Fit's builder rejects a point whose data source differs
         * from the set's.
         */
        public Builder add(DataPoint point) {
            points.add(point);
            return this;
        }

        public DataSet build() {
            return new DataSet(source, points);
        }
    }
}
