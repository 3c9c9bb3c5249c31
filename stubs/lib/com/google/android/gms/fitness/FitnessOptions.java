/*
 * Stand-in for Google Fit's FitnessOptions (not served): the permissions an app asks for.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

/**
 * The data types and access an app asks for; the stand-in grants what the consent screen answers.
 */
public final class FitnessOptions {

    public static final int ACCESS_WRITE = 1;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        public Builder addDataType(DataType type, int access) {
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions();
        }
    }
}
