/*
 * Wraps the category list, which is parsed straight into this class through getType, and returns
 * an empty list rather than null when the answer has none.
 */
package com.solbevio.mode.json;

import com.solbevio.mode.CategoryInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The news categories served by the cloud.
 */
public class JsonCategoryInfo {
    private ArrayList<CategoryInfo> cate;

    public static Type getType() {
        return JsonCategoryInfo.class;
    }

    public ArrayList<CategoryInfo> getCate() {
        return cate == null ? new ArrayList<CategoryInfo>() : cate;
    }
}
