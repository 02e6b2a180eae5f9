package it.fenlenex.softhub.client.model;

/**
 * Server response whose result is the ItemDetailsDTO.
 */
public class FindAllInductionItemDetailResponseDTO extends ResponseModel {

    private ItemDetailsDTO result;

    public ItemDetailsDTO getResult() {
        return result;
    }
}
