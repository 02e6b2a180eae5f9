/*
 * Holds just the title and text of a new idea, with setters only.
 */
package it.fenlenex.softhub.client.model;

/**
 * A new idea as sent.
 */
public class IdeaMinusDTO {

    private String title;
    private String text;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }
}
