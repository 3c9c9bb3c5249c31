/*
 * Read-only holder of a news category's id, background color text and titles in two languages; it
 * has no setters.
 */
package com.solbevio.mode;

/**
 * A news category as served by the cloud.
 */
public class CategoryInfo {
    private int id;
    private String bgcolor;
    private String title;
    private String title_en;

    public int getId() {
        return id;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_en() {
        return title_en;
    }
}
