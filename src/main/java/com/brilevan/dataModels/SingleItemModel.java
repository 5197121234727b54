/*
 * Holds one channel tile of a home section, built by HomeActivity.setupSections from an entry of a
 * category's "subCategories"; all four values are fixed at construction.
 */
package com.brilevan.dataModels;

/**
 * One channel in a home section: its name, image url, id and the id of its category.
 */
public class SingleItemModel {

    private String name;
    private String url;
    private String id;
    /**
     * setupSections fills this with the category's name, not its id.
     */
    private String category;

    public SingleItemModel(String name, String url, String id, String category) {
        this.name = name;
        this.url = url;
        this.id = id;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getID() {
        return id;
    }

    public String getCategory() {
        return category;
    }
}
