/*
 * Shows one meeting-room reservation, handed in as a serialized PrenotazioneDTO, and lets the user
 * confirm, edit or cancel it. onCreateView fills every field with text fallbacks, and setButtons
 * decides which of the two actions are visible from the state description and from whether the
 * logged-in user made the request. A click on the main button either sends the confirm and accept
 * calls or opens ReservationModify; a click on the cancel link saves the reservation with a
 * cancelled state and moves to ReservationRequestFragment. progressDialog and statoPrima are set
 * in onClick and read again in the network callbacks, so they are the state shared between a click
 * and its reply.
 */
package it.fenlenex.softhub.fragment.meeting_room;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.client.api.PrenotazioneControllerApi;
import it.fenlenex.softhub.client.model.PartecipanteDTO;
import it.fenlenex.softhub.client.model.PrenotazioneDTO;
import it.fenlenex.softhub.client.model.PrenotazioneResponseDTO;
import it.fenlenex.softhub.client.model.StatoDTO;
import it.fenlenex.softhub.utility.FormatDate;
import it.fenlenex.softhub.utility.TokenAuth;

public class ReservationDetailFragment extends Fragment implements View.OnClickListener, Response.ErrorListener {

    /**
     * Cast from the host in onCreateView; bindView needs it for the theme colours, so it must be
     * set first.
     */
    private MainActivity activity;
    /**
     * Created anew on each click and closed by whichever callback runs; the null checks cover
     * callbacks that run with no dialog assigned.
     */
    private ProgressDialog progressDialog;

    private TextView txt_data;
    private TextView txt_hour;
    private TextView txt_sala;
    private TextView txt_sede;
    private TextView txt_people;
    private TextView txt_finality;
    private TextView txt_accessories;
    private TextView txt_note;
    private TextView name_people;
    private TextView txt_stato;
    private TextView txt_annulla;
    private TextView modifica;
    private TextView title;
    private TextView subtitle;

    private ImageView img_hour;
    private ImageView img_sala;
    private ImageView img_sede;
    private ImageView img_people;
    private ImageView img_finalita;
    private ImageView img_accessori;
    private ImageView img_note;

    private RelativeLayout rlt_modify;

    /**
     * Read from the arguments in onCreateView; the cancel path changes its state field in place
     * and may put it back.
     */
    private PrenotazioneDTO pDTO;
    // The state the reservation had before a cancel was sent.
    private StatoDTO statoPrima;

    /**
     * The state labels come from remote config; the instance fields are read each time a fragment
     * is built, while the static IN_LAVORAZIONE is read once, when the class is first initialised.
     */
    private final String ACCETTATA = GlobalApplication.getRemoteConfigString("meeting_status_accettata");
    private static final String IN_LAVORAZIONE = GlobalApplication.getRemoteConfigString("meeting_status_in_lavorazione");
    private final String DA_CONFERMARE = GlobalApplication.getRemoteConfigString("meeting_status_da_confermare");
    private final String RIFIUTATA = GlobalApplication.getRemoteConfigString("meeting_status_rifiutata");
    private final String ANNULLATA = GlobalApplication.getRemoteConfigString("meeting_status_annullata");

    public ReservationDetailFragment() {}

