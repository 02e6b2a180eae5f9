/*
 * Handles meeting room reservations through ApiRequest. One POST saves a PrenotazioneDTO, and one
 * GET lists a user's meetings by sub. Two more POSTs act on an existing reservation by id and send
 * no body. The list call replies with PrenotazioneListResponseDTO, and each of the other calls
 * replies with PrenotazioneResponseDTO.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Request;
import com.android.volley.Response;

import it.fenlenex.softhub.client.model.PrenotazioneDTO;
import it.fenlenex.softhub.client.model.PrenotazioneListResponseDTO;
import it.fenlenex.softhub.client.model.PrenotazioneResponseDTO;

/** Meeting room reservations. */
public class PrenotazioneControllerApi {

    /** Creates, updates (same id) or cancels (stato 5) a reservation. */
    public void savePrenotazioneUsingPOST(PrenotazioneDTO body, String authorization,
                                          Response.Listener<PrenotazioneResponseDTO> listener,
                                          Response.ErrorListener errorListener) {
        // The DTO is serialized to JSON by ApiRequest.send, and all three actions post to the same
        // path.
        ApiRequest.send(Request.Method.POST, "/prenotazione", body, authorization, PrenotazioneResponseDTO.class,
                listener, errorListener);
    }

    /** Reservations the user requested or takes part in. */
    public void findAllMeetingBySubUsingGET(String sub, String authorization,
                                            Response.Listener<PrenotazioneListResponseDTO> listener,
                                            Response.ErrorListener errorListener) {
        // sub is encoded as one path segment. No body is sent.
        ApiRequest.send(Request.Method.GET, "/prenotazione/meeting/" + ApiRequest.encode(sub), null, authorization,
                PrenotazioneListResponseDTO.class, listener, errorListener);
    }

    /**
     * Sends no body; the reservation id alone goes in the path, so id 42 gives
     * /prenotazione/42/conferma.
     */
    public void confermaMeetingUsingPOST(Long idPrenotazione, String authorization,
                                         Response.Listener<PrenotazioneResponseDTO> listener,
                                         Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.POST, "/prenotazione/" + ApiRequest.encode(idPrenotazione) + "/conferma", null,
                authorization, PrenotazioneResponseDTO.class, listener, errorListener);
    }

    /**
     * The two ids are encoded as separate segments, so reservation 42 and room 3 give
     * /prenotazione/42/accepted/3.
     */
    public void setMeetingAcceptedUsingPOST(Long idPrenotazione, Long idSala, String authorization,
                                            Response.Listener<PrenotazioneResponseDTO> listener,
                                            Response.ErrorListener errorListener) {
        ApiRequest.send(Request.Method.POST, "/prenotazione/" + ApiRequest.encode(idPrenotazione) + "/accepted/"
                + ApiRequest.encode(idSala), null, authorization, PrenotazioneResponseDTO.class, listener, errorListener);
    }
}
