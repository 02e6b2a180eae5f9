/*
 * Tests meeting-room booking from sign-in onward, checking both the screens and what the server
 * stores. A test signs in with signedIn, may seed bookings straight through the booking API with
 * backOffice, then opens the meeting room from the drawer. From there it fills the form through
 * clicks, the date and time pickers and the people search. Afterwards it reads the saved bookings
 * back with bookings() and compares their fields. After each click the helpers call
 * TestApp.waitUntil, and row waits until the list has bound the requested position. backOffice and
 * bookings read the signed-in user's token and sub from the TokenAuth singleton, which one test
 * swaps and then restores.
 */
package it.fenlenex.softhub;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.activity.SplashScreenActivity;
import it.fenlenex.softhub.client.api.PrenotazioneControllerApi;
import it.fenlenex.softhub.client.model.PrenotazioneDTO;
import it.fenlenex.softhub.fcm.FCMMessagingService;
import it.fenlenex.softhub.fragment.meeting_room.MeetingRoomFragment;
import it.fenlenex.softhub.fragment.meeting_room.ReservationDetailFragment;
import it.fenlenex.softhub.fragment.meeting_room.ReservationModify;
import it.fenlenex.softhub.fragment.meeting_room.ReservationRequestFragment;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.utility.TokenAuth;