    /**
     * The reservation is stored under the key "PrenotazioneDTO", the same key onCreateView reads
     * back.
     */
    public static ReservationDetailFragment newInstance(PrenotazioneDTO item) {
        ReservationDetailFragment fragment = new ReservationDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("PrenotazioneDTO", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_room_prenotation_detail, container, false);

        activity = (MainActivity) getActivity();

        bindView(view);

        // Must be read before setButtons and the field filling below, which all use pDTO.
        pDTO = (PrenotazioneDTO) getArguments().getSerializable("PrenotazioneDTO");

        //set button
        setButtons();

        // The server date is converted through FormatDate and shown in the theme's dark colour.
        txt_data.setText(FormatDate.getInstance().serverToCognito(pDTO.getDataRiunione()));
        txt_data.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        String in, out;
        in = pDTO.getOraInizio() != null ? FormatDate.getInstance().formatHoursMinuteFromServer(pDTO.getOraInizio()) : "";
        out = pDTO.getOraFine() != null ? FormatDate.getInstance().formatHoursMinuteFromServer(pDTO.getOraFine()) : "";
        txt_hour.setText(in +" - "+ out);
        // A missing room shows "Non assegnata" and a missing site "Non disponibile"; other missing
        // values show as empty text.
        txt_sala.setText(pDTO.getSala() != null ? pDTO.getSala().getNome() : "Non assegnata");
        txt_sede.setText(pDTO.getSede() != null ? pDTO.getSede().getCitta() : "Non disponibile");
        txt_people.setText(pDTO.getNumeroPartecipanti() != null ? String.valueOf(pDTO.getNumeroPartecipanti()) : "");
        txt_finality.setText(pDTO.getFinalita() != null ? pDTO.getFinalita() : "");
        // A null Boolean counts as not requested. Each chosen word but the last keeps a trailing
        // space, so water and coffee give "Acqua Caffè ".
        StringBuilder accessori = new StringBuilder();
        accessori.append(pDTO.getAcqua() != null && pDTO.getAcqua() ? "Acqua " : "" );
        accessori.append(pDTO.getCaffe() != null && pDTO.getCaffe() ? "Caffè " : "" );
        accessori.append(pDTO.getCancelleria() != null && pDTO.getCancelleria() ? "Cancelleria" : "" );
        txt_accessories.setText(accessori.toString());
        // Nothing requested leaves the builder empty, so the fallback label takes its place.
        if(txt_accessories.getText().toString().isEmpty()) txt_accessories.setText("Nessun accessorio richiesto");
        txt_note.setText( pDTO.getNote() != null ? pDTO.getNote() : "");

        //partecipanti
        if(pDTO.getElencoPartecipanti().size() > 0){
            name_people.setVisibility(View.VISIBLE);
            StringBuilder peopleName = new StringBuilder();
            peopleName.append("Tu, ");
            for(PartecipanteDTO p : pDTO.getElencoPartecipanti())
                peopleName.append(p.getCognomeNome()+", ");
            name_people.setText(peopleName.substring(0, peopleName.length() - 2));
        }

        if(pDTO.getStato() != null){
            txt_stato.setText(pDTO.getStato().getDescrizione());
            // This runs after setButtons and hides the cancel link whenever the description is
            // literally "annullata", apart from the remote config label setButtons compares
            // against.
            if(pDTO.getStato().getDescrizione().equalsIgnoreCase("annullata")) txt_annulla.setVisibility(View.GONE);
        } else {
            txt_stato.setText("Non riconosciuto");
        }

        // Both listeners are set whatever the visibility; a view set to GONE gets no clicks.
        rlt_modify.setOnClickListener(this);
        txt_annulla.setOnClickListener(this);

        return view;
    }

