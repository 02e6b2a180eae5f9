/*
 * Round-trips the app's DTOs through JsonUtil: a user list wrapped by hand in a response envelope,
 * a booking with a nested state and participant list, and an agreement proposal. It also reads a
 * bare number as a Date through JsonUtil's own Gson.
 */
package it.fenlenex.softhub.client;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import it.fenlenex.softhub.client.model.AgreementByUserDTO;
import it.fenlenex.softhub.client.model.PartecipanteDTO;
import it.fenlenex.softhub.client.model.PrenotazioneDTO;
import it.fenlenex.softhub.client.model.ResponseUserList;
import it.fenlenex.softhub.client.model.StatoDTO;
import it.fenlenex.softhub.client.model.UserDTO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class JsonUtilTest {

    @Test
    public void envelopeWithUserListIsReadBackAsUserDTOs() {
        UserDTO user = new UserDTO();
        user.setSub("sub-1");
        user.setOffice(3L);
        user.setFromAdapter(true);
        String userJson = JsonUtil.serialize(Collections.singletonList(user));
        // fromAdapter is set to true yet is absent from the JSON, so serialize must leave that
        // field out.
        assertFalse(userJson.contains("fromAdapter"));

        // The envelope gives error, errorCode and result, and the serialized list becomes result.
        ResponseUserList response = JsonUtil.deserializeToObject(
                "{\"error\":false,\"errorCode\":null,\"result\":" + userJson + "}", ResponseUserList.class);

        assertFalse(response.getError());
        UserDTO read = response.getResult().get(0);
        assertEquals("sub-1", read.getSub());
        // Long.valueOf(3) is needed because assertEquals on a Long and an int would compare
        // different types.
        assertEquals(Long.valueOf(3), read.getOffice());
    }

    @Test
    public void bookingListIsReadBackWithNestedModels() {
        StatoDTO stato = new StatoDTO();
        stato.setDescrizione("Pending");
        PartecipanteDTO partecipante = new PartecipanteDTO();
        partecipante.setIdDipendente("sub-2");
        List<PartecipanteDTO> partecipanti = new ArrayList<>();
        partecipanti.add(partecipante);
        PrenotazioneDTO booking = new PrenotazioneDTO();
        booking.setStato(stato);
        booking.setElencoPartecipanti(partecipanti);

        List<PrenotazioneDTO> read = JsonUtil.deserializeToList(
                JsonUtil.serialize(Collections.singletonList(booking)), PrenotazioneDTO.class);

        assertEquals("Pending", read.get(0).getStato().getDescrizione());
        // List equality calls each element's equals, so this passes only if PartecipanteDTO treats
        // a read-back copy as equal to the original.
        assertEquals(partecipanti, read.get(0).getElencoPartecipanti());
    }

    @Test
    public void agreementProposalIsReadBackAsItsModel() {
        AgreementByUserDTO proposal = new AgreementByUserDTO();
        proposal.setName("Cinema Odeon");
        proposal.setSede(3L);
        String json = JsonUtil.serialize(proposal);

        AgreementByUserDTO read = JsonUtil.deserializeToObject(json, AgreementByUserDTO.class);

        // Compares the serialized forms rather than the objects, so no equals on
        // AgreementByUserDTO is needed; every written field must survive the read.
        assertEquals(json, JsonUtil.serialize(read));
    }

    @Test
    public void datesAreReadAsEpochMilliseconds() {
        // The number is taken as epoch milliseconds, so 1546300800000 gives the Date with that
        // same millisecond value.
        assertEquals(new Date(1546300800000L), JsonUtil.getGson().fromJson("1546300800000", Date.class));
    }
}
