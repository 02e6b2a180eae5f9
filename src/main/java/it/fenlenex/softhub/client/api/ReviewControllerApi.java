/*
 * Reads and writes place reviews through ApiRequest. Reads are keyed by a Google Place id string.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.FindReviewByGooglePlaceIdResponseDTO;
import it.fenlenex.softhub.client.model.ReviewMinusDTO;
import it.fenlenex.softhub.client.model.SaveReviewResponseDTO;

/** Users' reviews of places. */
public class ReviewControllerApi {

    /**
     * The place id is encoded as one path segment, so any reserved characters it holds are
     * percent-escaped.
     */
    public void findAllReviewByIdGooglePlaceOrderByCreatedDescUsingGET(
            String idGooglePlace, String authorization,
            Response.Listener<FindReviewByGooglePlaceIdResponseDTO> listener, Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.GET, "/review/place/" + ApiRequest.encode(idGooglePlace), null, authorization,
                FindReviewByGooglePlaceIdResponseDTO.class, listener, errorListener);
    }

    /**
     * The ReviewMinusDTO is serialized to JSON, and the reply is parsed as SaveReviewResponseDTO.
     */
    public void saveReviewUsingPOST(ReviewMinusDTO body, String authorization,
                                    Response.Listener<SaveReviewResponseDTO> listener,
                                    Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.POST, "/review", body, authorization, SaveReviewResponseDTO.class, listener,
                errorListener);
    }
}
