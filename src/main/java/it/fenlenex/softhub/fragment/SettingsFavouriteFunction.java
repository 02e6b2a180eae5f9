/*
 * Settings screen that lists menu entries in a RecyclerView whose rows can be dragged and swiped.
 * onCreateView starts from the ListeSimulate list and uses the list stored in shared preferences
 * instead when the stored string is not empty. It hands the list to SettingsAdapter, which is
 * wrapped by SwipeAndDragHelper through an ItemTouchHelper. changeListSuccess, the ChangeList
 * callback, keeps the new list and writes it back to shared preferences. The activity's floating
 * button is hidden when the view is created and shown again on detach.
 */
package it.fenlenex.softhub.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.SettingsAdapter;
import it.fenlenex.softhub.dto.VociMenuDTO;
import it.fenlenex.softhub.interfacce.ChangeList;
import it.fenlenex.softhub.simulate.ListeSimulate;
import it.fenlenex.softhub.utility.SaveListIntoSharedPreferences;
import it.fenlenex.softhub.utility.SwipeAndDragHelper;

import java.util.ArrayList;

public class SettingsFavouriteFunction extends Fragment implements ChangeList {
    private MainActivity activity;
    private FloatingActionButton fab;
    /**
     * Holds the default or the stored list, and is replaced by each list passed to
     * changeListSuccess.
     */
    private ArrayList<VociMenuDTO> list;
    private SettingsAdapter adapter;
    private RecyclerView rcy;
    private ConstraintLayout fab_layout;
    private ConstraintLayout linearLayout;
    private ImageView img_back;
    private SharedPreferences sharedPreferences;

    public static SettingsFavouriteFunction newInstance() {
        return new SettingsFavouriteFunction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_favourite_function, container, false);
        activity = (MainActivity) getActivity();
        bindView(view);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow uses the activity's normal back handling.
                activity.onBackPressed();
            }
        });
        list = new ListeSimulate().getListVociMenu();
        SaveListIntoSharedPreferences write=new SaveListIntoSharedPreferences();
        // A non-empty stored string means a saved list exists, and takeArrayList on the same
        // helper then replaces the default list.
        if(!write.readSharedList(activity.getApplicationContext()).equalsIgnoreCase("")){
            list=write.takeArrayList();
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcy.setLayoutManager(mLayoutManager);
        // The fragment itself is handed to the adapter. As a ChangeList, it is the object whose
        // changeListSuccess receives new lists.
        adapter = new SettingsAdapter(this, this);
        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(adapter);
        // The same ItemTouchHelper is given to the adapter and attached to the RecyclerView, so
        // gestures on the rows go through SwipeAndDragHelper, which wraps the adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeAndDragHelper);
        adapter.setTouchHelper(touchHelper);
        rcy.setAdapter(adapter);
        touchHelper.attachToRecyclerView(rcy);
        adapter.setList(list);
        fab.setVisibility(View.GONE);
        fab_layout.setVisibility(View.GONE);
        return view;
    }

    private void bindView(View view) {
        fab = activity.findViewById(R.id.floatingActionButton);
        fab_layout = activity.findViewById(R.id.fab_layout);
        rcy = view.findViewById(R.id.rcy_settings);
        img_back = view.findViewById(R.id.img_back);
        linearLayout = view.findViewById(R.id.linearLayout);
        linearLayout.setBackgroundColor(activity.getThemesManager().getPrimaryColorDark());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Shows the floating button hidden in onCreateView again, using the references found in
        // bindView.
        fab.setVisibility(View.VISIBLE);
        fab_layout.setVisibility(View.VISIBLE);
        fab = activity.findViewById(R.id.floatingActionButton);
        fab_layout = activity.findViewById(R.id.fab_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void changeListSuccess(ArrayList<VociMenuDTO> list) {
        // Saves the new list with the activity as context, so the next onCreateView finds a
        // non-empty stored string and loads this list in place of the default.
        this.list = list;
        SaveListIntoSharedPreferences write=new SaveListIntoSharedPreferences();
        write.writeSharedList(activity,list);
    }
}
