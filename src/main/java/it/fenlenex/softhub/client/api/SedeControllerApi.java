/*
 * Lists all offices with one GET through ApiRequest, sending only the authorization header.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.SedeListResponseDTO;

/** The company's offices. */
public class SedeControllerApi {

    public void findAllSedeUsingGET(String authorization, Response.Listener<SedeListResponseDTO> listener,
                                    Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.GET, "/sede", null, authorization, SedeListResponseDTO.class, listener, errorListener);
    }
}
