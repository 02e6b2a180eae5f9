/*
 * A getter-only holder for one agreement. AgreementAdapter shows its three fields in each offer
 * row.
 */
package it.fenlenex.softhub.client.model;

/**
 * An agreement with a company.
 */
public class AgreementDTO {

    private String name;
    private String descrizioneOfferta;
    private String posizione;

    public String getName() {
        return name;
    }

    public String getDescrizioneOfferta() {
        return descrizioneOfferta;
    }

    public String getPosizione() {
        return posizione;
    }
}
