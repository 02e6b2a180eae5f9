/*
 * Robolectric tests of the home screen and what it opens: the greeting and welcome text, the
 * latest news with sharing and detail, the favourite tiles with their settings screen and drag
 * reordering, and the registration of user and device. setUp starts the backend before each test,
 * and most tests reach home through TestApp.startHome or startSignedIn. The helpers wrap touch and
 * scroll work that needs the main looper clock to move, which touch and waitWithFrames do through
 * ShadowLooper. devicesRegistered counts log lines and serverUser reads the user back through the
 * API, so both check effects beyond the views.
 */
package it.fenlenex.softhub;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.client.api.UserControllerApi;
import it.fenlenex.softhub.client.model.ResponseUser;
import it.fenlenex.softhub.client.model.UserDTO;
import it.fenlenex.softhub.dto.VociMenuDTO;
import it.fenlenex.softhub.fragment.DetailNewsFragment;
import it.fenlenex.softhub.fragment.ReadAllNewsFragment;
import it.fenlenex.softhub.fragment.SettingsFavouriteFunction;
import it.fenlenex.softhub.fragment.induction.InductionFragment;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.fragment.menu_drawer.ConventionFragment;
import it.fenlenex.softhub.fragment.menu_drawer.PrivacyFragment;
import it.fenlenex.softhub.fragment.moving_idea.MovingIdeaFragment;
import it.fenlenex.softhub.simulate.ListeSimulate;
import it.fenlenex.softhub.utility.SaveListIntoSharedPreferences;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

