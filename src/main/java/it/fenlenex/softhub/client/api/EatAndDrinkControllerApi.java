/*
 * Fetches eating places for one office through a single GET built by ApiRequest.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.FindEatAndDrinkBySedeResponseDTO;

/** Places to eat and drink near an office. */
public class EatAndDrinkControllerApi {

    /**
     * idSede is an Integer here, while the agreement call takes a Long. Either way,
     * ApiRequest.encode turns the id into its decimal text as a path segment.
     */
    public void findEatAndDrinkBySedeUsingGET(Integer idSede, String authorization,
                                              Response.Listener<FindEatAndDrinkBySedeResponseDTO> listener,
                                              Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.GET, "/eatAndDrink/sede/" + ApiRequest.encode(idSede), null, authorization,
                FindEatAndDrinkBySedeResponseDTO.class, listener, errorListener);
    }
}
