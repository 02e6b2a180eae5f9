/*
 * Robolectric tests that drive the sign-in and registration screens end to end. Before each test
 * the backend starts and the process-wide TokenAuth holder is cleared. Each test builds
 * activities, types into EditTexts, clicks views and polls through TestApp until the expected
 * fragment, text, toast or dialog shows. Some tests call AWSMobileClient directly (initialize,
 * signUp, confirmSignUp, signIn) through TestApp.call, to prepare an account or to check what the
 * screens did. The private helpers at the bottom share the common steps: stepTwo, pickBirthday,
 * seen, signedIn, type, assertShows, waitForDialog, message and wrong.
 */
package it.fenlenex.softhub;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.Token;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import it.fenlenex.softhub.activity.BoardingViewPager;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.activity.SplashScreenActivity;
import it.fenlenex.softhub.fragment.LoginFragment;
import it.fenlenex.softhub.fragment.RecoveryPassword;
import it.fenlenex.softhub.fragment.RegistrationFragment;
import it.fenlenex.softhub.fragment.RegistrationFragment2;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

import static it.fenlenex.softhub.TestApp.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher to the home: routing, onboarding, sign-in, password reset,
 * registration, PIN confirmation and the session tokens, through the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest extends ScreenTest {

    /**
     * Runs before every test, so no test inherits a session token or sub from the previous one.
     */
    @Before
    public void freshProcess() throws Exception {
        TestApp.startBackend();
        // The token holder is process-wide; each test starts as a new process would.
        TokenAuth.getInstance().setmToken(null);
        TokenAuth.getInstance().setSubUser(null);
    }

    // Splash and routing

    @Test
    public void launcherWithStoredSessionOpensHome() {
        // A stored session is created first, so the splash routes straight to MainActivity instead
        // of to onboarding.
        TestApp.signIn("route@corp.example", "Anna", "f", "1");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home screen is found by its fragment tag, because it may take several looper turns
        // to be added.
        TestApp.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
    }

    @Test
    public void excludedDomainIsSignedOutBackToOnboarding() {
        // MainActivity refuses this account's domain: it finishes, opens onboarding, clears the
        // stored email and signs the AWS client out.
        TestApp.signIn("someone@domain.example", "Anna", "f", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("goTo", "login");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestApp.waitUntil(main::isFinishing);
        assertEquals(BoardingViewPager.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Index 0 of getEmailPsw is the stored email, which must now be the empty string.
        assertEquals("", new SharedPrefSettings(main).getEmailPsw()[0]);
        assertFalse(signedIn());
    }

    // Onboarding

    @Test
    public void onboardingPagesDotsAndStart() {
        BoardingViewPager boarding = Robolectric.buildActivity(BoardingViewPager.class).setup().get();
        ViewPager pager = boarding.findViewById(R.id.viewPager);
        TabLayout dots = boarding.findViewById(R.id.tab_layout);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getTabCount());
        // Each dot icon is a StateListDrawable; its child at index 1 is expected to be a
        // GradientDrawable in the theme's dark primary colour.
        StateListDrawable dot = (StateListDrawable) dots.getTabAt(0).getIcon();
        GradientDrawable selected = (GradientDrawable) ((DrawableContainer.DrawableContainerState) dot.getConstantState()).getChildren()[1];
        assertEquals(boarding.getThemesManager().getPrimaryColorDark(), selected.getColor().getDefaultColor());
        TestApp.waitForText(boarding, GlobalApplication.getRemoteConfigHtml("animation_chat_label").toString());

        // a tap on the third dot, two pages away
        ((ViewGroup) dots.getChildAt(0)).getChildAt(2).performClick();
        TestApp.waitForText(boarding, GlobalApplication.getRemoteConfigHtml("animation_news_label").toString());
        // The pager index is zero-based, so the third dot means item 2.
        assertEquals(2, pager.getCurrentItem());

        boarding.findViewById(R.id.rlt_go_main).performClick();
        Intent next = shadowOf(boarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The start button sends MainActivity to the login screen and closes onboarding, so Back
        // cannot return to it.
        assertEquals("login", next.getStringExtra("goTo"));
        assertTrue(boarding.isFinishing());
    }

    // Sign-in

    @Test
    public void signInWithGoodCredentialsOpensHome() {
        // The account is created and then signed out, so the login screen has real credentials to
        // accept but no session to skip past.
        TestApp.signIn("login@corp.example", "Anna", "f", "1");
        AWSMobileClient.getInstance().signOut();
        MainActivity main = TestApp.startMain("login");
        // The recorder is registered before the click, so HomeFragment is caught even if another
        // fragment replaces it before the wait polls.
        List<Fragment> seen = seen(main);
        type(main, R.id.edt_username, "login@corp.example");
        type(main, R.id.edt_psw, TestApp.PASSWORD);
        main.findViewById(R.id.rlt_go_main).performClick();
        TestApp.waitUntil(() -> seen.stream().anyMatch(f -> f instanceof HomeFragment));
        // A successful sign-in stores the email typed.
        assertEquals("login@corp.example", new SharedPrefSettings(main).getEmailPsw()[0]);
    }

    @Test
    public void signInRefusals() {
        TestApp.signIn("refused@corp.example", "Anna", "f", "1");
        AWSMobileClient.getInstance().signOut();
        MainActivity main = TestApp.startMain("login");
        // Both errors are checked right after the click with no wait, so the empty-field checks
        // must finish during the click itself.
        main.findViewById(R.id.rlt_go_main).performClick();
        assertShows(main, R.id.error_email, "error_field_empty");
        assertShows(main, R.id.error_psw, "error_field_empty");

        type(main, R.id.edt_username, "anna@internal-domain.example");
        type(main, R.id.edt_psw, TestApp.PASSWORD);
        // The domain check answers at once too, with no dialog.
        main.findViewById(R.id.rlt_go_main).performClick();
        assertShows(main, R.id.error_email, "invalid_mail_domain");

        type(main, R.id.edt_username, "refused@corp.example");
        type(main, R.id.edt_psw, "Sbagliata1!");
        main.findViewById(R.id.rlt_go_main).performClick();
        // A wrong password is refused by the server, so the refusal comes later as a dialog and
        // the screen stays on LoginFragment.
        Dialog dialog = waitForDialog();
        assertEquals(TestApp.configText("invalid_user_or_psw"), message(dialog));
        assertTrue(current(main) instanceof LoginFragment);
    }

    // Forgotten password

    @Test
    public void forgottenPasswordIsReset() {
        TestApp.signIn("reset@corp.example", "Anna", "f", "1");
        AWSMobileClient.getInstance().signOut();
        MainActivity main = TestApp.startMain("login");
        // The username is typed first, so the recovery screen works on this account.
        type(main, R.id.edt_username, "reset@corp.example");
        main.findViewById(R.id.txt_psw_recovery).performClick();
        TestApp.waitUntil(() -> current(main) instanceof RecoveryPassword);
        main.findViewById(R.id.rlt_change_psw).performClick();
        type(main, R.id.edt_new_psw, "Nuova2024?");
        type(main, R.id.edt_confirm_new_psw, "Nuova2024?");
        // wrong changes only the first digit of the last code sent, giving a code of the right
        // length that must be refused.
        type(main, R.id.edt_pin, wrong(TestApp.lastCode()));
        main.findViewById(R.id.rlt_confirm).performClick();
        assertEquals(TestApp.configText("error_pin_mismatch"), message(waitForDialog()));
        // The error dialog is dismissed so that the next waitForDialog cannot return it again.
        ShadowDialog.getLatestDialog().dismiss();

        type(main, R.id.edt_pin, TestApp.lastCode());
        main.findViewById(R.id.rlt_confirm).performClick();
        TestApp.waitUntil(() -> current(main) instanceof LoginFragment);
        assertEquals("Password aggiornata! ", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password through the client is the last step of the test.
        TestApp.<SignInResult>call(cb -> AWSMobileClient.getInstance().signIn("reset@corp.example", "Nuova2024?", null, cb));
    }

    // Registration step 1

    @Test
    public void registrationStepOneChoosesOfficeAndPrefix() {
        BoardingViewPager boarding = Robolectric.buildActivity(BoardingViewPager.class).setup().get();
        boarding.findViewById(R.id.txt_registrati).performClick();
        Intent next = shadowOf(boarding).getNextStartedActivity();
        // The register link on onboarding opens MainActivity with goTo "registration".
        assertEquals("registration", next.getStringExtra("goTo"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestApp.waitUntil(() -> current(main) instanceof RegistrationFragment);

        RecyclerView offices = main.findViewById(R.id.rcy_sede);
        // Waiting for position 2 makes sure at least three offices are bound before one is tapped.
        TestApp.waitUntil(() -> offices.findViewHolderForAdapterPosition(2) != null);
        TestApp.waitForText(main, "Roma");
        // The office at adapter position 1 is expected to carry id "2", as the assertion on "sede"
        // at the end shows.
        offices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_room).performClick();

        main.findViewById(R.id.edt_prefix).performClick();
        Dialog picker = waitForDialog();
        RecyclerView codes = picker.findViewById(R.id.rcy_countryCode);
        TestApp.waitUntil(() -> codes.findViewHolderForAdapterPosition(3) != null);
        // Row 3 of the picker follows the PrefixPhone order IT, AT, BE, CH, so the field shows "CH
        // +41" and the dialog closes.
        codes.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.row).performClick();
        assertEquals("CH +41", ((EditText) main.findViewById(R.id.edt_prefix)).getText().toString());
        assertFalse(picker.isShowing());

        type(main, R.id.edt_name, "Marta");
        type(main, R.id.edt_surname, "Neri");
        type(main, R.id.edt_email, "marta.neri@corp.example");
        type(main, R.id.edt_telephone, "791234567");
        main.findViewById(R.id.rlt_go_main).performClick();
        TestApp.waitUntil(() -> current(main) instanceof RegistrationFragment2);
        // The chosen prefix and the typed number are joined with no space: "+41" and "791234567"
        // give "+41791234567".
        assertEquals("+41791234567", current(main).getArguments().getString("telephone"));
        assertEquals("2", current(main).getArguments().getString("sede"));
    }

    @Test
    public void registrationStepOneChecks() {
        MainActivity main = TestApp.startMain("registration");
        // An empty form shows the empty-field errors at once.
        main.findViewById(R.id.rlt_go_main).performClick();
        assertShows(main, R.id.error_name, "error_field_empty");
        assertShows(main, R.id.error_telephone, "error_field_empty");

        type(main, R.id.edt_name, "Marta");
        type(main, R.id.edt_surname, "Neri");
        type(main, R.id.edt_email, "marta.neri");
        type(main, R.id.edt_telephone, "3331234567");
        main.findViewById(R.id.rlt_go_main).performClick();
        // Once the name is filled its error is GONE again, so every submit re-checks each field.
        assertShows(main, R.id.error_email, "invalid_mail_domain");
        assertEquals(View.GONE, main.findViewById(R.id.error_name).getVisibility());

        type(main, R.id.edt_email, "marta.neri@corp.example");
        // "33" is refused as a phone number, while the ten-digit number used in stepTwo passes.
        type(main, R.id.edt_telephone, "33");
        main.findViewById(R.id.rlt_go_main).performClick();
        assertShows(main, R.id.error_telephone, "invalid_phone_error_message");
        assertTrue(current(main) instanceof RegistrationFragment);
    }

    @Test
    public void registrationStepOneWithoutOffices() throws Exception {
        // A server that answers every request with an empty office list stands in for the backend
        // while the screen loads.
        HttpServer empty = TestApp.answering("{\"error\":false,\"result\":[]}", new CountDownLatch(0));
        // A lambda can only capture effectively final locals, so the started activity is passed
        // out through the reference.
        AtomicReference<MainActivity> started = new AtomicReference<>();
        try {
            TestApp.atPort(empty.getAddress().getPort(), () -> {
                started.set(TestApp.startMain("registration"));
                // waitForReplies lets the empty reply arrive before the server stops.
                TestApp.waitForReplies();
            });
        } finally {
            // The server is stopped in finally, so it stops even when the step throws.
            empty.stop(0);
        }
        MainActivity main = started.get();
        type(main, R.id.edt_name, "Marta");
        type(main, R.id.edt_surname, "Neri");
        type(main, R.id.edt_email, "marta.neri@corp.example");
        type(main, R.id.edt_telephone, "3331234567");
        main.findViewById(R.id.rlt_go_main).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(main) instanceof RegistrationFragment);
        // Every field is valid but no office exists to send, so the form stays on step one with
        // the unexpected-error toast.
        assertEquals(TestApp.configText("error_alert_unexpected_message"), ShadowToast.getTextOfLatestToast());
    }

    // Registration step 2

    @Test
    public void registrationStepTwoSignsUp() throws Exception {
        MainActivity main = stepTwo("sara.blu@corp.example");
        // The username is built from the email's local part: "sara.blu" gives "Sara.Blu".
        assertEquals("Sara.Blu", ((EditText) main.findViewById(R.id.edt_username)).getText().toString());
        Calendar tooYoung = Calendar.getInstance();
        // January 1 of the year 17 years back is always under 18 years ago, whatever today's date
        // is, so the date is refused.
        tooYoung.add(Calendar.YEAR, -17);
        pickBirthday(main, tooYoung.get(Calendar.YEAR), 0, 1);
        assertEquals("", ((EditText) main.findViewById(R.id.edt_compleanno)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_compleanno).getVisibility());
        pickBirthday(main, 1990, Calendar.MARCH, 5);
        // Calendar.MARCH is 2 because months count from zero, yet the field shows the month as 03.
        assertEquals("05/03/1990", ((EditText) main.findViewById(R.id.edt_compleanno)).getText().toString());

        main.findViewById(R.id.rl_femmina).performClick();
        type(main, R.id.edt_psw, TestApp.PASSWORD);
        type(main, R.id.confirm_edt_psw, TestApp.PASSWORD);
        ((CheckBox) main.findViewById(R.id.checkbox_confirm_terms)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.checkbox_confirm_read)).setChecked(true);
        main.findViewById(R.id.txt_checkbox_terms_href).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy link opens a VIEW intent for the URL configured under "privacy_link".
        assertEquals(Uri.parse(TestApp.configText("privacy_link")), privacy.getData());

        main.findViewById(R.id.rlt_go_main).performClick();
        TestApp.waitUntil(() -> current(main) instanceof RecoveryPassword);
        TestApp.waitForText(main, TestApp.configText("recovery_pin_sent_msg"));
        assertTrue(main.findViewById(R.id.rlt_confirm_pin).isShown());
        // A successful sign-up moves to the PIN screen and stores the gender chosen.
        assertEquals("f", new SharedPrefSettings(main).getGender());

        AWSMobileClient client = AWSMobileClient.getInstance();
        // The code sent for this sign-up confirms it directly through the client, so the test can
        // sign in and read the ID token.
        TestApp.<SignUpResult>call(cb -> client.confirmSignUp("sara.blu@corp.example", TestApp.lastCode(), cb));
        TestApp.<SignInResult>call(cb -> client.signIn("sara.blu@corp.example", TestApp.PASSWORD, null, cb));
        Token id = client.getTokens().getIdToken();
        assertEquals("Sara", id.getClaim("name"));
        assertEquals("Blu", id.getClaim("family_name"));
        assertEquals("Sara.Blu", id.getClaim("nickname"));
        assertEquals("f", id.getClaim("gender"));
        assertEquals("05/03/1990", id.getClaim("birthdate"));
        // No prefix was picked, so the default +39 is joined to the typed "3331234567".
        assertEquals("+393331234567", id.getClaim("phone_number"));
        // stepTwo taps no office, so the office sent is "1".
        assertEquals("1", id.getClaim("custom:sede"));
    }

    @Test
    public void registrationStepTwoChecks() {
        MainActivity main = stepTwo("luca.viola@corp.example");
        // Submitting an empty step two shows the gender, terms and birthday errors together.
        main.findViewById(R.id.rlt_go_main).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_sesso).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_confirm_terms).getVisibility());
        assertShows(main, R.id.error_compleanno, "error_field_empty");

        pickBirthday(main, 1985, Calendar.JUNE, 20);
        main.findViewById(R.id.rl_maschio).performClick();
        ((CheckBox) main.findViewById(R.id.checkbox_confirm_terms)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.checkbox_confirm_read)).setChecked(true);
        type(main, R.id.edt_psw, TestApp.PASSWORD);
        type(main, R.id.confirm_edt_psw, "Diversa1!");
        main.findViewById(R.id.rlt_go_main).performClick();
        // Matching is checked first: differing passwords show psw_not_equals.
        assertShows(main, R.id.error_confirm_password, "psw_not_equals");

        type(main, R.id.edt_psw, "Segreta12");
        type(main, R.id.confirm_edt_psw, "Segreta12");
        main.findViewById(R.id.rlt_go_main).performClick();
        TextView error = main.findViewById(R.id.error_password);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The expected message comes from the same GlobalApplication.checkPassword the screen
        // uses, so the test does not depend on which rule "Segreta12" breaks.
        assertEquals(GlobalApplication.checkPassword("Segreta12"), error.getText().toString());
        assertTrue(current(main) instanceof RegistrationFragment2);
    }

    // PIN confirmation

    @Test
    public void unconfirmedUserConfirmsPinThenLogsIn() {
        Map<String, String> claims = new HashMap<>();
        claims.put("name", "Piero");
        claims.put("family_name", "Gialli");
        AWSMobileClient client = AWSMobileClient.getInstance();
        // The client is set up and the user signed up without confirmation, so signing in from the
        // screen meets an unconfirmed account.
        TestApp.<UserStateDetails>call(cb -> client.initialize(RuntimeEnvironment.getApplication(), cb));
        TestApp.<SignUpResult>call(cb -> client.signUp("piero@corp.example", TestApp.PASSWORD, claims, null, cb));
        MainActivity main = TestApp.startMain("login");
        type(main, R.id.edt_username, "piero@corp.example");
        type(main, R.id.edt_psw, TestApp.PASSWORD);
        main.findViewById(R.id.rlt_go_main).performClick();
        assertEquals(TestApp.configText("insert_confirm_pin"), message(waitForDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        TestApp.waitUntil(() -> current(main) instanceof RecoveryPassword);

        main.findViewById(R.id.rlt_confirm_pin).performClick();
        // On the PIN screen the username field already holds the email typed at login.
        assertEquals("piero@corp.example", ((EditText) main.findViewById(R.id.edt_username)).getText().toString());
        type(main, R.id.edt_pin, wrong(TestApp.lastCode()));
        main.findViewById(R.id.rlt_confirm_pin).performClick();
        assertEquals(TestApp.configText("error_pin_mismatch"), message(waitForDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        type(main, R.id.edt_pin, TestApp.lastCode());
        main.findViewById(R.id.rlt_confirm_pin).performClick();
        // The right PIN returns to login, and the client sign-in that follows must now work.
        TestApp.waitUntil(() -> current(main) instanceof LoginFragment);
        TestApp.<SignInResult>call(cb -> client.signIn("piero@corp.example", TestApp.PASSWORD, null, cb));
    }

    // Session tokens and the cached user

    @Test
    public void tokensGreetingAndCachedUser() throws Exception {
        TestApp.signIn("tokens@corp.example", "Anna", "f", "1");
        // The sub claim of the signed-in ID token is what TokenAuth must end up holding.
        String sub = AWSMobileClient.getInstance().getTokens().getIdToken().getClaim("sub");
        MainActivity first = TestApp.startMain("login");
        TestApp.waitUntil(() -> sub.equals(TokenAuth.getInstance().getSubUser()));
        String bearer = TokenAuth.getInstance().getmToken();
        assertTrue(bearer.startsWith("Bearer "));
        // substring(7) removes the seven characters of "Bearer " (six letters and a space),
        // leaving the raw ID token, whose sub must match.
        assertEquals(sub, new Token(bearer.substring(7)).getClaim("sub"));
        String greeting = TestApp.configText("ciao") + " Anna Rossi";
        SharedPrefSettings prefs = new SharedPrefSettings(first);
        // Polls because the greeting and the registered flag are saved only after the backend
        // replies.
        TestApp.waitUntil(() -> greeting.equals(prefs.getSaluto()) && prefs.isRegistered());
        // the registration's reply, the stored user, is the profile of this first session already
        assertEquals(sub, GlobalApplication.getUserDTO().getSub());
        assertEquals("Anna", GlobalApplication.getUserDTO().getName());
        first.finish();

        // at the next start the drawer greets
        MainActivity next = TestApp.startMain("login");
        TextView header = ((NavigationView) next.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.txt_name_user_drawer);
        // getText returns a CharSequence, hence contentEquals; the header is filled from what the
        // first session saved.
        TestApp.waitUntil(() -> greeting.contentEquals(header.getText()));
    }

    private static MainActivity stepTwo(String email) {
        MainActivity main = TestApp.startMain("registration");
        RecyclerView offices = main.findViewById(R.id.rcy_sede);
        // The office list's adapter must be set first, or step one cannot submit.
        TestApp.waitUntil(() -> offices.getAdapter() != null);
        String[] names = email.substring(0, email.indexOf('@')).split("\\.");
        type(main, R.id.edt_name, Character.toUpperCase(names[0].charAt(0)) + names[0].substring(1));
        type(main, R.id.edt_surname, Character.toUpperCase(names[1].charAt(0)) + names[1].substring(1));
        type(main, R.id.edt_email, email);
        type(main, R.id.edt_telephone, "3331234567");
        main.findViewById(R.id.rlt_go_main).performClick();
        TestApp.waitUntil(() -> current(main) instanceof RegistrationFragment2);
        return main;
    }

    /**
     * month is zero-based, as in Calendar and DatePickerDialog. The helper waits for the dialog,
     * sets the date, presses OK and waits until the dialog closes.
     */
    private static void pickBirthday(MainActivity main, int year, int month, int day) {
        main.findViewById(R.id.edt_compleanno).performClick();
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil(() -> !picker.isShowing());
    }

    /** The fragments whose views are created from now on. */
    private static List<Fragment> seen(MainActivity main) {
        List<Fragment> seen = new ArrayList<>();
        // With recursive false only fragments of the activity's own manager are recorded, not
        // child fragments.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, android.os.Bundle state) {
                seen.add(f);
            }
        }, false);
        return seen;
    }

    /**
     * Any exception from getTokens counts as signed out.
     */
    private static boolean signedIn() {
        try {
            AWSMobileClient.getInstance().getTokens();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void type(MainActivity main, int id, String value) {
        ((EditText) main.findViewById(id)).setText(value);
    }

    /**
     * Checks that the error view is visible and shows the remote-config text for the key.
     */
    private static void assertShows(MainActivity main, int id, String key) {
        TextView view = main.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(TestApp.configText(key), view.getText().toString());
    }

    /**
     * Polls because dialogs often open after a reply.
     */
    private static Dialog waitForDialog() {
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // Every alert these tests read has the title "Attenzione"; the helper returns only the
        // message text.
        assertEquals("Attenzione", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }

    private static String wrong(String code) {
        // Only the first character changes, so the result always differs from the code: "123456"
        // gives "223456" and "987654" gives "187654". An empty code fails at charAt(0).
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }
}
