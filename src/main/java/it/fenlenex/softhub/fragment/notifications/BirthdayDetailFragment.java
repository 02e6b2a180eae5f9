/*
 * Shows a list of birthday entries that arrive as one JSON array string. newInstance stores the
 * string in the fragment arguments under "json". onCreateView reads it back, parses it with Gson
 * into CompleanniJSON records and copies them into a list. That list goes to a
 * BirthdayNotificationAdapter on the RecyclerView.
 */
package it.fenlenex.softhub.fragment.notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.BirthdayNotificationAdapter;
import it.fenlenex.softhub.dto.CompleanniJSON;

import java.util.ArrayList;
import java.util.List;

public class BirthdayDetailFragment extends Fragment {

    private TextView textView;

    private RecyclerView rcy;
    private List<CompleanniJSON> list = new ArrayList<>();
    private BirthdayNotificationAdapter adapter;

    private String compleanni;

    private MainActivity activity;

    /**
     * The JSON must be an array of objects Gson can map to CompleanniJSON. Keeping it in the
     * arguments Bundle lets the system rebuild the fragment with the same data.
     */
    public static BirthdayDetailFragment newInstance(String compleanni) {
        BirthdayDetailFragment fragment = new BirthdayDetailFragment();
        Bundle args = new Bundle();
        args.putString("json", compleanni);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_birthday_detail, container, false);
        activity = (MainActivity) getActivity();
        // bindView reads theme colours from activity, so it must run after activity is assigned on
        // the line above.
        bindView(view);

        compleanni = getArguments().getString("json");
        // An empty array "[]" yields a zero-length array, an empty list and an empty RecyclerView.
        CompleanniJSON[] birthdays = new Gson().fromJson(compleanni, CompleanniJSON[].class);
        list = new ArrayList<>();
        for(CompleanniJSON p: birthdays){
            list.add(p);
        }

        // The adapter gets the fragment twice and its host activity, alongside the freshly built
        // list that replaces the field's initial empty list.
        adapter = new BirthdayNotificationAdapter(list, this ,activity, this);
        rcy.setAdapter(adapter);

        return view;
    }

    private void bindView(View view) {
        textView = (TextView) view.findViewById(R.id.textView);
        textView.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        textView.setText(GlobalApplication.getRemoteConfigString("menu_item_notification"));

        rcy = (RecyclerView) view.findViewById(R.id.rcy_birthday);
    }
}
