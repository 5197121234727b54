/*
 * Holds one magazine article as HomeActivity.changeMagazineList parses it from the "magazines"
 * response and hands it to MagazineArticleAdapter. Values are fixed in the constructor and
 * returned unchanged.
 */
package com.brilevan.dataModels;

/**
 * A magazine article: its fields as the server sends them; publishDate is read through
 * getMagazinePublishedDate.
 */
public class MagazineDataModel {

    private String _id;
    private String name;
    private String description;
    private String category;
    private String streamImage;
    private String type;
    /**
     * _id, name and magazineUrl are read with getString and so are always present. description,
     * category, streamImage, type and publishDate come from optString and are empty text when the
     * server omits them.
     */
    private String magazineUrl;
    private String publishDate;

    public MagazineDataModel(String _id, String name, String description, String category, String streamImage,
                             String type, String magazineUrl, String publishDate) {
        this._id = _id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.streamImage = streamImage;
        this.type = type;
        this.magazineUrl = magazineUrl;
        this.publishDate = publishDate;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStreamImage() {
        return streamImage;
    }

    public String getType() {
        return type;
    }

    public String getMagazineUrl() {
        return magazineUrl;
    }

    public String getMagazinePublishedDate() {
        return publishDate;
    }
}
