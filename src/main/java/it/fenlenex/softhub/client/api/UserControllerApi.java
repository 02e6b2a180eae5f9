/*
 * Reads, saves and deletes users through ApiRequest. Get and delete address one user by an encoded
 * sub in the path, save posts a UserDTO, and one call lists all users. Every call except the list
 * replies with ResponseUser.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.ResponseUser;
import it.fenlenex.softhub.client.model.ResponseUserList;
import it.fenlenex.softhub.client.model.UserDTO;

/** Users of the app, kept by Cognito sub. */
public class UserControllerApi {

    public void getUsersBySubUsingGET(String sub, String authorization, Response.Listener<ResponseUser> listener,
                                      Response.ErrorListener errorListener) {
        // The sub is encoded as one path segment, so /user/{sub} is requested with no body.
        ApiRequest.send(Request.Method.GET, "/user/" + ApiRequest.encode(sub), null, authorization,
                ResponseUser.class, listener, errorListener);
    }

    /** Creates or updates the user with the body's sub. */
    public void saveUserUsingPOST(String authorization, UserDTO body, Response.Listener<ResponseUser> listener,
                                  Response.ErrorListener errorListener) {
        // authorization comes first here, whereas the get and delete calls take sub first.
        ApiRequest.send(Request.Method.POST, "/user", body, authorization, ResponseUser.class, listener, errorListener);
    }

    public void destroyUsersBySubUsingDELETE(String sub, String authorization, Response.Listener<ResponseUser> listener,
                                             Response.ErrorListener errorListener) {
        // Uses the same /user/{sub} path as getUsersBySubUsingGET; only the DELETE method differs.
        // The reply is still parsed as ResponseUser.
        ApiRequest.send(Request.Method.DELETE, "/user/" + ApiRequest.encode(sub), null, authorization,
                ResponseUser.class, listener, errorListener);
    }

    public void getAllUsersUsingGET(String authorization, Response.Listener<ResponseUserList> listener,
                                    Response.ErrorListener errorListener) {
        // Sends no parameters except the authorization header. The reply is parsed as
        // ResponseUserList.
        ApiRequest.send(Request.Method.GET, "/user", null, authorization, ResponseUserList.class, listener, errorListener);
    }
}
