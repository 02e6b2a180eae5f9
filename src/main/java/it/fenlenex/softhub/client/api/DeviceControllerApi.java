/*
 * Registers a device with one POST through ApiRequest, which serializes the DeviceDTO to JSON.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.DeviceDTO;
import it.fenlenex.softhub.client.model.ResponseDevice;

/** The user's devices, for push messages. */
public class DeviceControllerApi {

    /**
     * authorization comes before body here, as in the push and user saves. In the agreement, idea,
     * reservation and review saves it comes after.
     */
    public void saveDeviceUsingPOST(String authorization, DeviceDTO body, Response.Listener<ResponseDevice> listener,
                                    Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.POST, "/device", body, authorization, ResponseDevice.class, listener, errorListener);
    }
}
