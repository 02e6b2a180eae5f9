/*
 * Robolectric tests that drive MainActivity, each from a newly signed-in user, through the privacy
 * gate, the badge punch search and the gaming carousel. The helper start brings the app up on
 * PrivacyFragment, and acceptPrivacy ticks the box and taps on to HomeFragment. Later steps in
 * each test depend on that order. pickDate and rows drive and read views by id, so each helper
 * must run while its screen is the current one.
 */
package it.fenlenex.softhub;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.fragment.menu_drawer.BadgeFragment;
import it.fenlenex.softhub.fragment.menu_drawer.GamingFragment;
import it.fenlenex.softhub.fragment.menu_drawer.PrivacyFragment;

import static it.fenlenex.softhub.TestApp.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Privacy, badge punches and gaming, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class DrawerJobsTest extends ScreenTest {

    @Test
    public void privacyForcedUntilAcceptedThenReadFromTheDrawer() throws Exception {
        // A new user lands on PrivacyFragment with the confirm box unticked, so the gate is still
        // closed.
        MainActivity main = start("privacy.jobs@corp.example");
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("privacy_text"));
        CheckBox box = main.findViewById(R.id.checkbox_confirm);
        assertFalse(box.isChecked());

        // Tapping on without the tick must raise the alert with the remote text and leave
        // PrivacyFragment in place.
        main.findViewById(R.id.rlt_go_home).performClick();
        assertEquals(GlobalApplication.getRemoteConfigString("alert_privacy_msg"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(current(main) instanceof PrivacyFragment);

        // Once the box is ticked by a real click, the same tap reaches HomeFragment.
        box.performClick();
        main.findViewById(R.id.rlt_go_home).performClick();
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment);

        // A second start goes straight to home, and the privacy screen opened from the drawer must
        // show the box already ticked, so the acceptance outlasts the first activity.
        MainActivity again = TestApp.startMain("login");
        TestApp.waitUntil(() -> current(again) instanceof HomeFragment);
        TestApp.drawer(again, R.id.nav_privacy);
        TestApp.waitUntil(() -> current(again) instanceof PrivacyFragment);
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_confirm)).isChecked());
    }

    @Test
    public void badgePunchesBetweenTwoDatesGroupedByDay() throws Exception {
        MainActivity main = start("badge.punches@corp.example");
        acceptPrivacy(main);
        TestApp.drawer(main, R.id.nav_badge);
        TestApp.waitUntil(() -> current(main) instanceof BadgeFragment);
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("menu_item_badge"));

        // With only the start date set, the search shows the remote error text instead of rows.
        pickDate(main, R.id.edt_date_from, 2026, 10, 27);
        main.findViewById(R.id.img_search).performClick();
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("badge_select_date_error_msg"));

        // The month counts from 0, so 11 is December; the range crosses a month end and the rows
        // show days of both months.
        pickDate(main, R.id.edt_date_to, 2026, 11, 1);
        main.findViewById(R.id.img_search).performClick();
        // Rows are flat text views, a day header followed by its punch times. Three days with 2, 1
        // and 2 times give 3 + 5 = 8 rows.
        TestApp.waitUntil(() -> rows(main).size() == 8);
        assertEquals(Arrays.asList("27/11/2026", "08:55", "17:40", "30/11/2026", "09:10", "01/12/2026", "08:45", "18:05"), rows(main));
    }

    @Test
    public void gamingCarouselFromHomesGioca() throws Exception {
        MainActivity main = start("gaming.jobs@corp.example");
        acceptPrivacy(main);
        // The gaming screen is reached from the home's play button, not from the drawer.
        main.findViewById(R.id.btn_gioca).performClick();
        TestApp.waitUntil(() -> current(main) instanceof GamingFragment);
        RecyclerView carousel = main.findViewById(R.id.rcy_gaming);
        TestApp.waitUntil(() -> carousel.getChildCount() > 0);
        // Snapping is checked through the carousel's fling listener being a LinearSnapHelper.
        assertTrue(carousel.getOnFlingListener() instanceof LinearSnapHelper);
        TextView card = carousel.getChildAt(0).findViewById(R.id.txt_title_game_item);
        assertEquals(GlobalApplication.getRemoteConfigString("menu_item_induction"), card.getText().toString());
        // Each card must be 80% of the screen width, truncated to int: on a screen 1080 px wide
        // that is 864.
        assertEquals((int) (main.getResources().getDisplayMetrics().widthPixels * 0.8f), carousel.getChildAt(0).getWidth());
    }

    /** Signs a new user in and starts the app, which lands on home with the privacy gate over it. */
    private static MainActivity start(String email) throws Exception {
        TestApp.startBackend();
        TestApp.signIn(email, "Marco", "m", "1");
        MainActivity main = TestApp.startMain("login");
        // Returns only once the privacy gate is up, so callers can act on its views at once.
        TestApp.waitUntil(() -> current(main) instanceof PrivacyFragment);
        return main;
    }

    private static void acceptPrivacy(MainActivity main) {
        // A click rather than setChecked, so the box's own click handling runs before the tap on.
        main.findViewById(R.id.checkbox_confirm).performClick();
        main.findViewById(R.id.rlt_go_home).performClick();
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment);
    }

    /** Opens the field's date picker, sets the date (month from 0) and confirms it. */
    private static void pickDate(MainActivity main, int field, int year, int month, int day) {
        main.findViewById(field).performClick();
        // The picker is taken as the latest dialog, so no other dialog may open between the click
        // and this line.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the picker to close lets the chosen date reach the field before the next
        // step.
        TestApp.waitUntil(() -> !picker.isShowing());
    }

    private static List<String> rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rcy_timbrature);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view would be missed; the tall
        // h1280dp configuration leaves room for all of them.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is cast to TextView, so headers and times alike must be plain text rows.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }
}
