package com.solbevio.mode.json;

import com.solbevio.mode.ProductInfo;

import java.lang.reflect.Type;

/**
 * A scale product from the cloud: its Chinese and English records and its logo url.
 */
public class JsonProductInfo {
    private ProductInfo zh;
    private ProductInfo en;
    private String logo_path;

    public static Type getType() {
        return JsonProductInfo.class;
    }

    public ProductInfo getZh() {
        return zh;
    }

    public ProductInfo getEn() {
        return en;
    }

    public String getLogo_path() {
        return logo_path == null ? "" : logo_path;
    }
}
