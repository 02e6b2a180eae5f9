/*
 * Outgoing review with setters only. idGooglePlace links it to the matching
 * PlacesDTO.idGooglePlace.
 */
package it.fenlenex.softhub.client.model;

/**
 * A new review as sent.
 */
public class ReviewMinusDTO {

    private String idGooglePlace;
    /**
     * Boxed, so leaving the rating unset sends null, not zero.
     */
    private Double rating;
    private String text;

    public void setIdGooglePlace(String idGooglePlace) {
        this.idGooglePlace = idGooglePlace;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public void setText(String text) {
        this.text = text;
    }
}
