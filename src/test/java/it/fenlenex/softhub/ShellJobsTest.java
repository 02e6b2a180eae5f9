/*
 * Drives the signed-in MainActivity under Robolectric through its bottom bar, drawer, contact-us
 * popup, sign-out and Back handling. Most tests first call home, which signs a user in through
 * TestApp, passes the privacy gate and waits for home's requests to be answered. Every tap or
 * click is followed by a TestApp.waitUntil, which runs the main looper until the expected
 * fragment, dialog or drawer state appears, or fails after 15 seconds. The backend is started
 * before each test, and ScreenTest cancels leftover replies after it.
 */
package it.fenlenex.softhub;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import it.fenlenex.softhub.activity.BoardingViewPager;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.fragment.induction.InductionFragment;
import it.fenlenex.softhub.fragment.menu_bottom.ChatFragment;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.fragment.menu_drawer.PrivacyFragment;
import it.fenlenex.softhub.fragment.notifications.NotificationFragment;
import it.fenlenex.softhub.fragment.profile.UserProfileFragment;
import it.fenlenex.softhub.models.ChatRoom;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

import static it.fenlenex.softhub.TestApp.current;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in shell: bottom bar, drawer, contact us, sign-out and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest extends ScreenTest {

    /**
     * Runs before every test: the server starts only while softhub.baseUrl is unset, so once per
     * JVM, but the Picasso provider is set up again for each test's application.
     */
    @Before
    public void freshProcess() throws Exception {
        TestApp.startBackend();
    }

    @Test
    public void bottomBarDrawerHeaderVersionAndNotifications() throws Exception {
        MainActivity main = home("shell@corp.example");
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) main.findViewById(R.id.txt_version)).getText().toString());
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        // The negated state_checked attribute asks the tint list for its unselected colour, so
        // this checks the icon tint of an item that is not the current one.
        assertEquals(ContextCompat.getColor(main, R.color.brownish_grey),
                bar.getItemIconTintList().getColorForState(new int[]{-android.R.attr.state_checked}, 0));

        // Each tap replaces the fragment in frame_layout, and the wait runs the looper until that
        // transaction has been committed.
        tap(main, R.id.navigation_chat);
        TestApp.waitUntil(() -> current(main) instanceof ChatFragment);
        tap(main, R.id.navigation_indaction);
        TestApp.waitUntil(() -> current(main) instanceof InductionFragment);
        tap(main, R.id.navigation_home);
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment);

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The same menu item toggles the drawer: the first tap opens it and the second closes it.
        tap(main, R.id.navigation_menu);
        slide(drawer, true);
        tap(main, R.id.navigation_menu);
        slide(drawer, false);

        main.findViewById(R.id.floatingActionButton).performClick();
        TestApp.waitUntil(() -> current(main) instanceof NotificationFragment);

        tap(main, R.id.navigation_menu);
        slide(drawer, true);
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.img_user).performClick();
        TestApp.waitUntil(() -> current(main) instanceof UserProfileFragment);
        // Opening the profile also closes the drawer, without a further tap.
        slide(drawer, false);
    }

    @Test
    public void contactUsOpensTheMailChooser() throws Exception {
        MainActivity main = home("contact@corp.example");
        drawerItem(main, R.id.contact_us);
        Dialog popup = waitForDialog();
        // The keys are copied letter for letter from the app's lookups; any other spelling would
        // read a different Remote Config value.
        String mail = GlobalApplication.getRemoteConfigString("alert_contatc_us_mail");
        assertEquals(GlobalApplication.getRemoteConfigString("alert_contatct_us_title"),
                ((TextView) popup.findViewById(R.id.txt_popup_title)).getText().toString());
        // The message template holds the placeholder @@param1@@, which the app replaces with the
        // mail address, so the expected text is built the same way.
        assertEquals(GlobalApplication.getRemoteConfigString("alert_contatct_us_message").replace("@@param1@@", mail),
                ((TextView) popup.findViewById(R.id.txt_popup_message)).getText().toString());

        popup.findViewById(R.id.rl_popup_button).performClick();
        // getNextStartedActivity takes the first intent started since the click, here the chooser
        // wrapping the SEND intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{mail}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(GlobalApplication.getRemoteConfigString("alert_contatc_us_subject"), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body may start with any text, but it has to end with a line giving the app version.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nVersione App: " + BuildConfig.VERSION_NAME));
        assertFalse(popup.isShowing());
    }

    @Test
    public void signOutGoesBackToOnboarding() throws Exception {
        MainActivity main = home("logout@corp.example");
        drawerItem(main, R.id.logout);
        // Sign-out finishes the shell, opens onboarding and clears the saved email, so it reads
        // back as "", and the registered flag.
        assertTrue(main.isFinishing());
        assertEquals(BoardingViewPager.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SharedPrefSettings prefs = new SharedPrefSettings(main);
        assertEquals("", prefs.getEmailPsw()[0]);
        assertFalse(prefs.isRegistered());
        try {
            // With no signed-in user, getTokens throws; reaching the next line means a session
            // survived.
            AWSMobileClient.getInstance().getTokens();
            throw new AssertionError("still signed in");
        } catch (Exception signedOut) {
            // no tokens once signed out
        }
    }

    @Test
    public void closedShellNoLongerCollectsChatRooms() throws Exception {
        TestApp.signIn("closed@corp.example", "Anna", "f", "1");
        // The activity is built here instead of through TestApp.startMain so that the controller
        // is kept for the pause, stop and destroy calls below.
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("goTo", "login")).setup();
        // No privacy acceptance was saved for this user, so the shell stops at the privacy gate
        // rather than home.
        TestApp.waitUntil(() -> TokenAuth.getInstance().getSubUser() != null && current(shell.get()) instanceof PrivacyFragment);
        TestApp.waitForReplies();
        shell.pause().stop().destroy();
        ChatRoom room = new ChatRoom();
        room.setSenderId_1(TokenAuth.getInstance().getSubUser());
        room.setSenderId_2("other");
        // A room naming the signed-in user's sub is pushed after the shell is destroyed; a
        // listener still attached would add it to listaChatRoom when the looper runs.
        FirebaseDatabase.getInstance().getReference("channels").push().setValue(room);
        ShadowLooper.idleMainLooper();
        assertTrue(shell.get().listaChatRoom.isEmpty());
    }

    @Test
    public void backClosesDrawerThenStackThenAsks() throws Exception {
        MainActivity main = home("back@corp.example");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        tap(main, R.id.navigation_menu);
        slide(drawer, true);
        // With the drawer open, the first Back only closes the drawer and shows no dialog.
        main.onBackPressed();
        slide(drawer, false);
        assertNull(shownDialog());

        // On home with the drawer closed, Back asks for confirmation, and the negative button
        // leaves the activity running.
        main.onBackPressed();
        AlertDialog ask = (AlertDialog) waitForDialog();
        assertEquals("Sei sicuro di voler chiudere l'app?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.waitUntil(() -> !ask.isShowing());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.floatingActionButton).performClick();
        TestApp.waitUntil(() -> current(main) instanceof NotificationFragment);
        // Back from notifications returns to home without finishing.
        main.onBackPressed();
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil(main::isFinishing);
    }

    /** A signed-in start that accepts the privacy gate, as a first-time user does, and lands on home once it has loaded. */
    private static MainActivity home(String email) throws Exception {
        TestApp.signIn(email, "Anna", "f", "1");
        // goTo "login" is the start the app takes after a sign-in.
        MainActivity main = TestApp.startMain("login");
        TestApp.waitUntil(() -> TokenAuth.getInstance().getSubUser() != null && current(main) instanceof PrivacyFragment);
        ((CheckBox) main.findViewById(R.id.checkbox_confirm)).setChecked(true);
        main.findViewById(R.id.rlt_go_home).performClick();
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment);
        // Waiting for every reply lets the test start from a loaded home.
        TestApp.waitForReplies();
        return main;
    }

    /** Robolectric draws no frames: the drawer slides as frames go by until it is open or closed. */
    private static void slide(DrawerLayout drawer, boolean open) {
        TestApp.waitUntil(() -> {
            // Each pass advances the clock by 16 ms, about one frame, and computeScroll moves the
            // drawer one step further; the drawer sits on the END side.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.END) == open;
        });
    }

    private static void tap(MainActivity main, int item) {
        main.findViewById(item).performClick();
    }

    private static void drawerItem(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The condition holds at once, so this runs the main looper through one idle pass so that
        // the picked action takes effect.
        TestApp.waitUntil(() -> true);
    }

    private static Dialog waitForDialog() {
        TestApp.waitUntil(() -> shownDialog() != null);
        // The second lookup returns the same dialog as long as it is still showing.
        return shownDialog();
    }

    private static Dialog shownDialog() {
        // getLatestDialog still returns the last created dialog after it has been dismissed, so
        // only a showing one counts; otherwise the result is null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
