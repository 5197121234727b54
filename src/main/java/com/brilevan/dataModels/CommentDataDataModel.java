package com.brilevan.dataModels;

/**
 * One comment or review: who wrote it, when, the text, the avatar url and the rating as text.
 */
public class CommentDataDataModel {

    private String name;
    private String date;
    private String reviewUser;
    private String image;
    private String review;

    public CommentDataDataModel(String name, String date, String reviewUser, String image, String review) {
        this.name = name;
        this.date = date;
        this.reviewUser = reviewUser;
        this.image = image;
        this.review = review;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    /**
     * The comment text.
     */
    public String getReviewUser() {
        return reviewUser;
    }

    public String getImage() {
        return image;
    }

    /**
     * The rating, e.g. "4".
     */
    public String getReview() {
        return review;
    }
}
