/*
 * Read-only review with its text, author name, author sub and rating.
 */
package it.fenlenex.softhub.client.model;

/**
 * A review of a place.
 */
public class ReviewDTO {

    private String text;
    private String nome;
    private String cognome;
    private String sub;
    /**
     * Boxed Double, so a review with no rating yields null, not 0.0.
     */
    private Double rating;

    public String getText() {
        return text;
    }

    public String getNome() {
        return nome;
    }

    public String getCognome() {
        return cognome;
    }

    public String getSub() {
        return sub;
    }

    public Double getRating() {
        return rating;
    }
}
