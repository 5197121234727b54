package com.brilevan.dataModels;

/**
 * The Facebook id and name for one friend entry. The fields are public, so they can change without
 * the setters.
 */
public class FacebookFriendsDataModel {

    public String friendId;
    public String friendsName;

    public FacebookFriendsDataModel(String friendId, String friendsName) {
        this.friendId = friendId;
        this.friendsName = friendsName;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendsName() {
        return friendsName;
    }

    public void setFriendsName(String friendsName) {
        this.friendsName = friendsName;
    }
}
