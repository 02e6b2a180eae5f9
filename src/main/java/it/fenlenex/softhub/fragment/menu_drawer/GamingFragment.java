/*
 * Shows the VociMenuDTO items from ListeSimulate in a horizontal carousel. onCreateView inflates
 * the layout and binds the title and RecyclerView. It then sets a horizontal LinearLayoutManager,
 * a LinearSnapHelper, the GamingAdapter, and a RecycleViewPagerSnap decoration sized from the
 * screen width.
 */
package it.fenlenex.softhub.fragment.menu_drawer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.GamingAdapter;
import it.fenlenex.softhub.dto.VociMenuDTO;
import it.fenlenex.softhub.simulate.ListeSimulate;
import it.fenlenex.softhub.utility.RecycleViewPagerSnap;

import java.util.ArrayList;

public class GamingFragment extends Fragment {

    MainActivity activity;

    private ArrayList<VociMenuDTO> list;
    private TextView txt_title_section;

    private LinearLayoutManager horizontalLayoutManager;
    private SnapHelper snapHelper;
    private GamingAdapter adapter;

    private ImageView img_first, img_second, img_third;

    private RecyclerView rcy_gaming;

    private ImageView profile;
    private String URL_PLACEHOLDER = "http://www.ieeeaustsb.org/files/2017/05/placeholder-female-square.png";

    /**
     * The argument bundle is empty; nothing in this fragment reads arguments.
     */
    public static GamingFragment newInstance() {

        GamingFragment fragment = new GamingFragment();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gaming, container, false);

        // bindView needs only the inflated view, so it can run before activity is assigned.
        bindView(view);

        // activity is needed below to read the display width.
        activity = (MainActivity) getActivity();

        list = new ListeSimulate().getListVociMenu();

        // The false argument keeps items in normal left-to-right order rather than reversed.
        horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        rcy_gaming.setLayoutManager(horizontalLayoutManager);

        snapHelper = new LinearSnapHelper();

        snapHelper.attachToRecyclerView(rcy_gaming);

        adapter = new GamingAdapter(list);
        rcy_gaming.setAdapter(adapter);

        // Item width is 80% of the screen width in pixels; for example, 1080 px gives 864.0.
        int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
        float itemWidth = displayWidth * 0.8f;
        // An item decoration, while the snapHelper field is the LinearSnapHelper that snaps scrolling
        // to one card.
        RecycleViewPagerSnap itemDecoration = new RecycleViewPagerSnap(itemWidth, 0.01f);

        rcy_gaming.addItemDecoration(itemDecoration);



        return view;

    }

    /**
     * Looks up only the title and the RecyclerView; the other view fields are not assigned here.
     */
    private void bindView(View view) {

        txt_title_section = view.findViewById(R.id.txt_title_section);
        rcy_gaming = view.findViewById(R.id.rcy_gaming);

    }


}