import static it.fenlenex.softhub.TestApp.current;
import static it.fenlenex.softhub.GlobalApplication.getRemoteConfigString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, news and favourite shortcuts, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends ScreenTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test so that each sign-in and screen load gets its replies.
        TestApp.startBackend();
    }

    @Test
    public void homeAfterPrivacyGateGreetsAndShowsLatestNewsTilesBadgeAndOfficeDoor() {
        TestApp.signIn("anna.home@corp.example", "Anna", "f", "1");
        MainActivity main = TestApp.startMain("login");
        TestApp.waitUntil(() -> current(main) instanceof PrivacyFragment);
        ((CheckBox) main.findViewById(R.id.checkbox_confirm)).setChecked(true);
        main.findViewById(R.id.rlt_go_home).performClick();
        RecyclerView news = main.findViewById(R.id.rcy_news);
        // The wait also covers the news adapter, as the fragment can be current before its news
        // have loaded.
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment && news.getAdapter() != null);

        assertNotNull(TestApp.text(main, getRemoteConfigString("greeting_message")));
        assertNotNull(TestApp.text(main, getRemoteConfigString("home_induction_welcome_female_msg")));
        // The home list shows three news items while the full list shows four, as assertAllNews
        // checks.
        assertEquals(3, news.getAdapter().getItemCount());
        TestApp.waitForText(main, "Nuova sede a Napoli");
        RecyclerView tiles = main.findViewById(R.id.rcy_settings_favourite_function);
        // Four favourite tiles by default, with titles shown upper-cased.
        assertEquals(4, tiles.getAdapter().getItemCount());
        assertNotNull(TestApp.text(main, getRemoteConfigString("menu_item_induction").toUpperCase()));
        TextView counter = main.findViewById(R.id.txt_counter);
        // The badge counter is checked only once visible and must hold a positive number.
        TestApp.waitUntil(() -> counter.isShown());
        assertTrue(Integer.parseInt(counter.getText().toString()) > 0);
        // The office door shows for this user; for a user outside the company the next test
        // expects it gone.
        assertTrue(main.findViewById(R.id.bt_gotoffice).isShown());
    }

    @Test
    public void homeOutsideTheCompanyWelcomesByGenderWithoutOfficeDoor() throws Exception {
        MainActivity main = TestApp.startHome("marco.home@example.org", "Marco", "m", "2");
        // The welcome text follows the gender given at sign-in, here the male one.
        assertNotNull(TestApp.text(main, getRemoteConfigString("home_induction_welcome_male_msg")));
        // GONE rather than INVISIBLE, so the button takes no space.
        assertEquals(View.GONE, main.findViewById(R.id.bt_gotoffice).getVisibility());
    }

    @Test
    public void firstHomeRegistersUserAndEveryHomeTheDevice() throws Exception {
        MainActivity main = TestApp.startHome("paolo.reg@corp.example", "Paolo", "m", "3");
        SharedPrefSettings prefs = new SharedPrefSettings(main);
        // Both the registered flag in prefs and one device registration log line are awaited
        // before the server's copy of the user is read.
        TestApp.waitUntil(() -> prefs.isRegistered() && devicesRegistered() == 1);
        UserDTO user = serverUser(TestApp.sub());
        assertEquals("Paolo", user.getName());
        assertEquals("Rossi", user.getLastname());
        assertEquals("m", user.getGender());
        assertEquals(Long.valueOf(3), user.getOffice());
        // The fields the server holds must match the user's data, the office read back as a Long.
        assertEquals("1990-03-05", user.getBirthday());

        main.findViewById(R.id.read_all_news).performClick();
        TestApp.waitUntil(() -> current(main) instanceof ReadAllNewsFragment);
        main.onBackPressed();
        // Returning to home registers the device again, raising the log count from 1 to 2.
        TestApp.waitUntil(() -> devicesRegistered() == 2);
    }

    @Test
    public void allNewsFromHomeTileAndDrawer() throws Exception {
        MainActivity main = TestApp.startHome("eva.news@corp.example", "Eva", "f", "1");
        // The same all-news screen is reached three ways, each from home: the read-all link, the
        // tile at position 1 and the drawer entry.
        main.findViewById(R.id.read_all_news).performClick();
        assertAllNews(main);
        main.onBackPressed();
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment);
        clickTile(main, 1);
        assertAllNews(main);
        main.onBackPressed();
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment);
        TestApp.drawer(main, R.id.news);
        assertAllNews(main);
    }

    @Test
    public void newsDetailLoadsSettledBannerAndSharesLink() throws Exception {
        MainActivity main = TestApp.startHome("ugo.news@corp.example", "Ugo", "m", "1");
        RecyclerView news = main.findViewById(R.id.rcy_news);
        // Sharing from the first home card sends its link as EXTRA_TEXT.
        news.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share).performClick();
        assertShared(main, "https://news.corp.example/1");

        // The card at position 2 opens the detail, whose link ends in 3.
        news.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_card_news).performClick();
        TestApp.waitUntil(() -> current(main) instanceof DetailNewsFragment);
        TestApp.waitForText(main, "Welfare aziendale");
        assertNotNull(TestApp.text(main, "Le novità del piano"));
        assertEquals("Il piano welfare si arricchisce di nuove convenzioni.",
                ((TextView) main.findViewById(R.id.corpo)).getText().toString().trim());
        RecyclerView banners = main.findViewById(R.id.rcy_detail_news);
        TestApp.waitUntil(() -> banners.getAdapter() != null);
        // The detail carries four banners, and the text of the last one is only found once it is
        // scrolled into view.
        assertEquals(4, banners.getAdapter().getItemCount());
        main.findViewById(R.id.share).performClick();
        assertShared(main, "https://news.corp.example/3");

        // smoothScrollToPosition runs over frames, so waitWithFrames moves the clock while
        // waiting.
        banners.smoothScrollToPosition(3);
        waitWithFrames(() -> TestApp.text(main, "Mensa rinnovata") != null);
        assertNotNull(TestApp.text(main, "Nuovi orari e menu"));
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        MainActivity main = TestApp.startSignedIn("rita.tiles@corp.example", "Rita", "f", "1");
        // Tile i must open screens[i] in the default order; home is restored through the bottom
        // bar each time so the next tile can be clicked.
        Class<?>[] screens = {InductionFragment.class, ReadAllNewsFragment.class, ConventionFragment.class, MovingIdeaFragment.class};
        for (int i = 0; i < screens.length; i++) {
            clickTile(main, i);
            Class<?> screen = screens[i];
            TestApp.waitUntil(() -> screen.isInstance(current(main)));
            main.findViewById(R.id.navigation_home).performClick();
            TestApp.waitUntil(() -> current(main) instanceof HomeFragment
                    && ((RecyclerView) main.findViewById(R.id.rcy_settings_favourite_function)).getChildCount() > 0);
        }
    }

    @Test
    public void draggedFavouriteIsSavedAndShownByNextHome() throws Exception {
        MainActivity main = TestApp.startHome("leo.tiles@corp.example", "Leo", "m", "1");
        main.findViewById(R.id.img_settings_favourite_function).performClick();
        TestApp.waitUntil(() -> current(main) instanceof SettingsFavouriteFunction);
        RecyclerView rows = main.findViewById(R.id.rcy_settings);
        // More than two rows must be laid out before the drag can start.
        waitWithFrames(() -> rows.getChildCount() > 2);
        // Dragging row 0 onto row 1 swaps the first two entries, and the new list is saved under
        // ChangeList7 as JSON whose first title is news.
        drag(rows, 0, 1);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getString("ChangeList7", "")
                .startsWith("[{\"titolo\":\"" + getRemoteConfigString("menu_item_news")));

        // The next home reads the saved order, so news becomes the first tile and induction the
        // second.
        main.findViewById(R.id.img_back).performClick();
        RecyclerView tiles = main.findViewById(R.id.rcy_settings_favourite_function);
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment && tiles.getChildCount() > 0);
        assertEquals(getRemoteConfigString("menu_item_news").toUpperCase(),
                ((TextView) tiles.getChildAt(0).findViewById(R.id.txt_title_card)).getText().toString());
        assertEquals(getRemoteConfigString("menu_item_induction").toUpperCase(),
                ((TextView) tiles.getChildAt(1).findViewById(R.id.txt_title_card)).getText().toString());
    }

    @Test
    public void savedFavouritesFewerThanFourShowOneTileEach() throws Exception {
        // Saving only the first three default entries before start shows that home uses the saved
        // list as it is, with no padding to four.
        ArrayList<VociMenuDTO> three = new ArrayList<>(new ListeSimulate().getListVociMenu().subList(0, 3));
        new SaveListIntoSharedPreferences().writeSharedList(RuntimeEnvironment.getApplication(), three);
        MainActivity main = TestApp.startHome("lia.tiles@corp.example", "Lia", "f", "1");
        RecyclerView tiles = main.findViewById(R.id.rcy_settings_favourite_function);
        TestApp.waitUntil(() -> tiles.getChildCount() == 3);
        assertEquals(3, tiles.getAdapter().getItemCount());
    }

    private static void assertAllNews(MainActivity main) {
        // Waits for both the screen and its adapter before counting the four news items.
        TestApp.waitUntil(() -> current(main) instanceof ReadAllNewsFragment);
        RecyclerView all = main.findViewById(R.id.rcy_all_news);
        TestApp.waitUntil(() -> all.getAdapter() != null);
        assertEquals(4, all.getAdapter().getItemCount());
        assertNotNull(TestApp.text(main, getRemoteConfigString("last_news_title")));
    }

    private static void assertShared(MainActivity main, String link) {
        // Reads the next started activity, so each call consumes one share intent, and an earlier
        // unchecked one would be read instead.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // String.valueOf turns a missing extra into the text null, so a missing link fails the
        // equality instead of throwing.
        assertEquals(link, String.valueOf(sent.getCharSequenceExtra(Intent.EXTRA_TEXT)));
    }

    private static void clickTile(MainActivity main, int position) {
        RecyclerView tiles = main.findViewById(R.id.rcy_settings_favourite_function);
        // Scrolling first so the holder exists, as findViewHolderForAdapterPosition gives null for
        // positions not laid out.
        tiles.scrollToPosition(position);
        waitWithFrames(() -> tiles.findViewHolderForAdapterPosition(position) != null);
        // The click goes to the inner card view, not to the item root.
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card).performClick();
    }

    /** Drags a row by its handle down onto the position of another row, as a finger would. */
    private static void drag(RecyclerView rows, int from, int to) {
        View handle = rows.findViewHolderForAdapterPosition(from).itemView.findViewById(R.id.img_reorder);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        // The handle's rectangle is moved into the list's coordinates so the events land on the
        // handle.
        rows.offsetDescendantRectToMyCoords(handle, r);
        float x = r.centerX();
        float y = r.centerY();
        View row = rows.findViewHolderForAdapterPosition(from).itemView;
        // past the target's bottom edge, where ItemTouchHelper swaps the rows
        float end = y + rows.findViewHolderForAdapterPosition(to).itemView.getBottom() - row.getBottom() + row.getHeight() / 2f;
        // For adjacent rows 100 px high, end is y + 100 + 50, so the finger ends 150 px lower; all
        // events share this one down time as a single gesture.
        long t = SystemClock.uptimeMillis();
        touch(rows, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            // Ten equal moves, each followed by 20 ms of looper time, let ItemTouchHelper see a
            // continuous drag.
            touch(rows, t, MotionEvent.ACTION_MOVE, x, y + (end - y) * i / 10);
        }
        touch(rows, t, MotionEvent.ACTION_UP, x, end);
    }

    private static void touch(RecyclerView rows, long downTime, int action, float x, float y) {
        // Each event carries the shared down time and the current time as its event time, with no
        // meta state.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        rows.dispatchTouchEvent(event);
        // Recycled after dispatch, as events from MotionEvent.obtain are pooled; the idle then
        // runs callbacks the move posted.
        event.recycle();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Like TestApp.waitUntil, letting the clock run so that layouts and smooth scrolls go on. */
    private static void waitWithFrames(BooleanSupplier condition) {
        TestApp.waitUntil(() -> {
            // 50 ms of looper time per poll lets layouts and scroll frames go on between checks.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private static int devicesRegistered() {
        int n = 0;
        // Counts lines under the DeviceDto tag that start with Device Registered, one per device
        // registration.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DeviceDto")) {
            n += item.msg.startsWith("Device Registered") ? 1 : 0;
        }
        return n;
    }

    private static UserDTO serverUser(String sub) {
        AtomicReference<ResponseUser> reply = new AtomicReference<>();
        // The error callback does nothing, so only a successful reply ends the wait.
        new UserControllerApi().getUsersBySubUsingGET(sub, TokenAuth.getInstance().getmToken(), reply::set, e -> { });
        TestApp.waitUntil(() -> reply.get() != null);
        // Returns the user carried inside the response.
        return reply.get().getResult();
    }
}
