/*
 * Exercises the notification list and push handling through Robolectric, each test starting from
 * TestApp.startBackend in setUp. List tests open the list from home's floating button, tap rows,
 * and check which fragment MainActivity then shows, the read dots and the unread counter. Push
 * tests put a data map through FCMMessagingService.onMessageReceived, read the posted notification
 * from the shadow NotificationManager, and replay its content intent either through
 * SplashScreenActivity or straight into MainActivity. The helpers wait on TestApp conditions
 * before touching views, and row scrolls first, since RecyclerView only has view holders for
 * positions it has laid out.
 */
package it.fenlenex.softhub;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.activity.SplashScreenActivity;
import it.fenlenex.softhub.client.model.ResponseListNotificationDTO;
import it.fenlenex.softhub.fcm.FCMMessagingService;
import it.fenlenex.softhub.fragment.DetailNewsFragment;
import it.fenlenex.softhub.fragment.menu_bottom.FragmentChatRoom;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.fragment.moving_idea.DetailMovingIdeaFragment;
import it.fenlenex.softhub.fragment.notifications.BirthdayDetailFragment;
import it.fenlenex.softhub.fragment.notifications.NotificationFragment;
import it.fenlenex.softhub.fragment.notifications.WelcomeKitDetailFragment;
import it.fenlenex.softhub.models.ChatRoom;
import it.fenlenex.softhub.utility.SharedPrefSettings;

