/*
 * Shows the eat-and-drink places near an office, with an office picker, a search box that filters
 * the list and two arrows that step through three sort orders. After the view is created,
 * onViewCreated loads every office into the picker and, when the user has an office, loads that
 * office's places. Picking another office through onSedeSelected loads its places in the same way.
 * The field count is the shared sort index: it chooses both the label shown in txtFiltro and the
 * comparator used by sortingList. Each newly loaded list is sorted by it right away, so the chosen
 * order carries over to later loads.
 */
package it.fenlenex.softhub.fragment.menu_drawer.eat_and_drink;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.EatAndDrinkAdapter;
import it.fenlenex.softhub.adapter.RoomCityAdapter;
import it.fenlenex.softhub.client.api.EatAndDrinkControllerApi;
import it.fenlenex.softhub.client.api.SedeControllerApi;
import it.fenlenex.softhub.client.model.FindEatAndDrinkBySedeResponseDTO;
import it.fenlenex.softhub.client.model.PlacesDTO;
import it.fenlenex.softhub.client.model.SedeDTO;
import it.fenlenex.softhub.client.model.SedeListResponseDTO;
import it.fenlenex.softhub.interfacce.MeetingRoomCityListener;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EatAndDrinkFragment extends Fragment implements View.OnClickListener
                                                           , MeetingRoomCityListener
                                                           , SearchView.OnQueryTextListener {

    /**
     * The three sort labels come from remote config, and their order in ordinamento gives indexes
     * 0, 1 and 2 of count.
     */
    private     static final String  DISTANCE = GlobalApplication.getRemoteConfigString("distance_sort_title");
    private     static final String  MAX_VOTE = GlobalApplication.getRemoteConfigString("asc_avg_sort_title");
    private     static final String   MIN_VOTE = GlobalApplication.getRemoteConfigString("desc_avg_sort_title");
    private     RecyclerView rcy_sede, rcy_list_ead;

    private     RoomCityAdapter adapterRoom;
    private     MainActivity activity;
    private     EatAndDrinkAdapter adapterEatAndDrink;
    /**
     * Holds the last list received from the server, then the list taken back from the adapter when
     * sorting.
     */
    private     List<PlacesDTO> ls;
    private     View view;
    private     TextView txt_sel_sede, txtFiltro;
    private     TextView txt2, txt_title_balls2;
    private     SearchView edt_search;
    private     ImageView imgLeft;
    private     ImageView imgRight;
    private     FloatingActionButton fab;
    private     ConstraintLayout fab_layout;
    /**
     * The index order must match the cases in sortingList: 0 sorts by distance ascending, 1 by
     * rating ascending and 2 by rating descending.
     */
    private     List<String> ordinamento = Arrays.asList(DISTANCE, MAX_VOTE, MIN_VOTE);
    /**
     * Current sort index, kept in the range 0 to 2 by onClick.
     */
    private     int count = 0;

    /**
     * Needs activity to be set first, since it reads the theme colour and looks up the floating
     * button through it; onCreateView assigns activity just before this call.
     */
    private void bindView(View view){
        edt_search = (SearchView) view.findViewById(R.id.edt_search);
        txt2 = (TextView) view.findViewById(R.id.txt2);
        txt2.setText(GlobalApplication.getRemoteConfigString("ead_title_msg"));
        edt_search.setQueryHint(GlobalApplication.getRemoteConfigString("ead_cerca_locale_placeholder"));
        rcy_sede = (RecyclerView) view.findViewById(R.id.rcy_sede);
        rcy_list_ead = (RecyclerView) view.findViewById(R.id.rcy_list_ead);
        // Places are laid out in a vertical, non-reversed list.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcy_list_ead.setLayoutManager(llm);
        imgLeft = (ImageView) view.findViewById(R.id.imgLeft);
        imgRight = (ImageView) view.findViewById(R.id.imgRight);
        txtFiltro = (TextView) view.findViewById(R.id.txtFiltro);
        this.view = view.findViewById(R.id.view);
        this.view.setBackgroundColor(activity.getThemesManager().getPrimaryColorDark());
        txt_sel_sede = (TextView) view.findViewById(R.id.txt_sel_sede);
        txtFiltro.setText(DISTANCE);
        // fab and fab_layout belong to the activity's layout, not this fragment's view, so hiding
        // them changes the host screen.
        fab = (FloatingActionButton) activity.findViewById(R.id.floatingActionButton);
        fab_layout = (ConstraintLayout) activity.findViewById(R.id.fab_layout);
        txt_title_balls2 = (TextView) view.findViewById(R.id.txt_title_balls2);
        txt_title_balls2.setText(GlobalApplication.getRemoteConfigString("menu_item_eat_and_drink"));
        txt_sel_sede.setText(GlobalApplication.getRemoteConfigString("ead_seleziona_sede"));
    }

    /**
     * The argument bundle is left empty; this fragment reads no arguments.
     */
    public static EatAndDrinkFragment newInstance() {
        EatAndDrinkFragment fragment = new EatAndDrinkFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public EatAndDrinkFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_eat_and_drink, container, false);
        activity = (MainActivity) getActivity();
        bindView(rootView);
        // Hides the activity's floating button and its layout while this screen is shown.
        fab.setVisibility(View.GONE);
        fab_layout.setVisibility(View.GONE);
        // A new view starts on distance sorting.
        count = 0;
        txtFiltro.setText(ordinamento.get(0));

        edt_search.setOnQueryTextListener(this);

        imgRight.setOnClickListener(this);
        imgLeft.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The office picker is filled whether or not the user has an office.
        callSedi();

        // A user with no office gets an empty places list until an office is picked.
        if(GlobalApplication.getUserDTO().getOffice() != null)
            callEatDrink(GlobalApplication.getUserDTO().getOffice().intValue());
    }

    @Override
    public void onClick(View v) {
        // The arrows move count one step without wrapping around. From 0, a tap on the right arrow
        // sets count to 1, shows the second label and sorts by rating ascending. At 2 the right
        // arrow does nothing, and at 0 the left arrow does nothing.
        switch (v.getId()){
            case R.id.imgLeft:
                if(count != 0) {
                    count--;
                    txtFiltro.setText(ordinamento.get(count));
                    sortingList(); }
                break;

            case R.id.imgRight:
                if(count != ordinamento.size()-1) {
                    count++;
                    txtFiltro.setText(ordinamento.get(count));
                    sortingList(); }
                break;
        }
    }

    /**
     * Does nothing until a places response has created the adapter. Otherwise it sorts the list
     * returned by getList with the comparator picked by count, then calls notifyDataSetChanged so
     * the rows are redrawn in the new order.
     */
    private void sortingList(){
        if (adapterEatAndDrink != null) {
            ls = adapterEatAndDrink.getList();
            switch (count){
                case 0:
                    Collections.sort(ls, new Comparator<PlacesDTO>() {
                        public int compare(PlacesDTO o1, PlacesDTO o2) {
                            // Smallest distance value first.
                            return o1.getDistanceValue().compareTo(o2.getDistanceValue());
                        }
                    });
                    break;
                case 1:
                    Collections.sort(ls, new Comparator<PlacesDTO>() {
                        public int compare(PlacesDTO o1, PlacesDTO o2) {
                            // Lowest rating first.
                            return o1.getRating().compareTo(o2.getRating());
                        }
                    });
                    break;
                case 2:
                    Collections.sort(ls, new Comparator<PlacesDTO>() {
                        public int compare(PlacesDTO o1, PlacesDTO o2) {
                            // The operands are swapped compared with case 1, which gives the
                            // highest rating first.
                            return o2.getRating().compareTo(o1.getRating());
                        }
                    });
                    break;
            }
            adapterEatAndDrink.notifyDataSetChanged();
        }
    }

    /**
     * Loads every office using the stored token. A success builds the picker adapter, passing the
     * user's own office and this fragment as the selection listener. Both a server error flag and
     * a network failure are only logged, so the picker stays empty.
     */
    private void callSedi(){
        SedeControllerApi api = new SedeControllerApi();

        api.findAllSedeUsingGET(TokenAuth.getInstance().getmToken(), new Response.Listener<SedeListResponseDTO>() {
            @Override
            public void onResponse(SedeListResponseDTO response) {

                if(!response.getError()){
                    adapterRoom = new RoomCityAdapter(response.getResult(), EatAndDrinkFragment.this, EatAndDrinkFragment.this, GlobalApplication.getUserDTO().getOffice(), false);
                    rcy_sede.setAdapter(adapterRoom);
                }else{
                    Log.e("Error", response.getErrorCode() + " " + response.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.e("Error", e.getMessage() + " "+e.getCause());
            }
        });

    }

    /**
     * i is the office id. Each success replaces the adapter, so any search filter applied to the
     * previous adapter is not carried over. Failures are only logged, and the previous list stays
     * on screen.
     */
    private void callEatDrink(int i){
        EatAndDrinkControllerApi api = new EatAndDrinkControllerApi();

        api.findEatAndDrinkBySedeUsingGET(i, TokenAuth.getInstance().getmToken(), new Response.Listener<FindEatAndDrinkBySedeResponseDTO>() {
            @Override
            public void onResponse(FindEatAndDrinkBySedeResponseDTO response) {
                if(!response.getError()){
                    // A new response replaces the adapter and its list, but count and txtFiltro
                    // are left as they are, so the new list takes the chosen sort.
                    ls = response.getResult();
                    adapterEatAndDrink = new EatAndDrinkAdapter(ls, activity, EatAndDrinkFragment.this);
                    rcy_list_ead.setAdapter(adapterEatAndDrink);
                    // Applies the current count straight away, so the fresh list shows in the
                    // chosen order.
                    sortingList();
                }else{
                    Log.e("Error", response.getErrorCode() + " " + response.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.e("Error", e.getMessage() + " "+e.getCause());
            }
        });

    }

    @Override
    public void onSedeSelected(SedeDTO sedeDTO) {
        // Empties the search box without submitting a query before the new office's places are
        // loaded.
        edt_search.setQuery("",false);
        callEatDrink(sedeDTO.getId().intValue());
    }

    /**
     * Filters the list and drops focus from the search box. Returning false lets the SearchView
     * carry out its default submit action.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        if(adapterEatAndDrink != null)
            adapterEatAndDrink.getFilter().filter(s);
        edt_search.clearFocus();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke; text typed before the first places response is not applied
        // to the list.
        if(adapterEatAndDrink != null)
            adapterEatAndDrink.getFilter().filter(newText);
        return false;
    }

    /**
     * When the hardware keyboard becomes hidden, focus is taken off the search box.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int keyboardState = newConfig.hardKeyboardHidden;

        if (keyboardState == Configuration.HARDKEYBOARDHIDDEN_YES) {
            edt_search.clearFocus();
        }
    }
}
