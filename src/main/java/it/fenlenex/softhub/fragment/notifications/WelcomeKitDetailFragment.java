/*
 * Shows a fixed welcome-kit page whose texts come from remote config strings and whose colours
 * come from the activity's theme manager. onCreateView binds and styles the views and hides the
 * activity's floating button. It also registers the fragment as the click listener of the
 * button-shaped layout, and tapping that layout acts like pressing back.
 */
package it.fenlenex.softhub.fragment.notifications;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;

public class WelcomeKitDetailFragment extends Fragment implements View.OnClickListener {
    private TextView titolo, subtitle, data;
    private TextView desc1, desc2;

    private RelativeLayout rl_ritira_pacco;
    private TextView titolo_card_2;
    private TextView txt_btn;

    private MainActivity activity;

    /**
     * These belong to the activity's layout and are found through the activity, so the visibility
     * changed here outlasts this fragment's view.
     */
    private FloatingActionButton fab;
    private ConstraintLayout fab_layout;

    private RelativeLayout rel_layout_welkome_kit;

    /**
     * Takes no arguments; everything shown is read from remote config and the theme in bindView.
     */
    public static WelcomeKitDetailFragment newInstance() {
        return new WelcomeKitDetailFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_welcome_kit_detail, container, false);
        activity = (MainActivity) getActivity();
        // bindView reads the floating button and theme colours through activity, so activity must
        // be assigned first.
        bindView(view);

        // Hides the activity's floating button while this page is shown; onDestroyView makes it
        // visible again.
        fab.setVisibility(View.GONE);
        fab_layout.setVisibility(View.GONE);

        rl_ritira_pacco.setOnClickListener(this);

        return view;
    }

    private void bindView(View view) {
        fab = (FloatingActionButton) activity.findViewById(R.id.floatingActionButton);
        fab_layout = (ConstraintLayout) activity.findViewById(R.id.fab_layout);

        rl_ritira_pacco = (RelativeLayout) view.findViewById(R.id.rlt_ritira_pacco);
        GradientDrawable gradientDrawable;
        // The cast requires the layout's background to be a GradientDrawable. setStroke then
        // outlines it with the stroke_radius_btn dimension in the light primary colour.
        gradientDrawable  = (GradientDrawable) rl_ritira_pacco.getBackground();
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());

        rel_layout_welkome_kit = (RelativeLayout) view.findViewById(R.id.rel_layout_welkome_kit);
        rel_layout_welkome_kit.setBackgroundColor(activity.getThemesManager().getPrimaryColorDark());

        desc1 = (TextView) view.findViewById(R.id.desc1);
        desc2 = (TextView) view.findViewById(R.id.desc2);

        titolo = (TextView) view.findViewById(R.id.titolo);
        subtitle = (TextView) view.findViewById(R.id.subtitle);
        data = (TextView) view.findViewById(R.id.data);
        data.setTextColor(activity.getThemesManager().getPrimaryColorDark());

        titolo_card_2  = (TextView) view.findViewById(R.id.titolo_card_2);

        txt_btn  = (TextView) view.findViewById(R.id.txt_btn);
        // The button text and the second card title both show the same "welcome_kit_msg_ritirato"
        // string.
        txt_btn.setText(GlobalApplication.getRemoteConfigString("welcome_kit_msg_ritirato"));

        titolo.setText(GlobalApplication.getRemoteConfigString("welcome_kit_title"));
        data.setText(GlobalApplication.getRemoteConfigString("welcome_kit_msg"));
        titolo_card_2.setText(GlobalApplication.getRemoteConfigString("welcome_kit_msg_ritirato"));
        titolo_card_2.setTextColor(activity.getThemesManager().getPrimaryColorDark());

        desc1.setText(GlobalApplication.getRemoteConfigString("welcome_discover_msg"));
        desc2.setText(GlobalApplication.getRemoteConfigString("welcome_discover_how_to_msg"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fab.setVisibility(View.VISIBLE);
        fab_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rlt_ritira_pacco){
            // The page is opened with addToBackStack, so the back press pops it and returns to the
            // notification list.
            activity.onBackPressed();
        }
    }
}