import static it.fenlenex.softhub.TestApp.current;
import static it.fenlenex.softhub.GlobalApplication.getRemoteConfigString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications from the home button, and push messages handed to the app's messaging service as
 * the messaging service would, against the backend stand-in. Rows of a new user, in the server's
 * order: Giulia's birthday, new colleague Sara, Luca's and Sara's birthdays, welcome kit, approved idea.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest extends ScreenTest {

    /**
     * User ids that the birthday row, the new-colleague row and the chat push are expected to
     * carry as the room's second sender, compared with ChatRoom.getSenderId_2.
     */
    private static final String GIULIA = "7d1e5c2a-0001-4a3b-9c1d-5e6f7a8b9c01";
    private static final String SARA = "7d1e5c2a-0003-4a3b-9c1d-5e6f7a8b9c03";
    private static final String LUCA = "7d1e5c2a-0002-4a3b-9c1d-5e6f7a8b9c02";

    @Before
    public void setUp() throws Exception {
        TestApp.startBackend();
    }

    @Test
    public void listShowsKindsWithReadStateAndOpensDetails() throws Exception {
        MainActivity main = TestApp.startHome("nora.notif@corp.example", "Nora", "f", "1");
        View counter = main.findViewById(R.id.txt_counter);
        TestApp.waitUntil(counter::isShown);
        // The counter's number before the list opens is both the row count the list must match and
        // the base for the final counter check.
        int unread = Integer.parseInt(((android.widget.TextView) counter).getText().toString());
        RecyclerView rows = openList(main);
        assertEquals(unread, rows.getAdapter().getItemCount());
        // Row 3, the welcome kit in the server's order, starts with its read dot shown, meaning
        // unread.
        assertTrue(row(rows, 3).findViewById(R.id.view_read_notify).isShown());

        row(rows, 3).findViewById(R.id.cardview).performClick();
        TestApp.waitUntil(() -> current(main) instanceof WelcomeKitDetailFragment);
        TestApp.waitForText(main, getRemoteConfigString("welcome_kit_title"));
        // Leaving the welcome kit detail returns to the list, where only the opened row turns its
        // dot INVISIBLE while row 0 stays VISIBLE.
        main.findViewById(R.id.rlt_ritira_pacco).performClick();
        RecyclerView back = waitForList(main);
        assertTrue(main.findViewById(R.id.floatingActionButton).isShown());
        assertEquals(View.INVISIBLE, row(back, 3).findViewById(R.id.view_read_notify).getVisibility());
        assertEquals(View.VISIBLE, row(back, 0).findViewById(R.id.view_read_notify).getVisibility());

        // Row 2 is the single row holding two birthdays, so its detail list has two entries.
        row(back, 2).findViewById(R.id.cardview).performClick();
        TestApp.waitUntil(() -> current(main) instanceof BirthdayDetailFragment);
        RecyclerView birthdays = main.findViewById(R.id.rcy_birthday);
        assertEquals(2, birthdays.getAdapter().getItemCount());
        main.onBackPressed();

        // The approved-idea row opens through its own rl_btn_notification button rather than the
        // card.
        row(waitForList(main), 4).findViewById(R.id.rl_btn_notification).performClick();
        TestApp.waitUntil(() -> current(main) instanceof DetailMovingIdeaFragment);
        TestApp.waitForText(main, "Bike sharing");
        main.onBackPressed();

        waitForList(main);
        main.findViewById(R.id.floatingActionButton).performClick();
        // Three rows were opened: the welcome kit, the birthdays and the idea. So the counter must
        // fall by three; with five unread rows at the start it shows 2.
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment && counter.isShown()
                && String.valueOf(unread - 3).contentEquals(((android.widget.TextView) counter).getText()));
    }

    @Test
    public void birthdayAndNewColleagueOpenChats() throws Exception {
        MainActivity main = TestApp.startSignedIn("ivo.notif@corp.example", "Ivo", "m", "1");
        RecyclerView rows = openList(main);
        // The title is the remote-config birthday message, one space, then the person's full name.
        assertEquals(getRemoteConfigString("fenlenex_today_bday_msg") + " Giulia Bianchi",
                ((android.widget.TextView) row(rows, 0).findViewById(R.id.txt_titolo)).getText().toString());

        row(rows, 0).findViewById(R.id.cardview).performClick();
        // Each tap must open the chat room with the person the row is about, read from the
        // fragment's currentRoom argument.
        assertEquals(GIULIA, waitForChat(main).getSenderId_2());
        main.onBackPressed();
        row(waitForList(main), 1).findViewById(R.id.cardview).performClick();
        assertEquals(SARA, waitForChat(main).getSenderId_2());
    }

    @Test
    public void notificationOfAnotherTypeGetsAnEmptyRow() throws Exception {
        MainActivity main = TestApp.startHome("olga.notif@corp.example", "Olga", "f", "1");
        // After the list opens, its fragment is fed a reply by calling onResponse directly: a type
        // 5 row, then a type 3 welcome-kit row, both with empty data.
        openList(main);
        ((NotificationFragment) current(main)).onResponse(new Gson().fromJson("{\"error\":false,\"result\":["
                + "{\"id\":8,\"type\":5,\"body\":\"Sondaggio\",\"data\":\"{}\"},"
                + "{\"id\":6,\"type\":3,\"body\":\"Kit\",\"data\":\"{}\"}]}", ResponseListNotificationDTO.class));
        RecyclerView rows = main.findViewById(R.id.rcy_notification);
        TestApp.waitUntil(() -> rows.getChildCount() == 2);
        // The row of the unhandled type is laid out with zero height, while the welcome-kit row
        // after it still shows its title.
        assertEquals(0, rows.getChildAt(0).getHeight());
        assertNotNull(TestApp.text(main, getRemoteConfigString("welcome_kit_title")));
    }

    @Test
    public void beforeTheProfileIsSavedBirthdayOpensNoChatAndOwnWelcomeShows() throws Exception {
        MainActivity main = TestApp.startSignedIn("ines.notif@corp.example", "Ines", "f", "1");
        // as before the server's registration reply has saved the profile
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("UserDTO").commit();
        RecyclerView rows = openList(main);
        row(rows, 0).findViewById(R.id.cardview).performClick();
        TestApp.waitUntil(() -> true);
        // With no stored profile, the birthday tap must leave the list in place instead of opening
        // a chat.
        assertTrue(current(main) instanceof NotificationFragment);

        // the user's own welcome keeps its text
        ((NotificationFragment) current(main)).onResponse(new Gson().fromJson("{\"error\":false,\"result\":[{\"id\":9,\"type\":2,"
                + "\"body\":\"Diamo il benvenuto a Ines Rossi\",\"data\":\"{\\\"sub\\\":\\\"" + TestApp.sub()
                + "\\\",\\\"nomecognome\\\":\\\"Ines Rossi\\\",\\\"qualification\\\":\\\"Tester\\\"}\"}]}", ResponseListNotificationDTO.class));
        // A welcome row whose sub in data equals the signed-in user's sub is still shown with its
        // body text.
        TestApp.waitForText(main, "Diamo il benvenuto a Ines Rossi");
    }

    @Test
    public void newsPushOpensTheArticle() throws Exception {
        // Signs in and records privacy acceptance for the user's sub before the push is handled.
        signedInWithPrivacy("olga.push@corp.example");
        Intent tap = push("NEWS", "idnews", "4");
        MainActivity main = throughSplash(tap);
        TestApp.waitUntil(() -> current(main) instanceof DetailNewsFragment);
        TestApp.waitForText(main, "Mensa rinnovata");
        RecyclerView banners = main.findViewById(R.id.rcy_detail_news);
        TestApp.waitUntil(() -> banners.getAdapter() != null);
        // One more second of main-looper time lets work posted after the banner adapter is set run
        // before the article text is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(TestApp.text(main, "Nuovi orari e menu"));
    }

    @Test
    public void chatPushOpensTheRoom() throws Exception {
        TestApp.startSignedIn("pia.push@corp.example", "Pia", "f", "1");
        // The chat push names the room by key, with the signed-in user as second sender; the
        // display names go in as GlobalApplication.encryptBase64 output.
        Intent tap = push("CHAT", "room_key", "room-luca-pia", "room_senderId_1", LUCA, "room_senderId_2", TestApp.sub(),
                "room_senderUtente_1", GlobalApplication.encryptBase64("Luca Verdi"),
                "room_senderUtente_2", GlobalApplication.encryptBase64("Pia Rossi"));
        // The chat notification's tap intent goes straight to MainActivity, so it is built there
        // without the splash screen.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals("room-luca-pia", waitForChat(main).getKey());
        TestApp.waitForText(main, "Luca Verdi");
    }

    @Test
    public void meetingPushOpensTheAppAndPushesOfNoKnownTypeShowNothing() throws Exception {
        signedInWithPrivacy("ezio.push@corp.example");
        MainActivity main = throughSplash(push("MEETING_ROOM"));
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment);

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Clears the meeting notification so that the count checked below covers only the two
        // messages that follow.
        manager.cancelAll();
        FCMMessagingService service = Robolectric.setupService(FCMMessagingService.class);
        Map<String, String> untyped = new HashMap<>();
        untyped.put("title", "Promemoria");
        // A message with no type and one with the type SURVEY are both handled by the service, and
        // neither may post a notification.
        service.onMessageReceived(new RemoteMessage(untyped));
        untyped.put("type", "SURVEY");
        service.onMessageReceived(new RemoteMessage(untyped));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /**
     * Signs in without starting the app, then marks privacy accepted for that user so the splash
     * route can carry on.
     */
    private static void signedInWithPrivacy(String email) throws Exception {
        TestApp.signIn(email, "Test", "f", "1");
        new SharedPrefSettings(RuntimeEnvironment.getApplication()).setPrivacyAccept(TestApp.sub());
    }

    /** Hands a data message to the app's messaging service; checks the notification it shows and gives back its tap intent. */
    private static Intent push(String type, String... extra) {
        // Title and body are derived from the type, e.g. "NEWS" gives "Titolo NEWS" and "Testo
        // NEWS", which the checks below expect back.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", "Titolo " + type);
        data.put("body", "Testo " + type);
        // extra is read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // its last key.
        for (int i = 0; i < extra.length; i += 2) {
            data.put(extra[i], extra[i + 1]);
        }
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Takes the first posted notification; if none was posted, get(0) throws and the test
        // fails there.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Titolo " + type, shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Testo " + type, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow of the PendingIntent gives back the Intent it wraps, which the caller then
        // launches.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    /** Opens the tap intent on the splash screen and follows it into MainActivity. */
    private static MainActivity throughSplash(Intent tap) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tap).setup().get();
        // Three seconds of main-looper time let delayed work queued by the splash run, so its
        // started activity is recorded.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static RecyclerView openList(MainActivity main) {
        main.findViewById(R.id.floatingActionButton).performClick();
        return waitForList(main);
    }

    private static RecyclerView waitForList(MainActivity main) {
        // Both the fragment and its adapter must be present, because rows are read from the
        // adapter right after.
        TestApp.waitUntil(() -> current(main) instanceof NotificationFragment
                && ((RecyclerView) main.findViewById(R.id.rcy_notification)).getAdapter() != null);
        return main.findViewById(R.id.rcy_notification);
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView rows, int position) {
        // Scrolling makes the position get laid out. Each check idles the looper 50 ms so the
        // layout pass can bind a view holder.
        rows.scrollToPosition(position);
        TestApp.waitUntil(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ChatRoom waitForChat(MainActivity main) {
        TestApp.waitUntil(() -> current(main) instanceof FragmentChatRoom);
        // The chat fragment receives its room as the serializable argument currentRoom.
        return (ChatRoom) current(main).getArguments().getSerializable("currentRoom");
    }
}
