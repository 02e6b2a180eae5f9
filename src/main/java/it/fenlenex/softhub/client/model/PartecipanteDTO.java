/*
 * Holds one participant's display name, email, employee id and gender. Value equality covers all
 * four fields, so two participants with the same idDipendente but different emails are not equal.
 */
package it.fenlenex.softhub.client.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A meeting participant; idDipendente holds the user's sub. Equal when all fields are equal.
 */
public class PartecipanteDTO implements Serializable {

    private String cognomeNome;
    private String email;
    private String idDipendente;
    private String gender;

    public String getCognomeNome() {
        return cognomeNome;
    }

    public void setCognomeNome(String cognomeNome) {
        this.cognomeNome = cognomeNome;
    }

    /**
     * Email has a setter but no getter, yet it still takes part in equals and hashCode.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdDipendente() {
        return idDipendente;
    }

    public void setIdDipendente(String idDipendente) {
        this.idDipendente = idDipendente;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance is never equal to a plain
        // PartecipanteDTO.
        if (o == null || getClass() != o.getClass()) return false;
        PartecipanteDTO that = (PartecipanteDTO) o;
        // Objects.equals treats two nulls as equal, so two participants with every field null
        // compare equal.
        return Objects.equals(cognomeNome, that.cognomeNome)
                && Objects.equals(email, that.email)
                && Objects.equals(idDipendente, that.idDipendente)
                && Objects.equals(gender, that.gender);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, so equal objects always share a hash.
        // Changing a field after adding the object to a HashSet hides it from later lookups.
        return Objects.hash(cognomeNome, email, idDipendente, gender);
    }
}
