/*
 * Holds one entry of the video category row. HomeActivity.selectVideoCategory rebuilds the whole
 * list on every choice and marks only the entry at the chosen position as selected.
 */
package com.brilevan.dataModels;

/**
 * A video category: id, name, cover image, and whether it is the highlighted one.
 */
public class MasterVideoCategory {

    private String id;
    private String name;
    private String image;
    /**
     * Unlike the other fields, this one can change after construction, through setSelected.
     */
    private boolean selected;

    public MasterVideoCategory(String id, String name, String image, boolean selected) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
