package it.fenlenex.softhub.client.model;

/**
 * Server response whose result is the IdeaDTO.
 */
public class SaveIdeaResponseDTO extends ResponseModel {

    private IdeaDTO result;

    public IdeaDTO getResult() {
        return result;
    }
}
