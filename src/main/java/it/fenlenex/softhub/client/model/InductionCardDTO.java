/*
 * Read-only card content (image, title, description) with no setters, so values stay null unless
 * filled from outside.
 */
package it.fenlenex.softhub.client.model;

/**
 * The card of an induction page.
 */
public class InductionCardDTO {

    private String image;
    private String title;
    private String description;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
