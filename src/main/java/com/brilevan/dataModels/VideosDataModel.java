/*
 * Holds one video of a playlist as HomeActivity.changePlaylist parses it from the "videos"
 * response for VideoContentAdapter; every field is fixed in the constructor.
 */
package com.brilevan.dataModels;

import org.json.JSONArray;

/**
 * A video. videoData is the whole list the video came in, handed on as the player's playlist.
 */
public class VideosDataModel {

    private String _id;
    private String name;
    private String streamURL;
    private String description;
    private String category;
    private String streamImage;
    /**
     * _id, name, streamURL and linkType are read with getString; the other strings come from
     * optString and are empty text when absent.
     */
    private String linkType;
    private String type;
    /**
     * changePlaylist sets this to false for every video it builds.
     */
    private boolean selected;
    /**
     * Every video built from one response holds the same JSONArray object, so a change made to it
     * through one video shows through all of them.
     */
    private JSONArray videoData;

    public VideosDataModel(String _id, String name, String streamURL, String description, String category,
                           String streamImage, String linkType, String type, boolean selected, JSONArray videoData) {
        this._id = _id;
        this.name = name;
        this.streamURL = streamURL;
        this.description = description;
        this.category = category;
        this.streamImage = streamImage;
        this.linkType = linkType;
        this.type = type;
        this.selected = selected;
        this.videoData = videoData;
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

    public JSONArray getVideoData() {
        return videoData;
    }
}
