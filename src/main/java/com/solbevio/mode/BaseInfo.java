package com.solbevio.mode;

/**
 * A row of the history list that can be ordered by its time.
 */
public interface BaseInfo {
    String getTime();
}
