/*
 * Reads badge punches through ApiRequest with a GET that carries the date range in its query
 * string.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.TimbratureListResponseDTO;

/** The token's user's badge punches. */
public class BadgeControllerApi {

    /** Punches from dataDa to dataA, both yyyyMMdd. */
    public void getTimbratureDipendenteUsingGET(String dataDa, String dataA, String authorization,
                                                Response.Listener<TimbratureListResponseDTO> listener,
                                                Response.ErrorListener errorListener) {
        // Each date is encoded separately, so a range from 20240301 to 20240331 yields
        // ?dataDa=20240301&dataA=20240331. No body is sent.
        ApiRequest.send(Request.Method.GET, "/badge/timbrature?dataDa=" + ApiRequest.encode(dataDa) + "&dataA="
                + ApiRequest.encode(dataA), null, authorization, TimbratureListResponseDTO.class, listener, errorListener);
    }
}
