/*
 * Final screen of a two-step office flow. It shows remote-config texts and a header image chosen
 * by the stored gender, coloured with the host theme. Its button returns home by popping the back
 * stack. The host MainActivity is captured in onAttach and cleared in onDetach. onCreateView reads
 * it through initializeViewByRemote for theme colours and preferences. Popping removes this step,
 * plus the first step whenever a fragment tagged "OfficeFragment1" is still registered.
 */
package it.fenlenex.softhub.fragment.gotoffice;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.utility.SharedPrefSettings;

public class OfficeFragmentStep2 extends Fragment {

    /**
     * Null when the host is not a MainActivity, and again after onDetach. gotoHomeDynamic checks
     * for null; initializeViewByRemote uses it directly, so the view must only be built while
     * attached to a MainActivity.
     */
    private MainActivity mainActivity;

    public static OfficeFragmentStep2 newInstance() {
        OfficeFragmentStep2 fragment = new OfficeFragmentStep2();
        // An empty Bundle is still set, so getArguments() returns a Bundle rather than null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_office_step2, container, false);

        initializeViewByRemote(view);

        view.findViewById(R.id.gotohome_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHomeDynamic();
            }
        });

        return view;
    }


    /**
     * The button's stroke cast needs its background to be a GradientDrawable. Stroke width comes
     * from a dimension resource; labels and stroke share the theme's dark primary colour.
     */
    @SuppressWarnings("ConstantConditions")
    public void initializeViewByRemote(View view) {

        ((AppCompatTextView)view.findViewById(R.id.ok_tv)).setText(GlobalApplication.getRemoteConfigString("lbl_fatto"));
        ((AppCompatTextView)view.findViewById(R.id.ok_tv)).setTextColor(mainActivity.getThemesManager().getPrimaryColorDark());
        ((AppCompatTextView)view.findViewById(R.id.goodwork_tv)).setText(GlobalApplication.getRemoteConfigString("lbl_buon_lavoro"));
        ((AppCompatTextView)view.findViewById(R.id.goodwork_tv)).setTextColor(mainActivity.getThemesManager().getPrimaryColorDark());
        ((AppCompatButton)view.findViewById(R.id.gotohome_bt)).setText(GlobalApplication.getRemoteConfigString("btn_torna_home"));
        ((GradientDrawable) view.findViewById(R.id.gotohome_bt).getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), mainActivity.getThemesManager().getPrimaryColorDark());

        //set images by genre
        AppCompatImageView header_gender_img = (AppCompatImageView) view.findViewById(R.id.header_gender_img);

        // Reads the gender saved in shared preferences. "M" or "m" selects the man image; any
        // other value selects the woman image.
        String genre = new SharedPrefSettings(mainActivity).getGender();
        if(genre.equalsIgnoreCase("M")) {
            GlobalApplication.getRemoteConfigImageViewChaced(header_gender_img, "accoppiamento_effettuato_uomo_ic", R.drawable.ic_office_door_open_man);
        } else {
            GlobalApplication.getRemoteConfigImageViewChaced(header_gender_img, "accoppiamento_effettuato_donna_ic", R.drawable.ic_office_door_open_woman);
        }
    }

    /**
     * Example: with step one under step two, two pops leave the screen that was shown before the
     * flow. With step two pushed alone, one pop is enough.
     */
    private void gotoHomeDynamic() {
        //pop 2 time
        if (mainActivity != null && mainActivity.getSupportFragmentManager() != null) {
            // Pops only when the manager holds at least one fragment.
            if(mainActivity.getSupportFragmentManager().getFragments().size() >= 1) {
                //se c'è il primo step isolato, popper e' step 2, altrimeti e' step1
                //noinspection ConstantConditions
                Fragment step1 = mainActivity.getSupportFragmentManager().findFragmentByTag("OfficeFragment1");
                //pop step2
                mainActivity.getSupportFragmentManager().popBackStack();
                //pop step1 se presente
                if ( step1 != null ) {
                    // step1 was looked up before the first pop, so this second pop depends on the
                    // state at click time.
                    mainActivity.getSupportFragmentManager().popBackStack();
                }
            }
        }
    }
}
