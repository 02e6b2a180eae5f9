package it.fenlenex.softhub;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.fragment.menu_drawer.PrivacyFragment;
import it.fenlenex.softhub.utility.SharedPrefSettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Eat & drink: the places of the office, their screen and a new review, from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class EatAndDrinkJobsTest {

    private static final String CAFFE = "Caffè Sant'Eustachio";
    private static final String MONTI = "Pizzeria Monti";
    private static final String ENZO = "Trattoria Da Enzo";

    @Test
    public void placesOfTheOfficeInThreeOrdersAndBySearch() throws Exception {
        MainActivity main = openEatAndDrink("ead.list@corp.example");
        try { TestApp.waitUntil(() -> names(main).size() == 3); } finally {
            RecyclerView l = main.findViewById(R.id.rcy_list_ead);
            System.out.println("D " + names(main) + " " + l.getAdapter() + " " + (l.getAdapter() == null ? -1 : l.getAdapter().getItemCount()) + " h=" + l.getHeight() + " shown=" + l.isShown() + " frag=" + main.getSupportFragmentManager().findFragmentById(R.id.frame_layout));
            for (org.robolectric.shadows.ShadowLog.LogItem it : org.robolectric.shadows.ShadowLog.getLogs()) if (it.type >= 6) System.out.println("L " + it.tag + " " + it.msg);
        }
        TextView filtro = main.findViewById(R.id.txtFiltro);

        main.findViewById(R.id.imgRight).performClick();
        assertEquals(GlobalApplication.getRemoteConfigString("asc_avg_sort_title"), filtro.getText().toString());
        assertEquals(Arrays.asList(ENZO, CAFFE, MONTI), names(main));
        main.findViewById(R.id.imgRight).performClick();
        assertEquals(Arrays.asList(MONTI, CAFFE, ENZO), names(main));
        main.findViewById(R.id.imgLeft).performClick();
        main.findViewById(R.id.imgLeft).performClick();
        assertEquals(GlobalApplication.getRemoteConfigString("distance_sort_title"), filtro.getText().toString());
        assertEquals(Arrays.asList(CAFFE, MONTI, ENZO), names(main));

        ((SearchView) main.findViewById(R.id.edt_search)).setQuery("TRATT", true);
        TestApp.waitUntil(() -> names(main).equals(Arrays.asList(ENZO)));
    }

    /** Signs in a user of the Rome office, accepts the privacy gate and opens eat & drink from the drawer. */
    private static MainActivity openEatAndDrink(String email) throws Exception {
        long t0 = System.currentTimeMillis();
        TestApp.startBackend();
        TestApp.signIn(email, "Anna", "f", "2");
        System.out.println("T signIn " + (System.currentTimeMillis() - t0));
        MainActivity first = TestApp.startMain("login");
        System.out.println("T start1 " + (System.currentTimeMillis() - t0));
        TestApp.waitUntil(() -> first.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof PrivacyFragment);
        System.out.println("T privacy " + (System.currentTimeMillis() - t0));
        first.findViewById(R.id.checkbox_confirm).performClick();
        first.findViewById(R.id.rlt_go_home).performClick();
        TestApp.waitUntil(() -> new SharedPrefSettings(first).isRegistered());
        System.out.println("T registered " + (System.currentTimeMillis() - t0));
        MainActivity main = TestApp.startMain("login");
        TestApp.waitUntil(() -> GlobalApplication.getUserDTO() != null);
        System.out.println("T userdto " + (System.currentTimeMillis() - t0));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.eat_and_drink, 0);
        TestApp.waitUntil(() -> main.findViewById(R.id.rcy_list_ead) != null);
        System.out.println("T ead " + (System.currentTimeMillis() - t0));
        return main;
    }

    /** The names the place list shows, once the main looper has run. */
    private static List<String> names(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rcy_list_ead);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_nome_attivita)).getText().toString());
        }
        return names;
    }
}
