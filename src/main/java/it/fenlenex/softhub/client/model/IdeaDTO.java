/*
 * Carries one idea with its title, text, author name, sub and gender, the approver's note and a
 * numeric status. Values are stored as given with no checks, so status may be null or outside 0–2.
 * The id can be set but has no getter here.
 */
package it.fenlenex.softhub.client.model;

import java.io.Serializable;

/**
 * An idea; status is 0 under review, 1 accepted, 2 not approved.
 */
public class IdeaDTO implements Serializable {

    private Long id;
    private String title;
    private String text;
    private String nome;
    private String cognome;
    private String sub;
    private String gender;
    /**
     * Stored separately from text, so the approver's note never overwrites the author's wording.
     */
    private String noteApprovatore;
    /**
     * Boxed, so a missing status stays null, and comparing it with an int literal throws
     * NullPointerException when it is null.
     */
    private Integer status;

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNoteApprovatore() {
        return noteApprovatore;
    }

    public void setNoteApprovatore(String noteApprovatore) {
        this.noteApprovatore = noteApprovatore;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
