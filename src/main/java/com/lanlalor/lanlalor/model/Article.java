/*
 * Holds an article's id and title plus optional content, creation-time string, thumbnail picture
 * and extra text, all supplied at construction. Each constructor takes a longer prefix of the same
 * argument order and sets every field it is not given to null. Callers must therefore expect null
 * from any getter but getId and getTitle when a shorter constructor was used.
 */
package com.lanlalor.lanlalor.model;

public class Article {
    private final String id;
    private final String title;
    private final String createdAt;
    private final String content;
    private final Picture thumbnail;
    /**
     * The only non-final field, so it can be attached or replaced after construction through
     * setExtraText while the rest stays fixed.
     */
    private String extraText;

    /**
     * Shortest form: content, thumbnail, createdAt and extraText all stay null.
     */
    public Article(String id, String title) {
        this.id = id;
        this.title = title;
        this.content = null;
        this.thumbnail = null;
        this.createdAt = null;
        this.extraText = null;
    }

    public Article(String id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.thumbnail = null;
        this.createdAt = null;
        this.extraText = null;
    }

    public Article(String id, String title, String content, String createdAt) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.createdAt = createdAt;
        this.thumbnail = null;
        this.extraText = null;
    }

    public Article(String id, String title, String content, String createdAt, Picture thumbnail) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.createdAt = createdAt;
        this.thumbnail = thumbnail;
        this.extraText = null;
    }

    public Article(String id, String title, String content, String createdAt, Picture thumbnail, String extraText) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.createdAt = createdAt;
        this.thumbnail = thumbnail;
        this.extraText = extraText;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getId() {
        return id;
    }

    public Picture getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Replaces any earlier value, including one passed to the six-argument constructor; passing
     * null clears it.
     */
    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }
}
