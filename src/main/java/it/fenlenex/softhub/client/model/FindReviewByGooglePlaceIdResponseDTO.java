package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * Server response whose result is the list of ReviewDTO.
 */
public class FindReviewByGooglePlaceIdResponseDTO extends ResponseModel {

    private List<ReviewDTO> result;

    public List<ReviewDTO> getResult() {
        return result;
    }
}
