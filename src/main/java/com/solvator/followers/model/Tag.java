package com.solvator.followers.model;

/**
 * One row of the tags table in odb.sqlite: a titled line of hashtags within a category.
 */
public class Tag {

    private int id;
    private String title;
    /**
     * The whole hashtags column of the row, kept as one string exactly as it was read.
     */
    private String hashtags;

    public Tag(int id, String title, String hashtags) {
        this.id = id;
        this.title = title;
        this.hashtags = hashtags;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHashtags() {
        return hashtags;
    }
}
