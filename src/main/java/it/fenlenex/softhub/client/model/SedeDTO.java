/*
 * Read-only office id and city. UserDTO.office refers to this id.
 */
package it.fenlenex.softhub.client.model;

import java.io.Serializable;

/**
 * A company office.
 */
public class SedeDTO implements Serializable {

    private Long id;
    private String citta;

    public Long getId() {
        return id;
    }

    public String getCitta() {
        return citta;
    }
}
