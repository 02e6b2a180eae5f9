package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * Server response whose result is the list of PlacesDTO.
 */
public class FindEatAndDrinkBySedeResponseDTO extends ResponseModel {

    private List<PlacesDTO> result;

    public List<PlacesDTO> getResult() {
        return result;
    }
}
