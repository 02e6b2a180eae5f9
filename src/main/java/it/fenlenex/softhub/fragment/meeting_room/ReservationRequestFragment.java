/*
 * Shows the confirmation after a meeting-room reservation is requested, changed or cancelled. The
 * string argument selects the texts: any value shows the new-request title with the modify
 * message, and "annullata" replaces the title and description with the cancelled ones. The single
 * button sends the user back through the activity's back handling.
 */
package it.fenlenex.softhub.fragment.meeting_room;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;

public class ReservationRequestFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout see_prenotation;
    private MainActivity activity;
    private String request;
    private TextView titolo;
    private TextView desc;
    private TextView title_btn;

    public ReservationRequestFragment(){}

    /**
     * The value is stored under "Request" and read back in onCreateView.
     */
    public static ReservationRequestFragment newInstance(String request) {
        ReservationRequestFragment fragment = new ReservationRequestFragment();
        Bundle args = new Bundle();
        args.putString("Request", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_room_request, container, false);

        activity = (MainActivity) getActivity();

        // Needs activity already assigned, because the header colour comes from its theme manager.
        view.findViewById(R.id.relativeLayout2).setBackgroundColor(activity.getThemesManager().getPrimaryColorDark());

        // Assigns the text fields used below, so it must run before any text is set.
        bindView(view);

        request = getArguments().getString("Request");
        //richiesta avvenuta con successo
        titolo.setText(GlobalApplication.getRemoteConfigString("new_meeting"));
        desc.setText(GlobalApplication.getRemoteConfigString("alert_request_modify_msg"));
        title_btn.setText(GlobalApplication.getRemoteConfigString("vedi_prenotazioni"));

        // Matching ignores case; the button label stays the same in both cases.
        if(request.equalsIgnoreCase("annullata")){
            titolo.setText(GlobalApplication.getRemoteConfigString("meeting_deleted"));
            desc.setText(GlobalApplication.getRemoteConfigString("alert_request_cancelled_car_msg"));
        }

        // The image takes the remote config key together with the bundled drawable for the same
        // ImageView.
        GlobalApplication.getRemoteConfigImageViewChaced((ImageView) view.findViewById(R.id.img_reservation_confirm), "ic_reservation_confirm", R.drawable.ic_reservation_confirm);

        see_prenotation.setOnClickListener(this);

        return view;
    }

    /**
     * The button background is cast to GradientDrawable, so the layout must give it a shape
     * drawable; its stroke is recoloured with the theme's light colour.
     */
    private void bindView(View view) {
        see_prenotation = (RelativeLayout) view.findViewById(R.id.see_prenotation);
        GradientDrawable bgShape = (GradientDrawable) see_prenotation.getBackground();
        bgShape.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        title_btn = view.findViewById(R.id.title_btn);
        titolo = (TextView) view.findViewById(R.id.titolo);
        desc = (TextView) view.findViewById(R.id.txt_desc);
    }

    @Override public void onClick(View view) {
        switch (view.getId()){
            // The button leaves this screen through the activity's back handling.
            case R.id.see_prenotation: activity.onBackPressed();
                break;
        }
    }
}