import static it.fenlenex.softhub.TestApp.current;
import static it.fenlenex.softhub.GlobalApplication.getRemoteConfigString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meeting-room bookings from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomJobsTest extends ScreenTest {

    /**
     * Participant JSON placed in the participants array of every booking that backOffice seeds,
     * then parsed together with the rest of the payload by Gson.
     */
    private static final String LUCA = "{\"cognomeNome\":\"Verdi Luca\",\"email\":\"luca.verdi@corp.example\","
            + "\"idDipendente\":\"7d1e5c2a-0002-4a3b-9c1d-5e6f7a8b9c02\",\"gender\":\"m\"}";

    /** Office, date, times, participants, accessories, assistance, note, purpose → sent → back to the list. */
    @Test
    public void bookRoom() {
        MainActivity main = openMeetingRoom(signedIn("anna.book@corp.example"));
        View form = current(main).getView();
        // Picks the office at list position 1; the check on the sent booking expects this to be
        // the Roma office.
        click(row(form, R.id.rcy_sede, 1).findViewById(R.id.rl_room));
        // Tomorrow is used so the form's no-past-day check passes; the chosen 10:00–11:30 is
        // expected back as "10:00:00 11:30:00".
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickWhen(form, day, 10, 0, 11, 30);

        // Opening the people overlay and pressing back must only hide the overlay (view_add_people
        // GONE) and keep MeetingRoomFragment current.
        openPeople(form);
        main.onBackPressed();
        TestApp.waitUntil(() -> true);
        assertEquals(View.GONE, form.findViewById(R.id.view_add_people).getVisibility());
        assertTrue(current(main) instanceof MeetingRoomFragment);
        openPeople(form);
        // Adds two people, opens the chosen list, deletes the row at position 1 and confirms. The
        // assertions below show the count field is separate from the list: one participant is
        // sent, yet the count reads 3.
        addPerson(form, "Luca", "Luca Verdi");
        addPerson(form, "Sara", "Sara Esposito");
        click(form.findViewById(R.id.rlt_add_people));
        click(row(form, R.id.rcy_add_people, 1).findViewById(R.id.delete));
        click(form.findViewById(R.id.btn_add));
        assertEquals("3", text(form, R.id.number_people));

        // Tapping the first accessory tints its icon white with SRC_IN. The test compares filters
        // with PorterDuffColorFilter.equals, which checks both colour and mode.
        click(row(form, R.id.rcy_accessori, 0));
        ImageView coffee = row(form, R.id.rcy_accessori, 0).findViewById(R.id.img_card);
        assertEquals(new PorterDuffColorFilter(main.getColor(R.color.white), PorterDuff.Mode.SRC_IN), coffee.getColorFilter());
        // This checkbox drives the technical-assistance flag, which the sent booking must carry as
        // true.
        click(form.findViewById(R.id.checkbox));
        ((EditText) form.findViewById(R.id.edt_finality)).setText("Sprint planning");
        ((EditText) form.findViewById(R.id.edt_note)).setText("Serve il proiettore");
        click(form.findViewById(R.id.rlt_send_request));

        TestApp.waitUntil(() -> current(main) instanceof ReservationRequestFragment);
        TestApp.waitForText(main, getRemoteConfigString("new_meeting"));
        // bookings() sorts by id with the newest first, so index 0 is the booking just sent.
        PrenotazioneDTO sent = bookings().get(0);
        assertEquals("Roma", sent.getSede().getCitta());
        // %tF formats the Calendar as year-month-day, the date format the server stores.
        assertEquals(String.format("%tF", day), sent.getDataRiunione());
        assertEquals("10:00:00 11:30:00", sent.getOraInizio() + " " + sent.getOraFine());
        assertEquals(1, sent.getElencoPartecipanti().size());
        assertEquals("Verdi Luca", sent.getElencoPartecipanti().get(0).getCognomeNome());
        assertEquals(3, (int) sent.getNumeroPartecipanti());
        assertEquals("true false false true", sent.getCaffe() + " " + sent.getAcqua() + " " + sent.getCancelleria() + " " + sent.getAssistenzaTecnica());
        assertEquals("Sprint planning / Serve il proiettore", sent.getFinalita() + " / " + sent.getNote());
        assertEquals("Pending", sent.getStato().getDescrizione());

        // Returns to the list, where the new booking's times must appear and the form's count
        // field must read 1 again.
        click(current(main).getView().findViewById(R.id.see_prenotation));
        TestApp.waitUntil(() -> current(main) instanceof MeetingRoomFragment);
        TestApp.waitForText(main, "10:00 - 11:30");
        assertEquals("1", text(current(main).getView(), R.id.number_people));
    }

    /** My bookings on the same screen, each with its state; mine tinted bright cyan. */
    @Test
    public void listMyBookings() {
        MainActivity main = signedIn("anna.list@corp.example");
        // Seeds two bookings in different states for this user. The first card is checked field by
        // field below, while the other is only expected to show the accepted label.
        backOffice("2030-05-06", 2, "{\"id\":2,\"citta\":\"Roma\"}", "{\"id\":3,\"nome\":\"Sala Colosseo\"}");
        backOffice("2030-05-07", 4, "{\"id\":1,\"citta\":\"Milano\"}", "{\"id\":1,\"nome\":\"Sala Brera\"}");
        openMeetingRoom(main);
        TestApp.waitForText(main, getRemoteConfigString("your_prenotation_label"));
        TestApp.waitForText(main, "06/05/2030");
        // ancestor climbs from the date's TextView up to the card, so the card's other fields can
        // be read.
        View card = ancestor(TestApp.text(main, "06/05/2030"), R.id.card_item);
        assertEquals("09:00 - 10:00 Roma Sala Colosseo 2 In lavorazione", text(card, R.id.txt_hour) + " " + text(card, R.id.txt_sede)
                + " " + text(card, R.id.txt_sala) + " " + text(card, R.id.txt_partecipanti) + " " + text(card, R.id.txt_stato));
        // Bookings the user made are expected on a bright-cyan background, read from the tint
        // list's default colour.
        assertEquals(main.getColor(R.color.bright_cyan), card.findViewById(R.id.rl_background).getBackgroundTintList().getDefaultColor());
        TestApp.waitForText(main, "Accettata");
    }

    /** A booking to be confirmed is confirmed from its detail and shows as accepted in the list. */
    @Test
    public void confirmBooking() {
        MainActivity main = signedIn("anna.confirm@corp.example");
        // Seeds a booking in the state the list shows as "to be confirmed".
        backOffice("2030-06-10", 3, "{\"id\":1,\"citta\":\"Milano\"}", "{\"id\":2,\"nome\":\"Sala Navigli\"}");
        openMeetingRoom(main);
        click(ancestor(TestApp.waitForText(main, "Da confermare"), R.id.card_item));
        TestApp.waitUntil(() -> current(main) instanceof ReservationDetailFragment);
        // The confirm action is the modify-button container, here labelled with the confirm text,
        // so that container is clicked rather than the label.
        click(ancestor(TestApp.waitForText(main, getRemoteConfigString("meeting_status_conferma_btn")), R.id.rlt_modify_prenotation));
        TestApp.waitUntil(() -> current(main) instanceof MeetingRoomFragment && TestApp.text(main, "Accettata") != null);
        // Lets one more second of wall-clock time pass and then checks the list is still current,
        // so a later navigation away after confirming would fail the test.
        long settled = System.currentTimeMillis() + 1000;
        TestApp.waitUntil(() -> System.currentTimeMillis() > settled);
        assertTrue(current(main) instanceof MeetingRoomFragment);
    }

    /** A booking in progress is cancelled from its detail; the list shows it cancelled. */
    @Test
    public void cancelBooking() {
        MainActivity main = signedIn("anna.cancel@corp.example");
        // The literal "null" goes into the JSON unchanged, so this booking has no room.
        backOffice("2030-06-11", 2, "{\"id\":1,\"citta\":\"Milano\"}", "null");
        openMeetingRoom(main);
        click(ancestor(TestApp.waitForText(main, "In lavorazione"), R.id.card_item));
        TestApp.waitUntil(() -> current(main) instanceof ReservationDetailFragment);
        // A booking in progress offers no modify button, only cancellation.
        assertEquals(View.GONE, current(main).getView().findViewById(R.id.rlt_modify_prenotation).getVisibility());
        click(TestApp.waitForText(main, getRemoteConfigString("meeting_cancel_prenotation_label")));
        TestApp.waitForText(main, getRemoteConfigString("meeting_deleted"));
        click(current(main).getView().findViewById(R.id.see_prenotation));
        TestApp.waitUntil(() -> current(main) instanceof MeetingRoomFragment);
        TestApp.waitForText(main, "Annullata");
    }

    /** A pending booking changed (times, participants, count, accessory) is saved back as pending; then cancelled from there. */
    @Test
    public void modifyBooking() {
        MainActivity main = signedIn("anna.modify@corp.example");
        backOffice("2030-07-01", 1, "{\"id\":1,\"citta\":\"Milano\"}", "null");
        openMeetingRoom(main);
        click(ancestor(TestApp.waitForText(main, "Pending"), R.id.card_item));
        click(ancestor(TestApp.waitForText(main, getRemoteConfigString("meeting_modify_reservation")), R.id.rlt_modify_prenotation));
        TestApp.waitUntil(() -> current(main) instanceof ReservationModify);
        View form = current(main).getView();
        // The edit form opens filled in, with the stored date in day/month/year form and the
        // stored times.
        assertEquals("01/07/2030 09:00 10:00", text(form, R.id.edt_data_riunione) + " " + text(form, R.id.edt_start_hour) + " " + text(form, R.id.edt_end_hour));
        assertEquals("Verdi Luca", text(row(form, R.id.rcy_add_people, 0), R.id.txt_nome_cognome));
        click(form.findViewById(R.id.edt_start_hour));
        pickTime(14, 0);
        click(form.findViewById(R.id.edt_end_hour));
        pickTime(15, 0);
        openPeople(form);
        addPerson(form, "Sara", "Sara Esposito");
        click(form.findViewById(R.id.rlt_add_people));
        click(form.findViewById(R.id.btn_add));
        // Selects the accessory at position 1, which the saved booking must show as water set
        // alongside coffee.
        click(row(form, R.id.rcy_accessori, 1));
        click(form.findViewById(R.id.rlt_modify_prenotation));
        TestApp.waitUntil(() -> current(main) instanceof ReservationRequestFragment);
        TestApp.waitForText(main, getRemoteConfigString("alert_request_modify_msg"));
        PrenotazioneDTO saved = bookings().get(0);
        // Exactly one booking on the server proves the change updated the booking rather than
        // creating a second one.
        assertEquals(1, bookings().size());
        assertEquals("14:00:00 15:00:00 4 Pending", saved.getOraInizio() + " " + saved.getOraFine() + " "
                + saved.getNumeroPartecipanti() + " " + saved.getStato().getDescrizione());
        assertEquals(2, saved.getElencoPartecipanti().size());
        assertEquals("true true", saved.getCaffe() + " " + saved.getAcqua());

        click(current(main).getView().findViewById(R.id.see_prenotation));
        click(ancestor(TestApp.waitForText(main, "14:00 - 15:00"), R.id.card_item));
        click(ancestor(TestApp.waitForText(main, getRemoteConfigString("meeting_modify_reservation")), R.id.rlt_modify_prenotation));
        TestApp.waitUntil(() -> current(main) instanceof ReservationModify);
        // Cancelling from the edit screen must also reach the server, where the state becomes
        // "Annullata".
        click(current(main).getView().findViewById(R.id.annulla));
        TestApp.waitForText(main, getRemoteConfigString("meeting_deleted"));
        assertEquals("Annullata", bookings().get(0).getStato().getDescrizione());
    }

    /** A MEETING_ROOM push shows a notification that opens the app (launcher, home); the drawer leads on to the bookings. */
    @Test
    public void meetingPushOpensApp() throws Exception {
        signedIn("anna.push@corp.example");
        backOffice("2030-08-03", 4, "{\"id\":1,\"citta\":\"Milano\"}", "{\"id\":1,\"nome\":\"Sala Brera\"}");
        // Builds the FCM data payload by hand; setupService creates the service through its
        // lifecycle, and onMessageReceived is then called directly.
        Map<String, String> data = new HashMap<>();
        data.put("type", "MEETING_ROOM");
        data.put("title", "Sala riunioni");
        data.put("body", "La tua prenotazione è stata accettata");
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage(data));

        // Reads the first notification posted through the shadow NotificationManager.
        Notification notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("La tua prenotazione è stata accettata", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent inside the notification's PendingIntent is what would launch the app,
        // so it is used to start the splash screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, open).setup().get();
        // Advances the main looper by three seconds of simulated time, so the splash screen's
        // posted work runs and starts the next activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits for the home fragment and for the user to be registered in GlobalApplication
        // before the drawer is used.
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment && GlobalApplication.getUserDTO() != null);
        openMeetingRoom(main);
        TestApp.waitForText(main, "03/08/2030");
    }

    /** The date and time checks: no past day, no end before start; a later hour today is accepted. */
    @Test
    public void dateAndTimeChecks() {
        MainActivity main = openMeetingRoom(signedIn("anna.dates@corp.example"));
        View form = current(main).getView();
        Calendar day = Calendar.getInstance();
        // Yesterday is rejected: the date field stays empty and a toast explains why.
        day.add(Calendar.DAY_OF_MONTH, -1);
        click(form.findViewById(R.id.edt_data_riunione));
        pickDate(day);
        assertEquals("", text(form, R.id.edt_data_riunione));
        assertEquals("La data di prenotazione non può essere precedente alla data di oggi", ShadowToast.getTextOfLatestToast());

        // Yesterday plus two days is tomorrow; an end at 10:30 before a start at 11:00 must be
        // refused with a toast on send, keeping the form.
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickWhen(form, day, 11, 0, 10, 30);
        click(form.findViewById(R.id.rlt_send_request));
        assertEquals("Data fine precedente a data inizio", ShadowToast.getTextOfLatestToast());
        assertTrue(current(main) instanceof MeetingRoomFragment);

        // Books a later hour today, for example 16:10–16:40 when run at 15:xx. At 23 the next hour
        // would be 24, which is not a valid time, so the test is skipped.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assumeTrue(hour < 23);
        pickWhen(form, Calendar.getInstance(), hour + 1, 10, hour + 1, 40);
        click(form.findViewById(R.id.rlt_send_request));
        TestApp.waitUntil(() -> current(main) instanceof ReservationRequestFragment);
    }

    /** A quick second tap on a chosen participant, before the list is laid out again, takes nobody else away. */
    @Test
    public void doubleTapOnChosenParticipant() {
        MainActivity main = openMeetingRoom(signedIn("anna.doppio@corp.example"));
        View form = current(main).getView();
        openPeople(form);
        addPerson(form, "Luca", "Luca Verdi");
        addPerson(form, "Sara", "Sara Esposito");
        // Two quick clicks on the same chosen row, before the list is laid out again, must remove
        // only that person. One row must remain and the label must read "Partecipanti (2)".
        View chosen = row(form, R.id.rcy_people_insert, 0);
        chosen.performClick();
        chosen.performClick();
        TestApp.waitUntil(() -> true);
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.rcy_people_insert)).getAdapter().getItemCount());
        assertEquals("Partecipanti (2)", text(form, R.id.partecipanti));
    }

    /** A booking without a participant number opens for editing; a quick second tap on its participant takes nobody else away. */
    @Test
    public void bookingWithoutCountOpensForEdit() {
        MainActivity main = signedIn("anna.senzanumero@corp.example");
        // The "null" count leaves numeroPartecipanti out of the booking; the edit form must then
        // show 0.
        backOffice("2030-07-02", 1, "{\"id\":1,\"citta\":\"Milano\"}", "null", "null");
        openMeetingRoom(main);
        click(ancestor(TestApp.waitForText(main, "02/07/2030"), R.id.card_item));
        click(ancestor(TestApp.waitForText(main, getRemoteConfigString("meeting_modify_reservation")), R.id.rlt_modify_prenotation));
        TestApp.waitUntil(() -> current(main) instanceof ReservationModify);
        View modify = current(main).getView();
        assertEquals("0", text(modify, R.id.number_people));
        openPeople(modify);
        // Double-clicking the only participant must leave the list empty, without a second removal
        // hitting another entry.
        View listed = row(modify, R.id.rcy_people_insert, 0);
        listed.performClick();
        listed.performClick();
        TestApp.waitUntil(() -> true);
        assertEquals(0, ((RecyclerView) modify.findViewById(R.id.rcy_people_insert)).getAdapter().getItemCount());
    }

    /** A booking that the server refuses (an expired session) is told to the user, and the form keeps its input. */
    @Test
    public void failedBookingIsToldAndKeepsTheForm() {
        MainActivity main = openMeetingRoom(signedIn("anna.fallita@corp.example"));
        View form = current(main).getView();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickWhen(form, day, 10, 0, 11, 0);
        // Swaps in a token the server refuses, so the send fails, and restores the real token once
        // the error toast appears. TokenAuth is a singleton, so later server calls in this test
        // need the real token back.
        String token = TokenAuth.getInstance().getmToken();
        TokenAuth.getInstance().setmToken("scaduto");
        click(form.findViewById(R.id.rlt_send_request));
        TestApp.waitUntil(() -> getRemoteConfigString("error_alert_unexpected_message").equals(ShadowToast.getTextOfLatestToast()));
        TokenAuth.getInstance().setmToken(token);
        // The %1$ indexes reuse the one Calendar for day, month and year, giving dd/MM/yyyy plus
        // the start time; the form must still hold both after the failure.
        assertEquals(String.format("%1$td/%1$tm/%1$tY 10:00", day), text(form, R.id.edt_data_riunione) + " " + text(form, R.id.edt_start_hour));
        assertTrue(current(main) instanceof MeetingRoomFragment);
    }

    /** Signs up and in, accepts the privacy and starts the app once: its home registers the user. */
    private static MainActivity signedIn(String email) {
        // The checked exception from startBackend is wrapped in an AssertionError, so callers need
        // no throws clause and a failure still fails the test.
        try {
            TestApp.startBackend();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return TestApp.startSignedIn(email, "Anna", "f", "1");
    }

    /** Taps the drawer's meeting-room entry and waits for the offices. */
    private static MainActivity openMeetingRoom(MainActivity main) {
        TestApp.drawer(main, R.id.nav_meeting_room);
        TestApp.waitUntil(() -> current(main) instanceof MeetingRoomFragment);
        TestApp.waitForText(main, "Milano");
        return main;
    }

    /** The back office: stores a booking of the signed-in user (09:00-10:00, with Luca) in the given state. */
    private static void backOffice(String date, int stato, String sede, String sala) {
        // Seeds a participant count of 2 when none is given.
        backOffice(date, stato, sede, sala, "2");
    }

    /** The same, with the given participant number ("null": none). */
    private static void backOffice(String date, int stato, String sede, String sala, String numero) {
        // The payload is built by string concatenation, so sede, sala and numero are inserted as
        // raw JSON; that is why the literal "null" works for them. The requester's sub comes from
        // TokenAuth, so the booking belongs to the signed-in user.
        PrenotazioneDTO p = new Gson().fromJson("{\"dataRiunione\":\"" + date + "\",\"oraInizio\":\"09:00:00\",\"oraFine\":\"10:00:00\","
                + "\"numeroPartecipanti\":" + numero + ",\"finalita\":\"Demo\",\"note\":\"\",\"caffe\":true,\"acqua\":false,\"cancelleria\":false,"
                + "\"assistenzaTecnica\":false,\"sede\":" + sede + ",\"sala\":" + sala + ",\"stato\":{\"id\":" + stato + "},"
                + "\"richiedente\":{\"sub\":\"" + TokenAuth.getInstance().getSubUser() + "\",\"name\":\"Anna\",\"lastname\":\"Rossi\"},"
                + "\"elencoPartecipanti\":[" + LUCA + "]}", PrenotazioneDTO.class);
        // Both callbacks set reply, so the wait ends on success or on error alike; the outcome
        // itself is not checked.
        AtomicReference<Object> reply = new AtomicReference<>();
        new PrenotazioneControllerApi().savePrenotazioneUsingPOST(p, TokenAuth.getInstance().getmToken(), reply::set, reply::set);
        TestApp.waitUntil(() -> reply.get() != null);
    }

    /** The signed-in user's bookings on the server, newest first. */
    private static List<PrenotazioneDTO> bookings() {
        // An error callback throws an AssertionError. The result list is then sorted in place by
        // descending id, which unboxes each id and so requires it not to be null.
        AtomicReference<List<PrenotazioneDTO>> out = new AtomicReference<>();
        new PrenotazioneControllerApi().findAllMeetingBySubUsingGET(TokenAuth.getInstance().getSubUser(), TokenAuth.getInstance().getmToken(),
                r -> out.set(r.getResult()), e -> { throw new AssertionError(e); });
        TestApp.waitUntil(() -> out.get() != null);
        out.get().sort((a, b) -> Long.compare(b.getId(), a.getId()));
        return out.get();
    }

    /** Opens the add-people overlay and waits for the users it loads. */
    private static void openPeople(View form) {
        // Remembers the current adapter because the loaded users arrive as a new adapter, and the
        // wait compares adapters by identity.
        RecyclerView list = form.findViewById(R.id.rcy_people_list);
        RecyclerView.Adapter<?> before = list.getAdapter();
        click(form.findViewById(R.id.add_people));
        TestApp.waitUntil(() -> list.getAdapter() != before);
    }

    /**
     * Sets the query without submitting it, then waits until the list holds exactly one row whose
     * name equals the expected one before clicking it. With several matches, the wait never ends.
     */
    private static void addPerson(View form, String query, String name) {
        ((SearchView) form.findViewById(R.id.searchview)).setQuery(query, false);
        RecyclerView list = form.findViewById(R.id.rcy_people_list);
        TestApp.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && name.equals(text(row(form, R.id.rcy_people_list, 0), R.id.txt_nome_cognome)));
        click(row(form, R.id.rcy_people_list, 0));
    }

    /** Picks the form's day, then its start and end times, through their pickers. */
    private static void pickWhen(View form, Calendar day, int startHour, int startMinute, int endHour, int endMinute) {
        click(form.findViewById(R.id.edt_data_riunione));
        pickDate(day);
        click(form.findViewById(R.id.edt_start_hour));
        pickTime(startHour, startMinute);
        click(form.findViewById(R.id.edt_end_hour));
        pickTime(endHour, endMinute);
    }

    /**
     * Waits until the newest alert dialog is a DatePickerDialog that is showing. updateDate takes
     * Calendar's zero-based month as it is, and the positive button fires the form's listener.
     */
    private static void pickDate(Calendar day) {
        TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Same pattern as pickDate, for the TimePickerDialog with hour and minute.
     */
    private static void pickTime(int hour, int minute) {
        TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof TimePickerDialog
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        TimePickerDialog dialog = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.updateTime(hour, minute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Each click is followed by waitUntil with an always-true condition, so whatever waitUntil
     * does before checking runs after every click.
     */
    private static void click(View view) {
        view.performClick();
        TestApp.waitUntil(() -> true);
    }

    /**
     * findViewHolderForAdapterPosition returns null until the RecyclerView has bound that
     * position, so it waits before taking the row's itemView.
     */
    private static View row(View root, int list, int position) {
        TestApp.waitUntil(() -> ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position) != null);
        return ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Walks up the parents until a view with this id is found; if there is none, it ends in an
     * exception at the top of the hierarchy.
     */
    private static View ancestor(View view, int id) {
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Throws if the id is missing or the view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
