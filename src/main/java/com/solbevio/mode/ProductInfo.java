/*
 * Read-only record of a scale product's name, model, maker contact details and description; it has
 * no setters.
 */
package com.solbevio.mode;

/**
 * The server's record of a scale product, in one language.
 */
public class ProductInfo {
    private String name;
    private String model;
    private String company;
    private String address;
    private String phone;
    private String website;
    /**
     * Like every field here, this is null unless filled.
     */
    private String description;

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getDescription() {
        return description;
    }
}
