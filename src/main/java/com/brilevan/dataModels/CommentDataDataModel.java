/*
 * Holds one comment as five strings that are set once in the constructor and read back through
 * getters. Nothing here parses or checks them, so the date and the rating keep whatever text they
 * were given.
 */
package com.brilevan.dataModels;

/**
 * One comment or review: who wrote it, when, the text, the avatar url and the rating as text.
 */
public class CommentDataDataModel {

    private String name;
    private String date;
    private String comment;
    private String image;
    /**
     * Kept as text; a rating such as "4" is never turned into a number here.
     */
    private String rating;

    public CommentDataDataModel(String name, String date, String comment, String image, String rating) {
        this.name = name;
        this.date = date;
        this.comment = comment;
        this.image = image;
        this.rating = rating;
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
    public String getComment() {
        return comment;
    }

    public String getImage() {
        return image;
    }

    /**
     * The rating, e.g. "4".
     */
    public String getRating() {
        return rating;
    }
}
