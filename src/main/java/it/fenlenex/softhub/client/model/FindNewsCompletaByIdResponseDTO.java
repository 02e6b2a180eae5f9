package it.fenlenex.softhub.client.model;

/**
 * Server response whose result is the NewsCompletaDTO.
 */
public class FindNewsCompletaByIdResponseDTO extends ResponseModel {

    private NewsCompletaDTO result;

    public NewsCompletaDTO getResult() {
        return result;
    }
}
