/*
 * Gets induction items through ApiRequest in two steps: first a list of the active items, then one
 * item's detail by its id.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.FindAllInductionItemDetailResponseDTO;
import it.fenlenex.softhub.client.model.FindAllInductionItemListResponseDTO;

/** Induction items for new employees. */
public class InductionItemControllerApi {

    /**
     * Requests only the attivi path. The reply is parsed into FindAllInductionItemListResponseDTO.
     */
    public void findAllInductionItemAttiviUsingGET(String authorization,
                                                   Response.Listener<FindAllInductionItemListResponseDTO> listener,
                                                   Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.GET, "/inductionItem/attivi", null, authorization,
                FindAllInductionItemListResponseDTO.class, listener, errorListener);
    }

    /**
     * The id taken from the list goes in as one encoded path segment, so id 12 requests
     * /inductionItem/12.
     */
    public void getByIdUsingGET(Long id, String authorization,
                                Response.Listener<FindAllInductionItemDetailResponseDTO> listener,
                                Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.GET, "/inductionItem/" + ApiRequest.encode(id), null, authorization,
                FindAllInductionItemDetailResponseDTO.class, listener, errorListener);
    }
}
