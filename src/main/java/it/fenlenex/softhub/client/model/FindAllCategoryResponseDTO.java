package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * Server response whose result is the list of CategoryDTO.
 */
public class FindAllCategoryResponseDTO extends ResponseModel {

    private List<CategoryDTO> result;

    public List<CategoryDTO> getResult() {
        return result;
    }
}
