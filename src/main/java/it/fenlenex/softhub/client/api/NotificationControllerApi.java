/*
 * Fetches one user's notifications with a single GET through ApiRequest.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.ResponseListNotificationDTO;

/** Notifications addressed to a user. */
public class NotificationControllerApi {

    /**
     * sub goes into the path through Uri.encode, so a slash or space in it cannot split or break
     * the segment.
     */
    public void getListNotificationUsingGET(String sub, String authorization,
                                            Response.Listener<ResponseListNotificationDTO> listener,
                                            Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.GET, "/notification/" + ApiRequest.encode(sub), null, authorization,
                ResponseListNotificationDTO.class, listener, errorListener);
    }
}
