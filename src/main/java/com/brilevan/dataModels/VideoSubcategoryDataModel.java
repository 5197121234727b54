/*
 * Holds one subcategory entry as mutable data: an id, a name, a thumbnail string, a link type, a
 * type and a selected flag. The three constructors set different subsets of the fields and leave
 * the rest at their defaults. The setters can overwrite any field afterwards. The class only
 * stores and returns values and never validates them.
 */
package com.brilevan.dataModels;

public class VideoSubcategoryDataModel {

    /**
     * The id and name are the only fields that every constructor sets, though either may still be
     * passed as null.
     */
    private String videoStationId;
    private String stationName;
    private String stationThumbnail;
    /**
     * Both linkType and type are opaque strings here. This class never inspects or compares them.
     */
    private String linkType;
    private String type;
    /**
     * This is false unless set by the six-argument constructor or setSelected.
     */
    private boolean selected;

    /**
     * selected keeps its default of false with this constructor.
     */
    public VideoSubcategoryDataModel(String videoStationId, String stationName, String stationThumbnail, String linkType, String type) {
        this.videoStationId = videoStationId;
        this.stationName = stationName;
        this.stationThumbnail = stationThumbnail;
        this.linkType = linkType;
        this.type = type;
    }

    /**
     * Identical to the five-argument form except for the explicit selected flag.
     */
    public VideoSubcategoryDataModel(String videoStationId, String stationName, String stationThumbnail, String linkType, String type, boolean selected) {
        this.videoStationId = videoStationId;
        this.stationName = stationName;
        this.stationThumbnail = stationThumbnail;
        this.linkType = linkType;
        this.type = type;
        this.selected = selected;
    }

    /**
     * Only the id and name are set. Thumbnail, linkType and type remain null, and selected remains
     * false.
     */
    public VideoSubcategoryDataModel(String videoStationId, String stationName) {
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
     * Each getter hands back the stored reference directly, which is null for any field the chosen
     * constructor skipped and no setter has filled.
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
     * The flag lives on this instance alone. If only one entry in a list may be selected, the
     * caller must clear the others.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
