package it.fenlenex.softhub.client.model;

import java.io.Serializable;

/**
 * A meeting room of an office.
 */
public class SalaDTO implements Serializable {

    private Long id;
    private String nome;

    public Long getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }
}
