/*
 * Carries a user's agreement proposal in setter-only fields, and
 * AgreementControllerApi.saveUsingPOST sends it as the JSON body.
 */
package it.fenlenex.softhub.client.model;

/**
 * An agreement proposed by a user.
 */
public class AgreementByUserDTO {

    private String name;
    private String tipologia;
    private String posizione;
    private String descrizioneOfferta;
    private String note;
    /**
     * sede is an office id held as a Long, the same type that findAllCatBySedeUsingGET takes.
     */
    private Long sede;

    public void setName(String name) {
        this.name = name;
    }

    public void setTipologia(String tipologia) {
        this.tipologia = tipologia;
    }

    public void setPosizione(String posizione) {
        this.posizione = posizione;
    }

    public void setDescrizioneOfferta(String descrizioneOfferta) {
        this.descrizioneOfferta = descrizioneOfferta;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSede(Long sede) {
        this.sede = sede;
    }
}
