/*
 * Read-only payload naming a new colleague by sub, combined name and qualification, with no
 * setters or constructor to fill them.
 */
package it.fenlenex.softhub.dto;

/**
 * The data of a new-colleague notification.
 */
public class NewDipJSON {

    private String sub;
    private String nomecognome;
    private String qualification;

    public String getSub() {
        return sub;
    }

    public String getNomecognome() {
        return nomecognome;
    }

    public String getQualification() {
        return qualification;
    }
}
