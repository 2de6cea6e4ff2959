/*
 * Holds a help article's id, title and HTML body. setTitle is the only setter, so the title can be
 * replaced after parsing.
 */
package com.syvevan.entity;

/**
 * A help article; body is HTML.
 */
public class HelpArticle {

    private String id;
    private String title;
    private String body;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }
}
