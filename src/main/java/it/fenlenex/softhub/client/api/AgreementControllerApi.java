/*
 * Wraps the agreement endpoints over ApiRequest.send. send prefixes the base URL, serializes any
 * body to JSON and sends authorization as the header. Replies reach the given listener as the
 * typed DTO, and failures go to errorListener.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.AgreementByUserDTO;
import it.fenlenex.softhub.client.model.FindAllCategoryResponseDTO;
import it.fenlenex.softhub.client.model.ResponseModel;

/** Agreements (conventions) by category and office. */
public class AgreementControllerApi {

    /**
     * The office id is encoded as one path segment. A null id is sent as the text null, because
     * String.valueOf is used.
     */
    public void findAllCatBySedeUsingGET(Long idSede, String authorization,
                                         Response.Listener<FindAllCategoryResponseDTO> listener,
                                         Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.GET, "/agreement/category/sede/" + ApiRequest.encode(idSede), null,
                authorization, FindAllCategoryResponseDTO.class, listener, errorListener);
    }

    /** Proposes a new agreement. */
    public void saveUsingPOST(AgreementByUserDTO body, String authorization, Response.Listener<ResponseModel> listener,
                              Response.ErrorListener errorListener) {
        // The reply is the generic ResponseModel rather than the saved agreement.
        ApiRequest.send(Request.Method.POST, "/agreement", body, authorization, ResponseModel.class, listener,
                errorListener);
    }
}
