/*
 * Robolectric tests of the eat & drink screens reached from the drawer: the office's place list
 * with its three sort orders and its search, the place screen with phone, map, photo and tags, and
 * writing a review. openEatAndDrink signs a user in and, through waitForPlaces, waits for the
 * office chips and three places, which every test relies on. names idles the main looper before
 * reading rows, so assertions see the list after pending UI work. One test points the place
 * opening at a local HttpServer and uses a CountDownLatch to hold its reply until the user has
 * left.
 */
package it.fenlenex.softhub;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.EatAndDrinkAdapter;
import it.fenlenex.softhub.client.model.PlacesDTO;
import it.fenlenex.softhub.fragment.menu_drawer.eat_and_drink.EatAndDrinkReviewFragment;
import it.fenlenex.softhub.fragment.menu_bottom.ChatFullImageFragment;
import me.gujun.android.taggroup.TagGroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Eat & drink: the places of the office, their screen and a new review, from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class EatAndDrinkJobsTest extends ScreenTest {

    /**
     * Names of the three places of the user's office, used to assert the order of the list in each
     * sort.
     */
    private static final String CAFFE = "Caffè Sant'Eustachio";
    private static final String MONTI = "Pizzeria Monti";
    private static final String ENZO = "Trattoria Da Enzo";

    @Test
    public void placesOfTheOfficeInThreeOrdersAndBySearch() throws Exception {
        MainActivity main = openEatAndDrink("ead.list@corp.example");
        TextView filtro = main.findViewById(R.id.txtFiltro);
        assertEquals(GlobalApplication.getRemoteConfigString("distance_sort_title"), filtro.getText().toString());
        // The starting order is by distance.
        assertEquals(Arrays.asList(CAFFE, MONTI, ENZO), names(main));

        // Each right arrow steps to the next order: ascending average, then descending average,
        // which is the ascending order reversed.
        main.findViewById(R.id.imgRight).performClick();
        assertEquals(GlobalApplication.getRemoteConfigString("asc_avg_sort_title"), filtro.getText().toString());
        assertEquals(Arrays.asList(ENZO, CAFFE, MONTI), names(main));
        main.findViewById(R.id.imgRight).performClick();
        assertEquals(Arrays.asList(MONTI, CAFFE, ENZO), names(main));
        // Two left steps from the third order come back to distance, so the arrows walk the three
        // orders both ways.
        main.findViewById(R.id.imgLeft).performClick();
        main.findViewById(R.id.imgLeft).performClick();
        assertEquals(GlobalApplication.getRemoteConfigString("distance_sort_title"), filtro.getText().toString());
        assertEquals(Arrays.asList(CAFFE, MONTI, ENZO), names(main));

        ((SearchView) main.findViewById(R.id.edt_search)).setQuery("TRATT", true);
        TestApp.waitUntil(() -> names(main).equals(Arrays.asList(ENZO)));
    }

    @Test
    public void searchLeavesTheShownListAsItIsUntilItsResultIsShown() throws Exception {
        MainActivity main = openEatAndDrink("ead.search@corp.example");
        // Sorting first makes the shown order differ from the loaded one, so the check below can
        // tell whether filtering reset it.
        main.findViewById(R.id.imgRight).performClick();
        EatAndDrinkAdapter adapter = (EatAndDrinkAdapter) ((RecyclerView) main.findViewById(R.id.rcy_list_ead)).getAdapter();
        // the search's work on its worker thread, run here while the list is shown
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        Filter filter = adapter.getFilter();
        // performFiltering alone computes a result without publishing it, so the adapter must
        // still count the three shown places.
        perform.invoke(filter, "TRATT");
        assertEquals(3, adapter.getItemCount());
        // An empty query must give back the list in the chosen sort, not in the loaded distance
        // order.
        perform.invoke(filter, "");
        assertEquals(Arrays.asList(ENZO, CAFFE, MONTI), adapter.getList().stream().map(PlacesDTO::getName).collect(Collectors.toList()));
    }

    @Test
    public void anotherOfficesPlacesTakeTheChosenSort() throws Exception {
        MainActivity main = openEatAndDrink("ead.office@corp.example");
        // Two right steps choose descending average before another office is picked.
        main.findViewById(R.id.imgRight).performClick();
        main.findViewById(R.id.imgRight).performClick();
        TestApp.click(main, "Milano");
        TestApp.waitUntil(() -> names(main).contains("Bar Centrale"));
        // Waiting for the remaining replies after the new list first shows means the asserted
        // order is the final one.
        TestApp.waitForReplies();
        // Two places in descending average, so the sort chosen before the switch is kept for the
        // new office.
        assertEquals(Arrays.asList("Trattoria Brera", "Bar Centrale"), names(main));
    }

    @Test
    public void placeScreenWithPhotoCallMapTagsAndReviews() throws Exception {
        MainActivity main = openEatAndDrink("ead.place@corp.example");
        openPlace(main, CAFFE);
        TestApp.waitForText(main, "Il miglior caffè della zona.");
        TestApp.waitForText(main, "Giulia Bianchi");
        // With reviews present the empty-reviews text must be absent, and the review count is
        // shown in brackets.
        assertNull(TestApp.text(main, GlobalApplication.getRemoteConfigString("no_review_present_msg")));
        assertNotNull(TestApp.text(main, "(95)"));
        TagGroup tags = main.findViewById(R.id.tag_group);
        // Tags come from the place data, in its order.
        assertArrayEquals(new String[]{"CAFE", "FOOD"}, tags.getTags());

        // Without CALL_PHONE the first tap only asks for it; Robolectric records the request as a
        // started ACTION_REQUEST_PERMISSIONS activity, which is consumed here so the next started
        // activity is the call.
        TestApp.text(main, "+39 06 7654321").performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant the same tap starts ACTION_CALL with a tel: URI built from the number as
        // shown, spaces kept.
        TestApp.text(main, "+39 06 7654321").performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+39 06 7654321", call.getData().toString());

        // Tapping the address opens a geo: URI with latitude and longitude written to six
        // decimals.
        TestApp.text(main, "Piazza di Sant'Eustachio 82, Roma").performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:41.898602,12.475300", map.getData().toString());

        // The header image opens the full image screen, whose WebView is given the place's image
        // URL.
        main.findViewById(R.id.img_header).performClick();
        TestApp.waitUntil(() -> TestApp.current(main) instanceof ChatFullImageFragment);
        assertEquals("file:///softhub/places/rm-caffe-eustachio.jpg", shadowOf((WebView) main.findViewById(R.id.wv_img)).getLastLoadedUrl());

        // back to the list, rebuilt: the arrows still step through exactly three orders
        main.onBackPressed();
        main.onBackPressed();
        // The rebuilt list loads again, so waitForPlaces is needed before the arrows are used.
        waitForPlaces(main);
        // Three right taps from distance give orders 1, 2 and then still 2: the arrows stop at the
        // last order rather than wrapping, and the rebuilt screen must not have added orders.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.imgRight).performClick();
        }
        assertEquals(GlobalApplication.getRemoteConfigString("desc_avg_sort_title"), ((TextView) main.findViewById(R.id.txtFiltro)).getText().toString());
        assertEquals(Arrays.asList(MONTI, CAFFE, ENZO), names(main));
    }

    @Test
    public void reviewNeedsLengthAndRatingThenThePlaceShowsIt() throws Exception {
        MainActivity main = openEatAndDrink("ead.review@corp.example");
        openPlace(main, ENZO);
        // A place without reviews shows the empty-reviews text.
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("no_review_present_msg"));
        main.findViewById(R.id.rl_new_review).performClick();
        TestApp.waitUntil(() -> main.findViewById(R.id.edit_review) != null);
        EditText text = main.findViewById(R.id.edit_review);

        // Four characters are one short of the five needed, so the alert's @@val@@ is filled with
        // 5 - 4 = 1.
        text.setText("Buon");
        main.findViewById(R.id.rl_save_review).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(GlobalApplication.getRemoteConfigString("single_missing_char_count").replace("@@val@@", "1")));

        // Long enough but with no rating, saving shows a toast instead of sending.
        text.setText("Carbonara come si deve.");
        main.findViewById(R.id.rl_save_review).performClick();
        assertEquals("Inserire i dati mancanti", ShadowToast.getTextOfLatestToast());

        ((RatingBar) main.findViewById(R.id.rating_bar_product_stats)).setRating(4);
        // With a rating set the save goes out.
        main.findViewById(R.id.rl_save_review).performClick();
        // taps while the review is on its way send nothing more
        main.findViewById(R.id.rl_save_review).performClick();
        main.findViewById(R.id.rl_save_review).performClick();
        // Once the replies are in, a popup with a button confirms the save; it is found by polling
        // the latest dialog.
        TestApp.waitForReplies();
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rl_popup_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_popup_button).performClick();

        // Closing the popup returns to the place, which now shows the review text and its author.
        TestApp.waitForText(main, "Carbonara come si deve.");
        TestApp.waitForText(main, "Anna Rossi");
        assertNull(TestApp.text(main, GlobalApplication.getRemoteConfigString("no_review_present_msg")));
        TestApp.waitForReplies();
        // Exactly one review row, so the repeated taps posted nothing more.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rcy_review)).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheNewReviewBeforeItIsSavedKeepsThePlaceScreen() throws Exception {
        MainActivity main = openEatAndDrink("ead.leave@corp.example");
        openPlace(main, MONTI);
        main.findViewById(R.id.rl_new_review).performClick();
        TestApp.waitUntil(() -> main.findViewById(R.id.edit_review) != null);
        ((EditText) main.findViewById(R.id.edit_review)).setText("Pizza come a Napoli.");
        ((RatingBar) main.findViewById(R.id.rating_bar_product_stats)).setRating(5);
        // Back is pressed before the save's reply arrives; after the reply the place screen must
        // still be current.
        main.findViewById(R.id.rl_save_review).performClick();
        main.onBackPressed();
        TestApp.waitForReplies();
        assertTrue(TestApp.current(main) instanceof EatAndDrinkReviewFragment);
    }

    @Test
    public void leavingThePlaceBeforeItsReviewsAnswerKeepsTheList() throws Exception {
        MainActivity main = openEatAndDrink("ead.away@corp.example");
        // a backend that answers the reviews with its error flag, once the user has left
        CountDownLatch left = new CountDownLatch(1);
        HttpServer failing = TestApp.answering("{\"error\":true,\"errorCode\":\"500\",\"errorMessage\":\"Errore\"}", left);
        // Only the opening of the place is run against this server's port.
        TestApp.atPort(failing.getAddress().getPort(), () -> openPlace(main, MONTI));
        main.onBackPressed();
        TestApp.waitUntil(() -> main.findViewById(R.id.rcy_list_ead) != null);
        // Counting down only after the list is back makes the error reply arrive once the place
        // screen is gone.
        left.countDown();
        TestApp.waitForReplies();
        // stop(0) closes the server at once, without waiting for open exchanges.
        failing.stop(0);
        // The late error must leave the list with its three places.
        assertEquals(3, names(main).size());
    }

    /** Taps the card of the named place and waits for its screen. */
    private static void openPlace(MainActivity main, String name) {
        // The index in names equals the child index, since both follow the attached children in
        // order, so the place must be on screen.
        TestApp.waitUntil(() -> names(main).contains(name));
        RecyclerView list = main.findViewById(R.id.rcy_list_ead);
        list.getChildAt(names(main).indexOf(name)).findViewById(R.id.cardview).performClick();
        // The remote heading text marks the place screen as shown.
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("ead_collegues_say_what"));
    }

    /** Signs in a user of the Rome office, accepts the privacy gate and opens eat & drink from the drawer. */
    private static MainActivity openEatAndDrink(String email) throws Exception {
        TestApp.startBackend();
        MainActivity main = TestApp.startSignedIn(email, "Anna", "f", "2");
        TestApp.drawer(main, R.id.eat_and_drink);
        // Waiting for the list view first means the fragment's view exists before waitForPlaces
        // reads rcy_sede.
        TestApp.waitUntil(() -> main.findViewById(R.id.rcy_list_ead) != null);
        waitForPlaces(main);
        return main;
    }

    /** Waits for the offices and the places: the list loads for the user's office, and again as its chip is shown selected. */
    private static void waitForPlaces(MainActivity main) throws Exception {
        // The office chips appearing is the first sign of loading; waitForReplies then lets the
        // second load finish, after which exactly three places must show.
        TestApp.waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rcy_sede)).getChildCount() > 0);
        TestApp.waitForReplies();
        assertEquals(3, names(main).size());
    }

    /** The names the place list shows, once the main looper has run. */
    private static List<String> names(MainActivity main) {
        // Idling runs posted UI work, such as a filter's published result, before the children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rcy_list_ead);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each card holds its name in txt_nome_attivita.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_nome_attivita)).getText().toString());
        }
        return names;
    }
}
