/*
 * Runs Robolectric tests through MainActivity on a phone-sized screen, covering the induction list
 * and the ideas screens. Each test signs in through TestApp, then moves around by clicking visible
 * text, mostly labels read from remote config. It then checks views, the intent a link starts,
 * which fragment is current and the popup dialog shown after sending. The ideas tests build on
 * each other within one run: they send ideas through propose and then look for them in the
 * own-ideas list and the detail screen. Before every test, the @Before method starts the backend.
 */
package it.fenlenex.softhub;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.fragment.induction.InductionDressCodeFragment;
import it.fenlenex.softhub.fragment.menu_bottom.FragmentChatRoom;

import static it.fenlenex.softhub.TestApp.current;
import static it.fenlenex.softhub.GlobalApplication.getRemoteConfigHtml;
import static it.fenlenex.softhub.GlobalApplication.getRemoteConfigString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Induction, the ideas screen, the idea lists and an idea's detail. On a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class InductionIdeasJobsTest extends ScreenTest {

    /**
     * Runs before each test so every test signs in against a running backend; startBackend can
     * throw a checked exception, hence the throws clause.
     */
    @Before
    public void backend() throws Exception {
        TestApp.startBackend();
    }

    @Test
    public void inductionShowsActiveItemsTheirDetailLinkAndDressCode() {
        // The "m" argument is the signed-in user's gender, and the test then expects the welcome
        // text stored under the male key.
        MainActivity main = TestApp.startSignedIn("induction@corp.example", "Marco", "m", "1");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_indaction);
        TestApp.waitForText(main, getRemoteConfigString("induction_welcome_male_msg"));
        TestApp.waitForText(main, "Dress code");
        // A null lookup means no view shows this title, so an item the test treats as inactive
        // must be left out of the list.
        assertNull(TestApp.text(main, "Vecchio regolamento"));

        TestApp.click(main, "Benvenuto");
        TestApp.waitForText(main, "I primi giorni");
        TestApp.click(main, "Scopri di più");
        // getNextStartedActivity hands back the intent fired by the "find out more" link, so the
        // test can check it is a VIEW intent carrying the item's link.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://intranet.corp.example/welcome", browser.getDataString());

        // Back leaves the item's detail and returns to the induction list, where the dress-code
        // entry can be clicked.
        main.onBackPressed();
        TestApp.click(main, "Dress code");
        // Unlike the other items, dress code opens its own fragment instead of a detail with a
        // link.
        TestApp.waitUntil(() -> current(main) instanceof InductionDressCodeFragment);
        TestApp.waitForText(main, getRemoteConfigString("induction_formal_days_title"));
        TestApp.waitForText(main, "Dress code");
    }

    @Test
    public void ideasScreenShowsLastApprovedIdeaAndSendsANewOne() {
        MainActivity main = TestApp.startSignedIn("ideas.propose@corp.example", "Anna", "f", "1");
        // The menu entry is matched against the upper-cased remote-config label, because the test
        // expects it shown in capitals.
        TestApp.click(main, getRemoteConfigString("menu_item_idee").toUpperCase());
        TestApp.click(main, "Bike sharing");
        TestApp.waitForText(main, "Biciclette condivise tra le sedi.");
        main.onBackPressed();

        // Sending the empty form must show both error labels, for the title and the description.
        TestApp.click(main, getRemoteConfigString("send_request_label"));
        assertTrue(main.findViewById(R.id.txt_error_title).isShown());
        assertTrue(main.findViewById(R.id.txt_error_description).isShown());

        // propose fills the form and returns the popup that appears once the idea is sent; its
        // title must be the "idea sent" text.
        Dialog popup = propose(main, "Mensa bio per tutti!", "Piatti biologici a pranzo.");
        assertEquals(getRemoteConfigString("alert_idea_sent_title"), text(popup, R.id.txt_popup_title));
        popup.findViewById(R.id.rl_popup_button).performClick();
        // After the popup's button is clicked, both fields must be emptied and the title error
        // hidden.
        assertEquals("", ((EditText) main.findViewById(R.id.edt_title)).getText().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.edt_desc_idea)).getText().toString());
        assertFalse(main.findViewById(R.id.txt_error_title).isShown());
    }

    @Test
    public void ideasScreenOpensOwnIdeasWithStatusAndColleaguesApprovedIdeas() {
        MainActivity main = TestApp.startSignedIn("ideas.lists@corp.example", "Paolo", "m", "2");
        TestApp.drawer(main, R.id.idee_in_movimento);
        ((EditText) main.findViewById(R.id.edt_title)).setText("Smart working da casa");
        ((EditText) main.findViewById(R.id.edt_desc_idea)).setText("Titolo di 21 caratteri.");
        TestApp.click(main, getRemoteConfigString("send_request_label"));
        propose(main, "Smart working", "Due giorni a settimana.").findViewById(R.id.rl_popup_button).performClick();

        // The own-ideas link comes from an HTML remote-config value, so it is turned into plain
        // text before matching.
        TestApp.click(main, getRemoteConfigHtml("vedi_tue_idee_html").toString());
        // The title's parent is taken as the list row, because the name and status views are
        // looked up inside it.
        View row = (View) TestApp.waitForText(main, "Smart working").getParent();
        assertEquals("Paolo Rossi", ((TextView) row.findViewById(R.id.txt_nome_cognome)).getText().toString());
        // The status badge's fill is read as an ARGB int from its GradientDrawable and compared
        // with the colour the test expects for a newly sent idea.
        assertEquals(0xFFFF9800, ((GradientDrawable) row.findViewById(R.id.rl_status).getBackground()).getColor().getDefaultColor());
        // The own list must show neither a colleague's idea nor the title whose send was not
        // expected to create an idea.
        assertNull(TestApp.text(main, "Bike sharing"));
        assertNull(TestApp.text(main, "Smart working da casa"));

        main.onBackPressed();
        // The colleagues' list must show other users' ideas and must not show this user's own
        // idea.
        TestApp.click(main, getRemoteConfigString("idee_colleghi_title"));
        TestApp.waitForText(main, "Bike sharing");
        TestApp.waitForText(main, "Orto aziendale");
        assertNull(TestApp.text(main, "Palestra"));
        assertNull(TestApp.text(main, "Smart working"));
    }

    @Test
    public void ideaDetailShowsStatusToItsOwnerAndContactToColleagues() {
        MainActivity main = TestApp.startSignedIn("ideas.detail@corp.example", "Elena", "f", "1");
        TestApp.drawer(main, R.id.idee_in_movimento);
        propose(main, "Car pooling", "Passaggi tra colleghi.").findViewById(R.id.rl_popup_button).performClick();
        TestApp.click(main, getRemoteConfigHtml("vedi_tue_idee_html").toString());
        TestApp.click(main, "Car pooling");
        TestApp.waitForText(main, getRemoteConfigString("my_idea"));
        // An owner sees their idea's status, while the chat button and the note title stay hidden.
        TestApp.waitForText(main, "STATO: IN VALUTAZIONE");
        assertFalse(main.findViewById(R.id.rl_send_chat).isShown());
        assertFalse(main.findViewById(R.id.txt_title_nota).isShown());

        // Two backs are needed: the first leaves the detail, the second leaves the own-ideas list
        // and returns to the ideas screen.
        main.onBackPressed();
        main.onBackPressed();
        TestApp.click(main, getRemoteConfigString("idee_colleghi_title"));
        TestApp.click(main, "Bike sharing");
        // A colleague's idea hides the status block and offers contact instead, which opens a chat
        // room with the idea's author.
        assertFalse(main.findViewById(R.id.cl_stato).isShown());
        TestApp.click(main, getRemoteConfigString("contatta"));
        TestApp.waitUntil(() -> current(main) instanceof FragmentChatRoom);
        TestApp.waitForText(main, "Luca Verdi");
    }

    /** Fills the new-idea form, sends it and gives back the popup shown once it is sent. */
    private static Dialog propose(MainActivity main, String title, String description) {
        ((EditText) main.findViewById(R.id.edt_title)).setText(title);
        ((EditText) main.findViewById(R.id.edt_desc_idea)).setText(description);
        // Keeps the newest dialog from before sending, so the wait below ends only when a new
        // dialog appears; without it, a popup from an earlier send would be returned at once.
        Dialog before = ShadowDialog.getLatestDialog();
        TestApp.click(main, getRemoteConfigString("send_request_label"));
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Throws a NullPointerException if the dialog has no view with this id, and a
     * ClassCastException if that view is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
