package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * Server response whose result is the list of PrenotazioneDTO.
 */
public class PrenotazioneListResponseDTO extends ResponseModel {

    private List<PrenotazioneDTO> result;

    public List<PrenotazioneDTO> getResult() {
        return result;
    }
}
