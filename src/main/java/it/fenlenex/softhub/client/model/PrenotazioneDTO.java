/*
 * Carries one booking: date and times as strings, headcount, purpose, note, four service flags,
 * and the nested requester, office, room and state, plus the participant list. Every field has a
 * getter and setter, with no checks linking them. For example, numeroPartecipanti may differ from
 * the size of elencoPartecipanti, and oraFine may come before oraInizio.
 */
package it.fenlenex.softhub.client.model;

import java.io.Serializable;
import java.util.List;

/**
 * A meeting-room booking; dataRiunione is yyyy-MM-dd, oraInizio and oraFine are HH:mm:ss.
 */
public class PrenotazioneDTO implements Serializable {

    private Long id;
    /**
     * The yyyy-MM-dd text also sorts by date, so "2023-01-05" is before "2023-11-05" both as
     * strings and as dates.
     */
    private String dataRiunione;
    /**
     * Zero-padded HH:mm:ss strings compare correctly as text: "09:30:00".compareTo("10:00:00") is
     * negative. Unpadded values like "9:30:00" would sort after "10:00:00".
     */
    private String oraInizio;
    private String oraFine;
    /**
     * Boxed Integer, so an unset count is null and unboxing it throws NullPointerException.
     */
    private Integer numeroPartecipanti;
    private String finalita;
    private String note;
    /**
     * The four service flags are boxed Booleans: null means no answer received, which differs from
     * false. Testing one with if (getCaffe()) throws when it is null.
     */
    private Boolean caffe;
    private Boolean acqua;
    private Boolean cancelleria;
    private Boolean assistenzaTecnica;
    /**
     * UserDTO's fromAdapter is transient, so a booking that goes through Java serialization
     * returns with that flag false.
     */
    private UserDTO richiedente;
    private SedeDTO sede;
    private SalaDTO sala;
    private StatoDTO stato;
    /**
     * The declared type is List, which is not Serializable itself. Serializing the booking works
     * only when the list instance is, as ArrayList is. The getter returns the stored list, not a
     * copy.
     */
    private List<PartecipanteDTO> elencoPartecipanti;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDataRiunione() {
        return dataRiunione;
    }

    public void setDataRiunione(String dataRiunione) {
        this.dataRiunione = dataRiunione;
    }

    public String getOraInizio() {
        return oraInizio;
    }

    public void setOraInizio(String oraInizio) {
        this.oraInizio = oraInizio;
    }

    public String getOraFine() {
        return oraFine;
    }

    public void setOraFine(String oraFine) {
        this.oraFine = oraFine;
    }

    public Integer getNumeroPartecipanti() {
        return numeroPartecipanti;
    }

    public void setNumeroPartecipanti(Integer numeroPartecipanti) {
        this.numeroPartecipanti = numeroPartecipanti;
    }

    public String getFinalita() {
        return finalita;
    }

    public void setFinalita(String finalita) {
        this.finalita = finalita;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Boolean getCaffe() {
        return caffe;
    }

    public void setCaffe(Boolean caffe) {
        this.caffe = caffe;
    }

    public Boolean getAcqua() {
        return acqua;
    }

    public void setAcqua(Boolean acqua) {
        this.acqua = acqua;
    }

    public Boolean getCancelleria() {
        return cancelleria;
    }

    public void setCancelleria(Boolean cancelleria) {
        this.cancelleria = cancelleria;
    }

    public Boolean getAssistenzaTecnica() {
        return assistenzaTecnica;
    }

    public void setAssistenzaTecnica(Boolean assistenzaTecnica) {
        this.assistenzaTecnica = assistenzaTecnica;
    }

    public UserDTO getRichiedente() {
        return richiedente;
    }

    public void setRichiedente(UserDTO richiedente) {
        this.richiedente = richiedente;
    }

    public SedeDTO getSede() {
        return sede;
    }

    public void setSede(SedeDTO sede) {
        this.sede = sede;
    }

    public SalaDTO getSala() {
        return sala;
    }

    public void setSala(SalaDTO sala) {
        this.sala = sala;
    }

    public StatoDTO getStato() {
        return stato;
    }

    public void setStato(StatoDTO stato) {
        this.stato = stato;
    }

    public List<PartecipanteDTO> getElencoPartecipanti() {
        return elencoPartecipanti;
    }

    public void setElencoPartecipanti(List<PartecipanteDTO> elencoPartecipanti) {
        this.elencoPartecipanti = elencoPartecipanti;
    }
}
