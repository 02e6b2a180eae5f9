/*
 * Robolectric tests of the agreements screen against the backend that TestApp starts before each
 * test. One test switches offices and watches the list change. One walks the proposal form through
 * its per-field toasts to the popup confirming the send. One sends requests while offline. fill
 * and fillAll set EditText text directly, and offline runs one step with requests aimed at a
 * closed port.
 */
package it.fenlenex.softhub;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.fragment.menu_drawer.ConventionFragment;

import static it.fenlenex.softhub.TestApp.current;
import static it.fenlenex.softhub.GlobalApplication.getRemoteConfigString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The agreements of an office and a new agreement proposal. */
@RunWith(RobolectricTestRunner.class)
public class AgreementJobsTest extends ScreenTest {

    @Before
    public void backend() throws Exception {
        TestApp.startBackend();
    }

    @Test
    public void agreementsFollowTheChosenOfficeAndShowTheEmptyState() {
        MainActivity main = TestApp.startSignedIn("agreements@corp.example", "Carla", "f", "1");
        TestApp.drawer(main, R.id.nav_manage);
        // Waits for the text because the list arrives from a request; the office shown at start
        // lists Palestra Fit Brera but not Piscina Foro Italico.
        TestApp.waitForText(main, "Sport");
        TestApp.waitForText(main, "Palestra Fit Brera");
        TestApp.waitForText(main, "Caffè offerto con il pranzo.");
        assertNull(TestApp.text(main, "Piscina Foro Italico"));

        TestApp.click(main, "Roma");
        TestApp.waitForText(main, "Piscina Foro Italico");
        // The old entry disappears only after Roma's reply replaces the list, so the test waits
        // for that instead of asserting at once.
        TestApp.waitUntil(() -> TestApp.text(main, "Palestra Fit Brera") == null);

        TestApp.click(main, "Napoli");
        // Napoli has no agreements, so the empty-state text from remote config appears and Roma's
        // entry is gone.
        TestApp.waitForText(main, getRemoteConfigString("no_convection_found"));
        assertNull(TestApp.text(main, "Piscina Foro Italico"));
    }

    @Test
    public void proposalNamesTheMissingFieldThenIsSentAndGoesBack() {
        MainActivity main = TestApp.startSignedIn("agreement.propose@corp.example", "Dario", "m", "2");
        // Enters through the agreements menu item, whose label is shown in upper case.
        TestApp.click(main, getRemoteConfigString("menu_item_convenzioni").toUpperCase());
        TestApp.click(main, getRemoteConfigString("agreement_propose"));
        TestApp.waitForText(main, getRemoteConfigString("agreement_propose_title"));
        TestApp.waitForText(main, "Napoli");

        fill(main, R.id.edt_nome_attivita, "Cinema Odeon");
        fill(main, R.id.edt_tipologia_attivita, "Cinema");
        fill(main, R.id.edt_posizione_attivita, "Via Roma 1");
        TestApp.click(main, getRemoteConfigString("send_request_label"));
        // Only the description is missing here, so the toast names it; the check runs during the
        // click, so no wait is needed.
        assertEquals("Selezionare una descrizione!", ShadowToast.getTextOfLatestToast());
        fill(main, R.id.edt_descrizione_offerta_attivita, "Biglietto ridotto.");
        // The description is now filled and the name cleared, so the next toast names the name
        // field instead.
        fill(main, R.id.edt_nome_attivita, "");
        TestApp.click(main, getRemoteConfigString("send_request_label"));
        assertEquals("Selezionare un nome!", ShadowToast.getTextOfLatestToast());

        fill(main, R.id.edt_nome_attivita, "Cinema Odeon");
        TestApp.click(main, "Napoli");
        // Keeps the latest dialog so the wait below ends only when the send opens a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        TestApp.click(main, getRemoteConfigString("send_request_label"));
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(getRemoteConfigString("alert_convention_sent_title"),
                ((TextView) popup.findViewById(R.id.txt_popup_title)).getText().toString());
        popup.findViewById(R.id.rl_popup_button).performClick();
        // Closing the popup brings back the agreements list.
        TestApp.waitUntil(() -> current(main) instanceof ConventionFragment);
    }

    @Test
    public void proposalTellsOfANetworkFailureAndAsksForAnOfficeThatDidNotLoad() throws Exception {
        MainActivity main = TestApp.startSignedIn("agreement.offline@corp.example", "Dario", "m", "2");
        TestApp.drawer(main, R.id.nav_manage);
        TestApp.click(main, getRemoteConfigString("agreement_propose"));
        // Napoli appearing shows that the offices loaded, so this send can fail only because the
        // step runs offline.
        TestApp.waitForText(main, "Napoli");
        fillAll(main);
        offline(() -> TestApp.click(main, getRemoteConfigString("send_request_label")));
        // The error toast comes after the refused connection, so the test waits for it instead of
        // reading it right after the click.
        TestApp.waitUntil(() -> getRemoteConfigString("error_alert_unexpected_message").equals(ShadowToast.getTextOfLatestToast()));

        main.onBackPressed();
        TestApp.waitUntil(() -> current(main) instanceof ConventionFragment);
        // Opening the form offline makes the office request fail; waitForReplies lets that outcome
        // settle before the form is filled back online.
        offline(() -> TestApp.click(main, getRemoteConfigString("agreement_propose")));
        TestApp.waitForText(main, getRemoteConfigString("agreement_propose_title"));
        TestApp.waitForReplies();
        fillAll(main);
        TestApp.click(main, getRemoteConfigString("send_request_label"));
        // Every text field is valid but no office could load to be picked, so the toast asks for
        // an office.
        assertEquals("Selezionare una sede!", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the step with the backend out of reach: its requests go to a port where nothing listens. */
    private static void offline(TestApp.Step step) throws Exception {
        int closed;
        // Port 0 lets the system choose a free port, and try-with-resources closes the socket
        // before the step runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        TestApp.atPort(closed, step);
    }

    /**
     * Fills the four text fields with valid values and leaves the office choice to the caller.
     */
    private static void fillAll(MainActivity main) {
        fill(main, R.id.edt_nome_attivita, "Cinema Odeon");
        fill(main, R.id.edt_tipologia_attivita, "Cinema");
        fill(main, R.id.edt_posizione_attivita, "Via Roma 1");
        fill(main, R.id.edt_descrizione_offerta_attivita, "Biglietto ridotto.");
    }

    private static void fill(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }
}
