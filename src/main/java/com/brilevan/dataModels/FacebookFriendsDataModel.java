package com.brilevan.dataModels;

/**
 * The name and picture URL for one friend entry. The fields are public, so they can change without
 * the setters.
 */
public class FacebookFriendsDataModel {

    public String imageUrl;
    public String friendsName;

    public FacebookFriendsDataModel(String imageUrl, String friendsName) {
        this.imageUrl = imageUrl;
        this.friendsName = friendsName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFriendsName() {
        return friendsName;
    }

    public void setFriendsName(String friendsName) {
        this.friendsName = friendsName;
    }
}
