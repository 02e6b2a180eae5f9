/*
 * Read-only notification payload for an idea's new status. It holds the author's sub, name and
 * gender, the idea's title and text, and the approver's note.
 */
package it.fenlenex.softhub.dto;

/**
 * The data of an idea-status notification; statusInt is the idea status as text.
 */
public class MovingIdeaJSON {

    private String sub;
    private String note;
    private String testo;
    private String nomecognome;
    private String gender;
    /**
     * Text, unlike IdeaDTO.status, so it must be parsed before comparing: Integer.parseInt("1")
     * gives 1. Non-numeric text throws NumberFormatException.
     */
    private String statusInt;
    private String title;

    public String getSub() {
        return sub;
    }

    public String getNote() {
        return note;
    }

    public String getTesto() {
        return testo;
    }

    public String getNomecognome() {
        return nomecognome;
    }

    public String getGender() {
        return gender;
    }

    public String getStatusInt() {
        return statusInt;
    }

    public String getTitle() {
        return title;
    }
}
