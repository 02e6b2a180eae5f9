/*
 * Reads and submits ideas through ApiRequest. Two GETs return lists, one GET returns the latest
 * approved idea, and one POST sends an IdeaMinusDTO. None of these calls passes a user id, so any
 * user selection rests on the authorization header alone.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.FindIdeaListResponseDTO;
import it.fenlenex.softhub.client.model.IdeaMinusDTO;
import it.fenlenex.softhub.client.model.SaveIdeaResponseDTO;

/** Moving ideas; "mine" is the token's user. */
public class IdeeControllerApi {

    /**
     * Returns a single idea, deserialized into the same SaveIdeaResponseDTO type that the POST
     * returns.
     */
    public void findLastApprovedUsingGET(String authorization, Response.Listener<SaveIdeaResponseDTO> listener,
                                         Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.GET, "/idee/lastApproved", null, authorization, SaveIdeaResponseDTO.class,
                listener, errorListener);
    }

    public void addUsingPOST(IdeaMinusDTO body, String authorization, Response.Listener<SaveIdeaResponseDTO> listener,
                             Response.ErrorListener errorListener) {
        // ApiRequest.send serializes the body through JsonUtil before queuing the request.
        ApiRequest.send(Request.Method.POST, "/idee", body, authorization, SaveIdeaResponseDTO.class, listener,
                errorListener);
    }

    /**
     * Both list calls reply with FindIdeaListResponseDTO and differ only in path, so one listener
     * type can handle either.
     */
    public void findAllBySubOrderByCreatedDescUsingGET(String authorization,
                                                       Response.Listener<FindIdeaListResponseDTO> listener,
                                                       Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.GET, "/idee/mine", null, authorization, FindIdeaListResponseDTO.class, listener,
                errorListener);
    }

    /**
     * Requests /idee/approved with no body. The reply type is the same as for the mine list.
     */
    public void findAllApprovedOrderByCreatedDescUsingGET(String authorization,
                                                          Response.Listener<FindIdeaListResponseDTO> listener,
                                                          Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.GET, "/idee/approved", null, authorization, FindIdeaListResponseDTO.class,
                listener, errorListener);
    }
}
