package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * Server response whose result is the list of NewsSmartDTO.
 */
public class FindAllNewsSmartResponseDTO extends ResponseModel {

    private List<NewsSmartDTO> result;

    public List<NewsSmartDTO> getResult() {
        return result;
    }
}