    /**
     * Fills the fixed labels from remote config and tints buttons and icons with the theme
     * colours. The background of rlt_modify is cast to GradientDrawable, so the layout must give
     * it a shape drawable or the cast fails; its stroke is then recoloured in place.
     */
    private void bindView(View view) {
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        modifica = view.findViewById(R.id.modifica);
        title.setText(GlobalApplication.getRemoteConfigString("prenotazione"));
        subtitle.setText(GlobalApplication.getRemoteConfigString("meeting_sala_riunione"));
        modifica.setText(GlobalApplication.getRemoteConfigString("meeting_modify_reservation"));
        
        rlt_modify = view.findViewById(R.id.rlt_modify_prenotation);
        GradientDrawable bgShape = (GradientDrawable) rlt_modify.getBackground();
        bgShape.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        txt_annulla = view.findViewById(R.id.annulla);
        txt_annulla.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        txt_annulla.setText(GlobalApplication.getRemoteConfigString("meeting_cancel_prenotation_label"));
        txt_data = (TextView) view.findViewById(R.id.txt_data);
        txt_hour = (TextView) view.findViewById(R.id.txt_hour);
        txt_sala = (TextView) view.findViewById(R.id.txt_sala);
        txt_sede = (TextView) view.findViewById(R.id.txt_sede);
        txt_people = (TextView) view.findViewById(R.id.txt_people);
        txt_finality = (TextView) view.findViewById(R.id.txt_finality);
        txt_accessories = (TextView) view.findViewById(R.id.txt_accessories);
        txt_note = (TextView) view.findViewById(R.id.txt_note);
        txt_stato = (TextView) view.findViewById(R.id.txt_stato);
        txt_stato.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        name_people = (TextView) view.findViewById(R.id.name_people);

        img_accessori = (ImageView) view.findViewById(R.id.img_accessori);
        img_finalita = (ImageView) view.findViewById(R.id.img_finalita);
        img_hour = (ImageView) view.findViewById(R.id.img_hour);
        img_sala = (ImageView) view.findViewById(R.id.img_sala);
        img_sede = (ImageView) view.findViewById(R.id.img_sede);
        img_people = (ImageView) view.findViewById(R.id.img_people);
        img_note = (ImageView) view.findViewById(R.id.img_note);
        // SRC_IN keeps each icon's shape and replaces its colour with the light primary colour.
        img_hour.setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
        img_sala.setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
        img_sede.setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
        img_people.setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
        img_note.setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
        img_finalita.setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
        img_accessori.setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
    }

    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.rlt_modify_prenotation:
                // The dialog has empty title and message and only blocks the screen while a call
                // is out.
                progressDialog = ProgressDialog.show(getContext(), "", "");
                // The same button confirms when the state is "to be confirmed" and opens the edit
                // screen in every other state; both the confirm and accept calls are sent at once,
                // and whichever reply comes first dismisses the dialog; only the accept reply goes back.
                if(pDTO.getStato() != null && pDTO.getStato().getDescrizione().equalsIgnoreCase(DA_CONFERMARE)){
                    // The confirm reply only closes the dialog or shows the server's error
                    // message; leaving the screen waits for the accept reply.
                    new PrenotazioneControllerApi().confermaMeetingUsingPOST(pDTO.getId(), TokenAuth.getInstance().getmToken(), new Response.Listener<PrenotazioneResponseDTO>() {
                        @Override public void onResponse(PrenotazioneResponseDTO resp) {
                            if(progressDialog != null) progressDialog.dismiss();

                            if(!resp.getError()) {
                            } else {
                                if(progressDialog != null) progressDialog.dismiss();
                                Toast.makeText(activity, resp.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError error) {
                            if(progressDialog != null) progressDialog.dismiss();
                            Log.e("ERRORE VOLLEY","VOLLEY ERROR");
                        }
                    });
                    // The accept call sends the reservation id, the assigned room's id and the
                    // token.
                    new PrenotazioneControllerApi().setMeetingAcceptedUsingPOST(pDTO.getId(), pDTO.getSala().getId(), TokenAuth.getInstance().getmToken(), new Response.Listener<PrenotazioneResponseDTO>() {
                        @Override public void onResponse(PrenotazioneResponseDTO resp) {
                            if(progressDialog != null) progressDialog.dismiss();

                            if(!resp.getError()) {
                                // Leaves this screen once the server has accepted the meeting.
                                activity.onBackPressed();
                            } else {
                                if(progressDialog != null) progressDialog.dismiss();
                                Toast.makeText(activity, resp.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override public void onErrorResponse(VolleyError error) {
                            if(progressDialog != null) progressDialog.dismiss();
                            Log.e("ERRORE VOLLEY","VOLLEY ERROR");
                        }
                    });
                } else {
                    // The dialog opened above is closed at once, because this branch makes no
                    // network call.
                    if(progressDialog != null) progressDialog.dismiss();
                    // The edit screen gets the same reservation object and is added to the back
                    // stack under "ReservationModify".
                    activity.getSupportFragmentManager().beginTransaction().addToBackStack("ReservationModify").replace(R.id.frame_layout, ReservationModify.newInstance(pDTO)).commit();
                }
                break;
            case R.id.annulla:
                // Cancelling sends the whole reservation back with its state replaced by
                // "annullata" and id 5; if the save fails the local object gets its state back.
                progressDialog = ProgressDialog.show(getContext(), "", "");
                // The old state is kept before it is overwritten, so both the error reply and
                // onErrorResponse can put it back.
                statoPrima = pDTO.getStato();
                StatoDTO stato = new StatoDTO();
                stato.setDescrizione("annullata");
                // A fresh StatoDTO carries both the description and the id 5, and the whole
                // reservation is then saved with it.
                stato.setId((long) 5);
                pDTO.setStato(stato);
                // Network failures go to this fragment's onErrorResponse, while server-side errors
                // come back through the listener below.
                new PrenotazioneControllerApi().savePrenotazioneUsingPOST(pDTO,TokenAuth.getInstance().getmToken(),new Response.Listener<PrenotazioneResponseDTO>() {
                    @Override public void onResponse(PrenotazioneResponseDTO resp) {
                        if(progressDialog != null) progressDialog.dismiss();

                        if(!resp.getError()) {
                            // On success the confirmation screen is opened with "annullata", which
                            // makes it show the cancelled texts.
                            activity.getSupportFragmentManager().beginTransaction().addToBackStack("ReservationRequestFragment").replace(R.id.frame_layout, ReservationRequestFragment.newInstance("annullata")).commit();
                        } else {
                            if(progressDialog != null) progressDialog.dismiss();
                            // A refused save puts the earlier state back on pDTO, so the shown
                            // reservation keeps its former state.
                            pDTO.setStato(statoPrima);
                            Log.e("sendRequest", "Response --> " + resp.getErrorCode() + " " + resp.getErrorMessage());
                        }
                    }
                }, this);
                break;
        }
    }

    /**
     * Network failures on the cancel call land here; the dialog is closed so the screen does not
     * stay blocked, and the reservation gets back the state it had.
     */
    @Override public void onErrorResponse(VolleyError error) {
        if(progressDialog != null) progressDialog.dismiss();
        pDTO.setStato(statoPrima);
        // String concatenation turns a missing message or cause into the text "null".
        Log.e("Error", error.getMessage() + " " + error.getCause());
    }

    /**
     * Sets the visibility of the main button and the cancel link from the state. In progress: only
     * the requester sees cancel. Accepted, refused or cancelled: both hidden. To be confirmed: the
     * requester sees the main button relabelled as confirm plus cancel, others see neither. Any
     * other state, or none, shows both with the modify label.
     */
    private void setButtons(){
        // The label is reset first, so only the to-be-confirmed branch changes it.
        modifica.setText(GlobalApplication.getRemoteConfigString("meeting_modify_reservation"));
        // Lower-casing adds nothing, since every comparison below already ignores case. A missing
        // state counts as an unknown one.
        String stato_pren = pDTO.getStato() != null ? pDTO.getStato().getDescrizione().toLowerCase() : "";
        if(stato_pren.equalsIgnoreCase(IN_LAVORAZIONE)){
            // The requester is matched by comparing the stored sub with the logged-in user's sub,
            // ignoring case.
            if(pDTO.getRichiedente().getSub().equalsIgnoreCase(TokenAuth.getInstance().getSubUser())){
                rlt_modify.setVisibility(View.GONE);
                txt_annulla.setVisibility(View.VISIBLE);
            } else {
                rlt_modify.setVisibility(View.GONE);
                txt_annulla.setVisibility(View.GONE);
            }
        } else if(stato_pren.equalsIgnoreCase(ACCETTATA)){
            // Both branches hide both actions, so for an accepted reservation the requester test
            // does not change the result.
            if(pDTO.getRichiedente().getSub().equalsIgnoreCase(TokenAuth.getInstance().getSubUser())){
                rlt_modify.setVisibility(View.GONE);
                txt_annulla.setVisibility(View.GONE);
            } else {
                rlt_modify.setVisibility(View.GONE);
                txt_annulla.setVisibility(View.GONE);
            }
        } else if(stato_pren.equalsIgnoreCase(DA_CONFERMARE)){
            if(pDTO.getRichiedente().getSub().equalsIgnoreCase(TokenAuth.getInstance().getSubUser())){
                rlt_modify.setVisibility(View.VISIBLE);
                modifica.setText(GlobalApplication.getRemoteConfigString("meeting_status_conferma_btn"));
                txt_annulla.setVisibility(View.VISIBLE);
            } else {
                rlt_modify.setVisibility(View.GONE);
                txt_annulla.setVisibility(View.GONE);
            }
        } else if(stato_pren.equalsIgnoreCase(RIFIUTATA) || stato_pren.equalsIgnoreCase(ANNULLATA)){
            rlt_modify.setVisibility(View.GONE);
            txt_annulla.setVisibility(View.GONE);
        } else {
            // Both actions are offered here, and onClick then takes the edit path, since the state
            // is not the to-be-confirmed one.
            rlt_modify.setVisibility(View.VISIBLE);
            txt_annulla.setVisibility(View.VISIBLE);
        }
    }
}
