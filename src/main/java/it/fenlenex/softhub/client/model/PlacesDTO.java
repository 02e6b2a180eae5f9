/*
 * Read-only description of a nearby place. It holds the Google place id, name, icon, photos,
 * contact data, coordinates, tags, rating, distance and vote count.
 */
package it.fenlenex.softhub.client.model;

import java.io.Serializable;

/**
 * A place to eat and drink near an office; tags are comma-separated.
 */
public class PlacesDTO implements Serializable {

    private String idGooglePlace;
    private String name;
    private String icon;
    private String photos;
    private String phone;
    private String address;
    /**
     * Latitude and longitude arrive as text, so map code must parse them, for example
     * Double.parseDouble("45.46") gives 45.46.
     */
    private String lat;
    private String lng;
    /**
     * Splitting on "," keeps spaces, so "bar, pizza" yields "bar" and " pizza".
     */
    private String tags;
    private Double rating;
    /**
     * Numeric distance kept beside distanceText, so sorting uses this value and display uses the
     * text.
     */
    private Integer distanceValue;
    private String distanceText;
    private Integer userRatingNumberVotes;

    public String getIdGooglePlace() {
        return idGooglePlace;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPhotos() {
        return photos;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getTags() {
        return tags;
    }

    public Double getRating() {
        return rating;
    }

    public Integer getDistanceValue() {
        return distanceValue;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public Integer getUserRatingNumberVotes() {
        return userRatingNumberVotes;
    }
}
