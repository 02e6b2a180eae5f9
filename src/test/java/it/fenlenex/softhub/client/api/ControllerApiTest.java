package it.fenlenex.softhub.client.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import it.fenlenex.softhub.client.model.*;
import it.fenlenex.softhub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The client.api classes, called as the screens call them, against the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ControllerApiTest {

    private static final String GIULIA = "7d1e5c2a-0001-4a3b-9c1d-5e6f7a8b9c01";
    private static final String LUCA = "7d1e5c2a-0002-4a3b-9c1d-5e6f7a8b9c02";
    private static final String TOKEN = token("{\"sub\":\"" + GIULIA + "\",\"email\":\"giulia.bianchi@corp.example\","
            + "\"name\":\"Giulia\",\"family_name\":\"Bianchi\",\"gender\":\"female\"}");

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("softhub.baseUrl", "http://127.0.0.1:" + BackendServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
        System.clearProperty("softhub.baseUrl");
    }

    /** "Bearer " + a JWT-shaped id token with the given claims. */
    private static String token(String claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return "Bearer " + b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    /** Makes the call and idles the main looper until a listener fires; returns the reply. */
    @SuppressWarnings("unchecked")
    private static <T> T reply(BiConsumer<Response.Listener<T>, Response.ErrorListener> call) throws InterruptedException {
        AtomicReference<Object> box = new AtomicReference<>();
        call.accept(box::set, box::set);
        for (int i = 0; i < 500 && box.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        if (box.get() instanceof VolleyError) {
            throw new AssertionError(box.get());
        }
        assertNotNull("no reply", box.get());
        return (T) box.get();
    }

    @Test
    public void userSavedReadAndDeletedBySub() throws Exception {
        UserDTO user = new UserDTO();
        user.setSub("new-sub");
        user.setName("Anna");
        user.setOffice(2L);
        ResponseUser saved = reply((ok, ko) -> new UserControllerApi().saveUserUsingPOST(TOKEN, user, ok, ko));
        assertFalse(saved.getError());

        ResponseUser read = reply((ok, ko) -> new UserControllerApi().getUsersBySubUsingGET("new-sub", TOKEN, ok, ko));
        assertFalse(read.getError());
        assertEquals("Anna", read.getResult().getName());
        assertEquals(Long.valueOf(2), read.getResult().getOffice());

        ResponseUserList all = reply((ok, ko) -> new UserControllerApi().getAllUsersUsingGET(TOKEN, ok, ko));
        assertEquals(4, all.getResult().size());

        ResponseUser deleted = reply((ok, ko) -> new UserControllerApi().destroyUsersBySubUsingDELETE("new-sub", TOKEN, ok, ko));
        assertFalse(deleted.getError());
        ResponseUser gone = reply((ok, ko) -> new UserControllerApi().getUsersBySubUsingGET("new-sub", TOKEN, ok, ko));
        assertTrue(gone.getError());
        assertEquals("404", gone.getErrorCode());
    }

    @Test
    public void officesWithoutTokenAndNewsListAndById() throws Exception {
        SedeListResponseDTO sedi = reply((ok, ko) -> new SedeControllerApi().findAllSedeUsingGET("", ok, ko));
        assertEquals(3, sedi.getResult().size());
        assertEquals("Milano", sedi.getResult().get(0).getCitta());

        FindAllNewsSmartResponseDTO news = reply((ok, ko) -> new NewsControllerApi().findAllNewsSmartUsingGET(TOKEN, ok, ko));
        NewsSmartDTO first = news.getResult().get(0);
        assertFalse(first.getLogoUrl().isEmpty());
        FindNewsCompletaByIdResponseDTO one = reply((ok, ko) -> new NewsControllerApi().findNewsByIdUsingGET(first.getId(), TOKEN, ok, ko));
        assertEquals(first.getTitolo(), one.getResult().getTitolo());
        assertNotNull(one.getResult().getDescrizione());

        FindNewsCompletaByIdResponseDTO unknown = reply((ok, ko) -> new NewsControllerApi().findNewsByIdUsingGET(999L, TOKEN, ok, ko));
        assertTrue(unknown.getError());
        assertNull(unknown.getResult());
    }

    @Test
    public void ideaAddedIsMineFirst() throws Exception {
        IdeaMinusDTO idea = new IdeaMinusDTO();
        idea.setTitle("Smart working");
        idea.setText("Due giorni a settimana.");
        SaveIdeaResponseDTO added = reply((ok, ko) -> new IdeeControllerApi().addUsingPOST(idea, TOKEN, ok, ko));
        assertEquals(Integer.valueOf(0), added.getResult().getStatus());

        FindIdeaListResponseDTO mine = reply((ok, ko) -> new IdeeControllerApi().findAllBySubOrderByCreatedDescUsingGET(TOKEN, ok, ko));
        assertEquals(2, mine.getResult().size());
        assertEquals("Smart working", mine.getResult().get(0).getTitle());
        assertEquals("Bianchi", mine.getResult().get(0).getCognome());

        SaveIdeaResponseDTO last = reply((ok, ko) -> new IdeeControllerApi().findLastApprovedUsingGET(TOKEN, ok, ko));
        assertEquals("Bike sharing", last.getResult().getTitle());
    }

    @Test
    public void reviewSavedIsNewestOfItsPlace() throws Exception {
        FindEatAndDrinkBySedeResponseDTO places = reply((ok, ko) -> new EatAndDrinkControllerApi().findEatAndDrinkBySedeUsingGET(1, TOKEN, ok, ko));
        assertEquals(2, places.getResult().size());
        String place = places.getResult().get(0).getIdGooglePlace();

        ReviewMinusDTO review = new ReviewMinusDTO();
        review.setIdGooglePlace(place);
        review.setRating(3.5);
        review.setText("Servizio veloce.");
        SaveReviewResponseDTO saved = reply((ok, ko) -> new ReviewControllerApi().saveReviewUsingPOST(review, TOKEN, ok, ko));
        assertFalse(saved.getError());

        FindReviewByGooglePlaceIdResponseDTO reviews = reply((ok, ko) -> new ReviewControllerApi()
                .findAllReviewByIdGooglePlaceOrderByCreatedDescUsingGET(place, TOKEN, ok, ko));
        assertEquals(2, reviews.getResult().size());
        assertEquals("Servizio veloce.", reviews.getResult().get(0).getText());
        assertEquals(3.5, reviews.getResult().get(0).getRating(), 0);
    }

    @Test
    public void agreementsByOfficeAndProposal() throws Exception {
        FindAllCategoryResponseDTO categories = reply((ok, ko) -> new AgreementControllerApi().findAllCatBySedeUsingGET(3L, TOKEN, ok, ko));
        assertNull(categories.getResult().get(0).getAgreementList());
        assertNull(categories.getResult().get(1).getAgreementList());

        AgreementByUserDTO agreement = new AgreementByUserDTO();
        agreement.setName("Cinema Odeon");
        agreement.setSede(2L);
        ResponseModel saved = reply((ok, ko) -> new AgreementControllerApi().saveUsingPOST(agreement, TOKEN, ok, ko));
        assertFalse(saved.getError());
    }

    @Test
    public void reservationSavedListedAcceptedAndCancelled() throws Exception {
        PrenotazioneDTO p = new PrenotazioneDTO();
        UserDTO me = new UserDTO();
        me.setSub(GIULIA);
        p.setRichiedente(me);
        PartecipanteDTO luca = new PartecipanteDTO();
        luca.setIdDipendente(LUCA);
        p.setElencoPartecipanti(new ArrayList<>(Arrays.asList(luca)));
        StatoDTO pending = new StatoDTO();
        pending.setId(1L);
        pending.setDescrizione("Pending");
        p.setStato(pending);
        p.setDataRiunione("2026-12-22");
        PrenotazioneResponseDTO saved = reply((ok, ko) -> new PrenotazioneControllerApi().savePrenotazioneUsingPOST(p, TOKEN, ok, ko));
        assertFalse(saved.getError());

        PrenotazioneDTO mine = lucasMeetings().get(1);
        assertEquals("2026-12-22", mine.getDataRiunione());
        PrenotazioneResponseDTO accepted = reply((ok, ko) -> new PrenotazioneControllerApi()
                .setMeetingAcceptedUsingPOST(mine.getId(), 3L, TOKEN, ok, ko));
        assertFalse(accepted.getError());
        assertEquals("Sala Colosseo", lucasMeetings().get(1).getSala().getNome());

        StatoDTO annullata = new StatoDTO();
        annullata.setId(5L);
        mine.setStato(annullata);
        PrenotazioneResponseDTO cancelled = reply((ok, ko) -> new PrenotazioneControllerApi()
                .savePrenotazioneUsingPOST(mine, TOKEN, ok, ko));
        assertFalse(cancelled.getError());
        List<PrenotazioneDTO> after = lucasMeetings();
        assertEquals(2, after.size());
        assertEquals("Annullata", after.get(1).getStato().getDescrizione());
    }

    private static List<PrenotazioneDTO> lucasMeetings() throws Exception {
        PrenotazioneListResponseDTO list = reply((ok, ko) -> new PrenotazioneControllerApi().findAllMeetingBySubUsingGET(LUCA, TOKEN, ok, ko));
        return list.getResult();
    }

    @Test
    public void badgePunchesInDateRange() throws Exception {
        TimbratureListResponseDTO punches = reply((ok, ko) -> new BadgeControllerApi()
                .getTimbratureDipendenteUsingGET("20261215", "20261216", TOKEN, ok, ko));
        assertEquals(3, punches.getResult().size());
        assertEquals("2026-12-15 09:02:05", punches.getResult().get(0).getCheckTime());
    }

    @Test
    public void notificationsOfAUser() throws Exception {
        ResponseListNotificationDTO list = reply((ok, ko) -> new NotificationControllerApi().getListNotificationUsingGET(GIULIA, TOKEN, ok, ko));
        List<Integer> types = new ArrayList<>();
        for (NotificationDTO n : list.getResult()) {
            types.add(n.getType());
        }
        assertEquals(Arrays.asList(1, 2, 4, 1, 3, 4), types);
    }

    @Test
    public void deviceSavedAndPushSent() throws Exception {
        DeviceDTO device = new DeviceDTO();
        device.setDeviceId("device-1");
        device.setSub(GIULIA);
        device.setToken("fcm-token");
        device.setOs("android");
        ResponseDevice saved = reply((ok, ko) -> new DeviceControllerApi().saveDeviceUsingPOST(TOKEN, device, ok, ko));
        assertFalse(saved.getError());

        PngDTO png = new PngDTO();
        png.setSub(Arrays.asList(LUCA));
        png.setTitle("Giulia");
        png.setBody("Ciao!");
        png.setData(new HashMap<>());
        ResponseModel sent = reply((ok, ko) -> new PngControllerApi().sendPushUsingPOST(TOKEN, png, ok, ko));
        assertFalse(sent.getError());
    }
}
