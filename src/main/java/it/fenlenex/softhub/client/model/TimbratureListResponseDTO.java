package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * Server response whose result is the list of TimbratureDTO.
 */
public class TimbratureListResponseDTO extends ResponseModel {

    private List<TimbratureDTO> result;

    public List<TimbratureDTO> getResult() {
        return result;
    }
}
