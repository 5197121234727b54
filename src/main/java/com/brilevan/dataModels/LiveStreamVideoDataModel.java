/*
 * Carries one live stream from the server's "liveStreams" list to LiveStreamVideoAdapter.
 * HomeActivity.loadLiveStreams builds each one, and all seven strings stay as given after the
 * constructor.
 */
package com.brilevan.dataModels;

/**
 * A live stream: id, name, stream url, description, image, link type ("youtube" or not) and type.
 */
public class LiveStreamVideoDataModel {

    /**
     * loadLiveStreams reads _id, name, streamURL and linkType with getString, so a stream lacking
     * one of them stops the parse; the other fields come from optString and are empty text when
     * absent.
     */
    private String _id;
    private String name;
    private String streamURL;
    private String description;
    private String streamImage;
    private String linkType;
    private String type;

    public LiveStreamVideoDataModel(String _id, String name, String streamURL, String description, String streamImage,
                                    String linkType, String type) {
        this._id = _id;
        this.name = name;
        this.streamURL = streamURL;
        this.description = description;
        this.streamImage = streamImage;
        this.linkType = linkType;
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public String getDescription() {
        return description;
    }

    public String getStreamImage() {
        return streamImage;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getType() {
        return type;
    }
}
