package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * Server response whose result is the list of SedeDTO.
 */
public class SedeListResponseDTO extends ResponseModel {

    private List<SedeDTO> result;

    public List<SedeDTO> getResult() {
        return result;
    }
}
