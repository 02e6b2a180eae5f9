/*
 * Fetches news through ApiRequest: first a short list, then one full item by id.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.FindAllNewsSmartResponseDTO;
import it.fenlenex.softhub.client.model.FindNewsCompletaByIdResponseDTO;

/** Company news. */
public class NewsControllerApi {

    /**
     * The reply type is FindAllNewsSmartResponseDTO. Full news content is fetched separately
     * through findNewsByIdUsingGET.
     */
    public void findAllNewsSmartUsingGET(String authorization, Response.Listener<FindAllNewsSmartResponseDTO> listener,
                                         Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.GET, "/news/smart", null, authorization, FindAllNewsSmartResponseDTO.class,
                listener, errorListener);
    }

    public void findNewsByIdUsingGET(Long id, String authorization,
                                     Response.Listener<FindNewsCompletaByIdResponseDTO> listener,
                                     Response.ErrorListener errorListener) {
        // After encoding, id 7 gives /news/7. A null id becomes the segment null.
        ApiRequest.send(Request.Method.GET, "/news/" + ApiRequest.encode(id), null, authorization,
                FindNewsCompletaByIdResponseDTO.class, listener, errorListener);
    }
}
