/*
 * Holds one station entry as plain mutable data: an id, a name, a thumbnail string, a link type, a
 * type and a selected flag. Three constructors fill different subsets of these fields. Every field
 * can be changed later through its setter, so callers cannot assume any field is set. No value is
 * checked or normalised here.
 */
package com.brilevan.dataModels;

public class MagazineCategoryDataModel {

    /**
     * The id is stored as given. Nothing in this class requires it to be non-null or unique.
     */
    private String videoStationId;
    private String stationName;
    private String stationThumbnail;
    /**
     * linkType and type are free-form strings that this class never compares with any value.
     */
    private String linkType;
    private String type;
    /**
     * This stays false unless the six-argument constructor or setSelected sets it.
     */
    private boolean selected;

    /**
     * This leaves selected at its default of false.
     */
    public MagazineCategoryDataModel(String videoStationId, String stationName, String stationThumbnail, String linkType, String type) {
        this.videoStationId = videoStationId;
        this.stationName = stationName;
        this.stationThumbnail = stationThumbnail;
        this.linkType = linkType;
        this.type = type;
    }

    /**
     * This is the same as the five-argument form, plus an explicit selected flag.
     */
    public MagazineCategoryDataModel(String videoStationId, String stationName, String stationThumbnail, String linkType, String type, boolean selected) {
        this.videoStationId = videoStationId;
        this.stationName = stationName;
        this.stationThumbnail = stationThumbnail;
        this.linkType = linkType;
        this.type = type;
        this.selected = selected;
    }

    /**
     * Only the id and name are set here. Thumbnail, linkType and type stay null, and selected
     * stays false.
     */
    public MagazineCategoryDataModel(String videoStationId, String stationName) {
        this.videoStationId = videoStationId;
        this.stationName = stationName;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The getters return the stored references as they are, so a field never set by the chosen
     * constructor reads as null.
     */
    public String getVideoStationId() {
        return videoStationId;
    }

    public void setVideoStationId(String videoStationId) {
        this.videoStationId = videoStationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationThumbnail() {
        return stationThumbnail;
    }

    public void setStationThumbnail(String stationThumbnail) {
        this.stationThumbnail = stationThumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * This changes only this instance. Keeping a single selection across a list is up to the
     * caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
