package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * Server response whose result is the list of IdeaDTO.
 */
public class FindIdeaListResponseDTO extends ResponseModel {

    private List<IdeaDTO> result;

    public List<IdeaDTO> getResult() {
        return result;
    }
}
