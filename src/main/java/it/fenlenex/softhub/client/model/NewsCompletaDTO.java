/*
 * Read-only full news content; every field is a String with no parsing, including the publication
 * date.
 */
package it.fenlenex.softhub.client.model;

/**
 * A news item in full; text fields are HTML.
 */
public class NewsCompletaDTO {

    private String titolo;
    private String sottotitolo;
    private String descrizione;
    /**
     * Kept as raw text, so any date arithmetic needs the caller to parse it first.
     */
    private String dataPubblicazioneRss;
    private String link;

    public String getTitolo() {
        return titolo;
    }

    public String getSottotitolo() {
        return sottotitolo;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public String getDataPubblicazioneRss() {
        return dataPubblicazioneRss;
    }

    public String getLink() {
        return link;
    }
}
