/*
 * Holds a booking state's id and description. The id can be set but has no getter here.
 */
package it.fenlenex.softhub.client.model;

import java.io.Serializable;

/**
 * State of a booking, e.g. 1 "Pending" or 5 "annullata".
 */
public class StatoDTO implements Serializable {

    private Long id;
    /**
     * The class note's examples differ in language and capitalisation, so text comparisons are
     * fragile.
     */
    private String descrizione;

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }
}
