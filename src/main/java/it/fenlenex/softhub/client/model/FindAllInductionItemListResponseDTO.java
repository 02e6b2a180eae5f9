package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * Server response whose result is the list of ItemDTO.
 */
public class FindAllInductionItemListResponseDTO extends ResponseModel {

    private List<ItemDTO> result;

    public List<ItemDTO> getResult() {
        return result;
    }
}
