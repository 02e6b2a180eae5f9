/*
 * Drives the chat screens of MainActivity under Robolectric, end to end, against the backend
 * TestApp starts before each test. Each test first calls startAs, which signs a user in, launches
 * the activity on its home screen and waits until the server knows the user. The test then writes
 * rooms and messages straight into the Realtime Database under channels, acts through the views,
 * and checks both what the screen shows (through rows and bubbles) and what the database holds
 * (through children and myRooms). The fields running and main always point at the activity
 * launched last, which each restart and tearDown destroys.
 */
package it.fenlenex.softhub;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.fcm.FCMMessagingService;
import it.fenlenex.softhub.fragment.menu_bottom.ChatFragment;
import it.fenlenex.softhub.fragment.menu_bottom.ChatFullImageFragment;
import it.fenlenex.softhub.fragment.menu_bottom.FragmentChatRoom;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.fragment.moving_idea.MovingIdeaFragment;
import it.fenlenex.softhub.models.ChatRoom;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat jobs from the app's start: users signed in through the Cognito stand-in, rooms and
 * messages in the Realtime Database stand-in, pictures in the Storage stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ScreenTest {

    /**
     * The sub of a colleague used as the other member of rooms and the sender of messages written
     * straight to the database.
     */
    private static final String GIULIA = "7d1e5c2a-0001-4a3b-9c1d-5e6f7a8b9c01";
    private static final String LUCA = "7d1e5c2a-0002-4a3b-9c1d-5e6f7a8b9c02";
    private static final String SARA = "7d1e5c2a-0003-4a3b-9c1d-5e6f7a8b9c03";

    /**
     * Gives the cache and files folders for pictures, the preferences, and the notification
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** Makes this test's names unique among the server's users, kept for the whole JVM. */
    private final String tag = "x" + Long.toString(System.nanoTime() % 1000000, 36);
    /**
     * Controller of the activity started last; startAs, the notification test and tearDown destroy
     * it before it is replaced or dropped.
     */
    private ActivityController<MainActivity> running;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.startBackend();
    }

    @After
    public void tearDown() {
        // Null when a test fails before any launch.
        if (running != null) {
            running.pause().stop().destroy();
        }
    }

    @Test
    public void myConversationsNewestFirstWithLastMessage() throws Exception {
        // The list starts with no conversations, so it shows the empty message; going home drops
        // the list so the next visit loads again from the database.
        String me = startAs("Anna");
        openChatList();
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("no_active_chat_msg"));
        main.findViewById(R.id.navigation_home).performClick();
        TestApp.waitUntil(() -> current() instanceof HomeFragment);

        // One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
        long day = 24 * 3600 * 1000L;
        String giulia = pushRoom(me, "Anna Rossi", GIULIA, "Giulia Bianchi");
        pushMessage(giulia, GIULIA, "Ciao Anna", null, new Date(System.currentTimeMillis() - day));
        String luca = pushRoom(LUCA, "Luca Verdi", me, "Anna Rossi");
        Date now = new Date();
        // A message with only a photo URL, which the list previews with the picture label instead
        // of text.
        pushMessage(luca, LUCA, null, "gs://media-bucket.example/2026-01-01/x.jpg", now);
        Date old = new Date(System.currentTimeMillis() - 3 * day);
        pushMessage(pushRoom(me, "Anna Rossi", SARA, "Sara Esposito"), SARA, "Buongiorno", null, old);
        // A room without the user, which the list must leave out, so three rows are expected, not
        // four.
        pushRoom(GIULIA, "Giulia Bianchi", LUCA, "Luca Verdi");
        openChatList();
        TestApp.waitUntil(() -> rows().size() == 3);
        // Newest first: the picture just sent shows its HH:mm, yesterday's message shows "ieri",
        // and the one three days old shows its dd/MM.
        assertEquals("[Luca Verdi|Immagine|" + new SimpleDateFormat("HH:mm").format(now)
                + ", Giulia Bianchi|Ciao Anna|ieri, Sara Esposito|Buongiorno|"
                + new SimpleDateFormat("dd/MM").format(old) + "]", rows().toString());
        // With rooms present, the empty-list message must be gone.
        assertNull(TestApp.text(main, GlobalApplication.getRemoteConfigString("no_active_chat_msg")));
    }

    @Test
    public void searchColleaguesFiltersAsTypedAndLeaves() throws Exception {
        // Creates the user to be found; the next startAs signs in as the one who searches.
        startAs("Bruno" + tag);
        startAs("Anna" + tag);
        openChatList();
        ImageView icon = main.findViewById(R.id.img_search_sezione);
        icon.performClick();
        // Opening search lists colleagues, and the search icon becomes a back arrow.
        TestApp.waitForText(main, "Giulia Bianchi");
        assertEquals(R.drawable.ic_back, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The tag holds only lowercase letters and digits, so typing it in capitals checks that
        // the filter ignores case; it matches one colleague only, not the searcher.
        type(tag.toUpperCase());
        TestApp.waitForText(main, "Bruno" + tag + " Rossi");
        assertNull(TestApp.text(main, "Giulia Bianchi"));
        assertNull(TestApp.text(main, "Anna" + tag + " Rossi"));
        // A query no one matches brings the no-user message.
        type("nessuno" + tag);
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("no_user_found"));

        // Tapping the icon again leaves search: the chat list's empty message, the search icon and
        // a hidden search field return.
        icon.performClick();
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("no_active_chat_msg"));
        assertEquals(R.drawable.ic_search_chat, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(!main.findViewById(R.id.searchview).isShown());
    }

    @Test
    public void startAndReopenChatFromSearchAndFromIdea() throws Exception {
        String bruno = startAs("Bruno" + tag);
        String me = startAs("Anna" + tag);
        openChatList();
        openFromSearch(tag, "Bruno" + tag + " Rossi");
        Map<String, DataSnapshot> rooms = myRooms(me);
        assertEquals(1, rooms.size());
        ChatRoom room = rooms.values().iterator().next().getValue(ChatRoom.class);
        // The searcher is the first member and the chosen colleague the second, in a private room.
        assertEquals(me + bruno + "PRIVATE", room.getSenderId_1() + room.getSenderId_2() + room.getRoomType());

        main.findViewById(R.id.img_back).performClick();
        TestApp.waitForText(main, "Bruno" + tag + " Rossi");
        // Opening the same colleague again must reuse the room, so the keys stay the same.
        openFromSearch(tag, "Bruno" + tag + " Rossi");
        assertEquals(rooms.keySet(), myRooms(me).keySet());

        Map<String, DataSnapshot> before = myRooms(me);
        // The idea's author has no room with the user yet, so this makes one; reopening it must
        // give the same key, leaving two rooms.
        openIdeaChat("Luca Verdi");
        String lucaRoom = newRoom(before, me);
        main.findViewById(R.id.img_back).performClick();
        openIdeaChat("Luca Verdi");
        assertEquals(lucaRoom, currentRoomKey());
        assertEquals(2, myRooms(me).size());
    }

    @Test
    public void openConversationMineRightTheirsLeft() throws Exception {
        String me = startAs("Anna");
        String room = pushRoom(me, "Anna Rossi", GIULIA, "Giulia Bianchi");
        Date sent = new Date(System.currentTimeMillis() - 60000);
        pushMessage(room, GIULIA, "Ciao Anna", null, sent);
        Date reply = new Date();
        pushMessage(room, me, "Ciao Giulia", null, reply);
        openChatList();
        tapRow(TestApp.waitForText(main, "Giulia Bianchi"));

        // The older message comes from the colleague and is drawn on the left with an avatar; the
        // user's reply is on the right.
        TestApp.waitUntil(() -> bubbles().size() == 2);
        assertEquals("Giulia Bianchi", ((TextView) main.findViewById(R.id.txt_nome_utente)).getText().toString());
        assertEquals("[left|Ciao Anna|" + new SimpleDateFormat("HH:mm").format(sent)
                + ", right|Ciao Giulia|" + new SimpleDateFormat("HH:mm").format(reply) + "]", bubbles().toString());
    }

    @Test
    public void sendTextStoresEncryptedShowsAndPushes() throws Exception {
        String bruno = startAs("Bruno" + tag);
        String me = startAs("Anna" + tag);
        openChatList();
        openFromSearch(tag, "Bruno" + tag + " Rossi");
        String room = currentRoomKey();

        List<String> pushes = new ArrayList<>();
        // Keeps the body of every request the app sends to it, here the push to the other member.
        HttpServer recorder = recorder(pushes);
        try {
            // The wait needs one bubble and one recorded request, so it fails unless the push
            // reaches this server.
            TestApp.atPort(recorder.getAddress().getPort(), () -> {
                ((EditText) main.findViewById(R.id.edtMessageArea)).setText("Ciao Bruno");
                main.findViewById(R.id.imwSend).performClick();
                TestApp.waitUntil(() -> bubbles().size() == 1 && pushes.size() == 1);
            });
        } finally {
            // In finally so the server stops even when the wait times out.
            recorder.stop(0);
        }
        // The field is emptied after sending.
        assertEquals("[right|Ciao Bruno|" + new SimpleDateFormat("HH:mm").format(new Date()) + "]", bubbles().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.edtMessageArea)).getText().toString());
        DataSnapshot stored = children("channels/" + room + "/messages").values().iterator().next();
        Map<String, String> message = stored.getValue(Map.class);
        assertEquals(me, message.get("senderId"));
        // The stored text differs from what was typed and decodes back to it with decryptBase64.
        assertNotEquals("Ciao Bruno", message.get("text"));
        assertEquals("Ciao Bruno", GlobalApplication.decryptBase64(message.get("text")));

        String push = pushes.get(0);
        // Each entry is the request path, a space and the body; the push names the receiver's sub,
        // the text, the sender's full name, the CHAT type and the room key.
        assertTrue(push, push.contains("\"sub\":[\"" + bruno + "\"]") && push.contains("\"body\":\"Ciao Bruno\"")
                && push.contains("\"title\":\"Anna" + tag + " Rossi\"") && push.contains("\"type\":\"CHAT\"")
                && push.contains("\"room_key\":\"" + room + "\""));
    }

    @Test
    public void sendPictureFromGalleryAndPhotoFromCamera() throws Exception {
        String me = startAs("Anna");
        String room = pushRoom(me, "Anna Rossi", GIULIA, "Giulia Bianchi");
        openChatList();
        tapRow(TestApp.waitForText(main, "Giulia Bianchi"));
        TestApp.waitUntil(() -> main.findViewById(R.id.llMessages) != null);

        // A real 400x300 PNG, so the app can read the file the gallery result points to.
        File picture = new File(app.getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = pickFromMenu(R.id.menu_open_gallery);
        // The gallery item starts a chooser, and its answer comes back through receiveResult with
        // the file's URI as data.
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestApp.waitUntil(() -> bubbles().size() == 1);

        Intent camera = pickFromMenu(R.id.menu_take_photo);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // The camera answer carries only a small bitmap in the "data" extra, with no file.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        TestApp.waitUntil(() -> bubbles().size() == 2);

        assertEquals(2, children("channels/" + room + "/messages").size());
        for (DataSnapshot stored : children("channels/" + room + "/messages").values()) {
            Map<String, String> message = stored.getValue(Map.class);
            assertEquals(me, message.get("senderId"));
            String url = message.get("photoURL");
            // Each upload goes into a folder named after today's date, in yyyy-MM-dd form, under
            // the bucket.
            assertTrue(url, url.startsWith("gs://media-bucket.example/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/"));
            assertTrue(new File(app.getFilesDir(), "softhub-storage/" + url.substring(5)).isFile());
        }
        // Times are removed before comparing, so the two bubbles can be sent in different minutes.
        assertEquals("[right|picture|, right|picture|]", bubbles().toString().replaceAll("\\d\\d:\\d\\d", ""));
    }

    @Test
    public void viewPictureAndColleaguePhotoFullSize() throws Exception {
        String me = startAs("Anna");
        // The picture of the message and the colleague's profile photo are put where the app reads
        // stored files, under the bucket folder.
        storeFile("2026-01-01/p.jpg");
        storeFile("EMPLOYEE_PROFILE/" + GIULIA + ".jpeg");
        String room = pushRoom(me, "Anna Rossi", GIULIA, "Giulia Bianchi");
        pushMessage(room, GIULIA, null, "gs://media-bucket.example/2026-01-01/p.jpg", new Date());
        openChatList();
        tapRow(TestApp.waitForText(main, "Giulia Bianchi"));
        TestApp.waitUntil(() -> bubbles().size() == 1);
        // The first bubble's image view, which Picasso fills once the file loads.
        ImageView picture = ((LinearLayout) main.findViewById(R.id.llMessages)).getChildAt(0).findViewById(R.id.img_message_body);
        // Picasso's fit() waits for a drawn frame.
        TestApp.waitUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return picture.getDrawable() != null;
        });

        picture.performClick();
        assertEquals(storageUri("2026-01-01/p.jpg"), fullImageUrl());
        main.onBackPressed();
        TestApp.waitUntil(() -> bubbles().size() == 1);

        main.findViewById(R.id.img_profile).performClick();
        // The header avatar opens the colleague's profile photo in the same full-size screen.
        assertEquals(storageUri("EMPLOYEE_PROFILE/" + GIULIA + ".jpeg"), fullImageUrl());
    }

    @Test
    public void deleteConversationBySwipe() throws Exception {
        String me = startAs("Anna");
        pushRoom(me, "Anna Rossi", GIULIA, "Giulia Bianchi");
        String luca = pushRoom(me, "Anna Rossi", LUCA, "Luca Verdi");
        openChatList();
        TestApp.waitUntil(() -> rows().size() == 2);

        // Swiping the row away removes it from the list and its room from the database; the other
        // room stays.
        swipe(TestApp.waitForText(main, "Luca Verdi"));
        TestApp.waitUntil(() -> rows().size() == 1);
        // A room with no messages shows an empty preview and time.
        assertEquals("[Giulia Bianchi||]", rows().toString());
        assertEquals(1, myRooms(me).size());
        assertTrue(!myRooms(me).containsKey(luca));
    }

    @Test
    public void leaveRoomBackToListAndLoneRoomToChatList() throws Exception {
        String me = startAs("Anna");
        pushRoom(me, "Anna Rossi", GIULIA, "Giulia Bianchi");
        openChatList();
        tapRow(TestApp.waitForText(main, "Giulia Bianchi"));
        TestApp.waitUntil(() -> current() instanceof FragmentChatRoom);
        main.findViewById(R.id.img_back).performClick();
        TestApp.waitUntil(() -> current() instanceof ChatFragment);
        assertEquals("[Giulia Bianchi||]", rows().toString());
        // Back from a room restores the chat list and the bottom navigation.
        assertTrue(main.findViewById(R.id.navigation).isShown());

        // A room opened alone, from the notification of a chat push, goes back to the chat list.
        String room = pushRoom(GIULIA, "Giulia Bianchi", me, "Anna Rossi");
        // The data a chat push carries: its kind, the notification text and the room's key and
        // members.
        Map<String, String> push = new HashMap<>();
        push.put("type", "CHAT");
        push.put("title", "Giulia Bianchi");
        push.put("body", "Ciao");
        push.put("room_key", room);
        push.put("room_senderId_1", GIULIA);
        push.put("room_senderId_2", me);
        push.put("room_senderUtente_1", "Giulia Bianchi");
        push.put("room_senderUtente_2", "Anna Rossi");
        // The service posts a notification; its content intent is then used to start the activity
        // afresh, as a tap on it would.
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage(push));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        running.pause().stop().destroy();
        running = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        main = running.get();
        TestApp.waitUntil(() -> current() instanceof FragmentChatRoom);
        // The room is the only back stack entry, so back has nothing below it and must open the
        // chat list itself.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        main.findViewById(R.id.img_back).performClick();
        TestApp.waitUntil(() -> current() instanceof ChatFragment);
        TestApp.waitForText(main, "Giulia Bianchi");
    }

    // ---- rules the jobs rest on ----

    @Test
    public void aRoomArrivingAfterReturningFromARoomIsListedOnce() throws Exception {
        String me = startAs("Anna");
        pushRoom(me, "Anna Rossi", GIULIA, "Giulia Bianchi");
        openChatList();
        tapRow(TestApp.waitForText(main, "Giulia Bianchi"));
        TestApp.waitUntil(() -> current() instanceof FragmentChatRoom);
        main.findViewById(R.id.img_back).performClick();
        // One row before the new room comes in; a room that arrives now must add exactly one row.
        TestApp.waitUntil(() -> rows().size() == 1);

        pushRoom(LUCA, "Luca Verdi", me, "Anna Rossi");
        // Waits for at least two rows, so a duplicate row shows up as a wrong list instead of a
        // timeout.
        TestApp.waitUntil(() -> rows().size() >= 2);
        assertEquals("[Luca Verdi||, Giulia Bianchi||]", rows().toString());
    }

    @Test
    public void swipeWhileOldSearchTextFiltersDeletesTheSwipedRoom() throws Exception {
        String me = startAs("Anna");
        String luca = pushRoom(me, "Anna Rossi", LUCA, "Luca Verdi");
        openChatList();
        TestApp.waitUntil(() -> rows().size() == 1);
        ImageView icon = main.findViewById(R.id.img_search_sezione);
        icon.performClick();
        TestApp.waitForText(main, "Giulia Bianchi");
        // Filters the search list, then closes search while the text stays in the field.
        type("Luca");
        icon.performClick();
        String sara = pushRoom(SARA, "Sara Esposito", me, "Anna Rossi");
        // The room that arrives after that does not show; only the swiped row's room may be
        // deleted.
        TestApp.waitUntil(() -> rows().toString().equals("[Luca Verdi||]"));

        swipe(TestApp.waitForText(main, "Luca Verdi"));
        // The delete hits the room under the finger, not the row with the same position in the
        // full list.
        TestApp.waitUntil(() -> !myRooms(me).containsKey(luca));
        assertTrue(myRooms(me).containsKey(sara));
        assertEquals("[]", rows().toString());
    }

    @Test
    public void aDeletedRoomIsNotReopenedFromAnIdea() throws Exception {
        String me = startAs("Anna");
        openIdeaChat("Luca Verdi");
        String first = currentRoomKey();
        main.findViewById(R.id.img_back).performClick();
        // Back from the room shows the idea screen, so the list is opened through the menu.
        openChatList();
        swipe(TestApp.waitForText(main, "Luca Verdi"));
        TestApp.waitUntil(() -> myRooms(me).isEmpty());

        openIdeaChat("Luca Verdi");
        String second = currentRoomKey();
        // Once the room is gone, the idea makes a new room with a new key.
        assertNotEquals(first, second);
        assertTrue(myRooms(me).containsKey(second));
    }

    @Test
    public void nameThatDecodesToWholeBlocksIsShownAsWritten() throws Exception {
        String me = startAs("Anna");
        // The name is stored as plain text in the room, and the list must show it exactly as
        // written.
        pushRoom(me, "Anna Rossi", GIULIA, "Massimiliano Bartolomei");
        openChatList();
        TestApp.waitForText(main, "Massimiliano Bartolomei");
    }

    // ---- steps ----

    /**
     * The user signs in on this device after the previous one signed out (the app's logout clears
     * the preferences) and opens the app once: its home saves the user on the server and keeps
     * the user's profile. Gives the user's sub.
     */
    private String startAs(String name) throws Exception {
        // Only one activity runs at a time; the old one is taken down before signing in someone
        // else.
        if (running != null) {
            running.pause().stop().destroy();
        }
        new SharedPrefSettings(app).removeAllSharedPref();
        // The nanoTime in the email makes every sign-in a new user, even for the same name.
        TestApp.signIn(name.toLowerCase() + System.nanoTime() + "@corp.example", name, "f", "1");
        // The sub from the ID token is the key the app uses for the user in rooms and pushes.
        String sub = AWSMobileClient.getInstance().getTokens().getIdToken().getClaim("sub");
        // Marks the privacy terms accepted for this sub before the app starts.
        new SharedPrefSettings(app).setPrivacyAccept(sub);
        launch();
        // Registration is saved and TokenAuth has the same user; before that the chat screens do
        // not yet know the user.
        TestApp.waitUntil(() -> new SharedPrefSettings(app).isRegistered() && sub.equals(TokenAuth.getInstance().getSubUser()));
        return sub;
    }

    private void launch() {
        // The goTo extra set to home opens the home screen, which saves the user on the server.
        running = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("goTo", "home")).setup();
        main = running.get();
        TestApp.waitUntil(() -> current() instanceof HomeFragment);
    }

    private Fragment current() {
        return TestApp.current(main);
    }

    private void openChatList() {
        main.findViewById(R.id.navigation_chat).performClick();
        TestApp.waitUntil(() -> current() instanceof ChatFragment);
    }

    private void type(String text) {
        ((EditText) main.findViewById(R.id.edt_search)).setText(text);
    }

    private void openFromSearch(String query, String name) {
        main.findViewById(R.id.img_search_sezione).performClick();
        // The colleague list has loaded once a known colleague's name appears, and only then is
        // the query typed.
        TestApp.waitForText(main, "Giulia Bianchi");
        type(query);
        tapRow(TestApp.waitForText(main, name));
        TestApp.waitUntil(() -> current() instanceof FragmentChatRoom);
        assertEquals(name, ((TextView) main.findViewById(R.id.txt_nome_utente)).getText().toString());
    }

    /** From the drawer: ideas, the last approved idea, "write to" its author. */
    private void openIdeaChat(String author) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.idee_in_movimento, 0);
        TestApp.waitUntil(() -> current() instanceof MovingIdeaFragment);
        // The card shows the author's first name only; the full name appears after opening the
        // last idea.
        TestApp.waitForText(main, author.split(" ")[0]);
        main.findViewById(R.id.cl_last_idea).performClick();
        TestApp.waitForText(main, author);
        main.findViewById(R.id.rl_send_chat).performClick();
        TestApp.waitUntil(() -> current() instanceof FragmentChatRoom);
        assertEquals(author, ((TextView) main.findViewById(R.id.txt_nome_utente)).getText().toString());
    }

    private String currentRoomKey() {
        // The current fragment must be the room; its "currentRoom" argument holds the ChatRoom
        // with its key.
        return ((ChatRoom) current().getArguments().getSerializable("currentRoom")).getKey();
    }

    /**
     * Gives the first of the user's rooms missing from before, or fails when no room was added.
     */
    private String newRoom(Map<String, DataSnapshot> before, String me) {
        for (String key : myRooms(me).keySet()) {
            if (!before.containsKey(key)) {
                return key;
            }
        }
        throw new AssertionError("no new room");
    }

    private static void tapRow(View view) {
        // Climbs from the text to the row, the direct child of the RecyclerView; the view must sit
        // in a list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Drags the row left across the screen, as a finger does. */
    private void swipe(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        RecyclerView list = (RecyclerView) view.getParent();
        // Touches at the row's middle height, in list coordinates.
        float y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Starts 10 px from the right edge and moves left a tenth of the width every 10 ms; at
        // width 480 the ten moves go 422, 374, and so on to -10, and the finger lifts at 0 after
        // 110 ms.
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
        // Runs the swipe animation and the delete it starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The chat list rows: name|last message|time. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = main.findViewById(R.id.rcy_chat_attive);
        // A missing or hidden list counts as no rows, so waits on the row count stay false while
        // search covers it.
        if (list == null || !list.isShown()) {
            return rows;
        }
        // Only rows laid out now are read, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txt_nome_cognome)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.last_message_preview)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.hour)).getText());
        }
        return rows;
    }

    /** The room's bubbles: side (left when the avatar comes first)|text or "picture"|time. */
    private List<String> bubbles() {
        List<String> bubbles = new ArrayList<>();
        LinearLayout messages = main.findViewById(R.id.llMessages);
        for (int i = 0; messages != null && i < messages.getChildCount(); i++) {
            ViewGroup bubble = (ViewGroup) messages.getChildAt(i);
            TextView body = bubble.findViewById(R.id.text_message_body);
            // The colleague's bubble starts with the avatar view; the user's own does not.
            bubbles.add((bubble.getChildAt(0).getId() == R.id.image_message_profile ? "left|" : "right|")
                    + (body.getVisibility() == View.VISIBLE ? body.getText()
                    : bubble.findViewById(R.id.img_message_body).getVisibility() == View.VISIBLE ? "picture" : "?") + "|"
                    + ((TextView) bubble.findViewById(R.id.text_message_time)).getText());
        }
        return bubbles;
    }

    /** Picks the menu item of the picture button and gives the activity started for its result. */
    private Intent pickFromMenu(int item) {
        main.findViewById(R.id.imwUploadImage).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the chosen item, as a tap on it would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // The gallery or camera activity the item started for a result.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private String fullImageUrl() {
        // Waits for the full-size screen and for its WebView to load a URL.
        TestApp.waitUntil(() -> current() instanceof ChatFullImageFragment);
        WebView web = main.findViewById(R.id.wv_img);
        TestApp.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private void storeFile(String path) throws Exception {
        // A small PNG, whatever the extension, at the place the app reads the bucket's files from.
        File file = new File(app.getFilesDir(), "softhub-storage/media-bucket.example/" + path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private String storageUri(String path) {
        return Uri.fromFile(new File(app.getFilesDir(), "softhub-storage/media-bucket.example/" + path)).toString();
    }

    /** A room as the app writes it under channels; gives its key. */
    private static String pushRoom(String sub1, String name1, String sub2, String name2) {
        // The same fields the app writes for a private room between two members.
        ChatRoom room = new ChatRoom();
        room.setSenderId_1(sub1);
        room.setSenderUtente_1(name1);
        room.setSenderId_2(sub2);
        room.setSenderUtente_2(name2);
        room.setRoomType("PRIVATE");
        // push() makes a new unique key under channels; the write is not awaited, since later
        // waits watch the screen.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("channels").push();
        ref.setValue(room);
        return ref.getKey();
    }

    /** A message as the sender's app stores it: text encrypted, or the picture's gs:// URL. */
    private static void pushMessage(String room, String sender, String text, String photoURL, Date sent) {
        Map<String, String> message = new HashMap<>();
        message.put("senderId", sender);
        // Stored encrypted, as the app writes it; a picture message leaves text null.
        message.put("text", text == null ? null : GlobalApplication.encryptBase64(text));
        message.put("photoURL", photoURL);
        // The date with time and the time alone are both kept for each message.
        message.put("timestamp_sent", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(sent));
        message.put("time", new SimpleDateFormat("HH:mm").format(sent));
        FirebaseDatabase.getInstance().getReference("channels/" + room + "/messages").push().setValue(message);
    }

    /** The children now under path, read as a listener gets them. */
    private static Map<String, DataSnapshot> children(String path) {
        // Keeps the order in which the children arrive.
        Map<String, DataSnapshot> children = new LinkedHashMap<>();
        ChildEventListener listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previous) {
                children.put(snapshot.getKey(), snapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previous) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previous) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        ref.addChildEventListener(listener);
        // Running the main looper delivers the existing children to onChildAdded before the
        // listener is removed, so the result is a snapshot of this moment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ref.removeEventListener(listener);
        return children;
    }

    /** The rooms under channels where sub is one of the two. */
    private static Map<String, DataSnapshot> myRooms(String sub) {
        // Filters the snapshot of channels; the order stays the order of children.
        Map<String, DataSnapshot> rooms = new LinkedHashMap<>();
        for (Map.Entry<String, DataSnapshot> e : children("channels").entrySet()) {
            ChatRoom room = e.getValue().getValue(ChatRoom.class);
            // Either member slot counts.
            if (sub.equals(room.getSenderId_1()) || sub.equals(room.getSenderId_2())) {
                rooms.put(e.getKey(), e.getValue());
            }
        }
        return rooms;
    }

    /** A server on 127.0.0.1 that keeps each request's path and body and answers with no error. */
    private static HttpServer recorder(List<String> bodies) throws Exception {
        // Port 0 makes the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The "\A" delimiter reads the whole body as one token; an empty body is kept as "".
            try (InputStream in = exchange.getRequestBody(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                bodies.add(exchange.getRequestURI().getPath() + " " + (s.hasNext() ? s.next() : ""));
            }
            // Every request gets 200 with an error flag set to false.
            byte[] reply = "{\"error\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }
}
