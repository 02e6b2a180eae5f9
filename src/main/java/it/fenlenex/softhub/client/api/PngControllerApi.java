/*
 * Sends a push to another user by posting a PngDTO through ApiRequest.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.PngDTO;
import it.fenlenex.softhub.client.model.ResponseModel;

/** Push messages to other users. */
public class PngControllerApi {

    /**
     * authorization is the first argument and the body the second. The reply is the generic
     * ResponseModel.
     */
    public void sendPushUsingPOST(String authorization, PngDTO body, Response.Listener<ResponseModel> listener,
                                  Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.POST, "/png/push", body, authorization, ResponseModel.class, listener, errorListener);
    }
}
