/*
 * Read-only list entry for a news item, with its id, title, place, date, logo, link and banner.
 * All fields except id are unparsed strings.
 */
package it.fenlenex.softhub.client.model;

/**
 * A news item as listed.
 */
public class NewsSmartDTO {

    /**
     * Boxed Long, so an absent id reads as null rather than zero.
     */
    private Long id;
    private String titolo;
    private String luogo;
    private String dataPubblicazioneRss;
    private String logoUrl;
    private String link;
    private String bannerUrl;

    public Long getId() {
        return id;
    }

    public String getTitolo() {
        return titolo;
    }

    public String getLuogo() {
        return luogo;
    }

    public String getDataPubblicazioneRss() {
        return dataPubblicazioneRss;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLink() {
        return link;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
