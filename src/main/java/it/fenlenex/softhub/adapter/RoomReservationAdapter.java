/*
 * Lists room reservations as cards showing date, time range, office, room, participant count and
 * status, with icons tinted in the theme's light primary colour. Reservations made by the
 * logged-in user get a cyan background, and others get the theme's dark primary colour. Tapping a
 * card replaces the main frame with that reservation's detail fragment and pushes the change on
 * the back stack. The hosting context is cast to SoftBaseActivity for theme colours, so the
 * adapter only works inside such an activity.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.client.model.PrenotazioneDTO;
import it.fenlenex.softhub.fragment.meeting_room.ReservationDetailFragment;
import it.fenlenex.softhub.utility.FormatDate;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.List;

public class RoomReservationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PrenotazioneDTO> list;
    private Context context;
    /**
     * Kept to reach the activity's fragment manager when a card is tapped.
     */
    private Fragment f;

    public RoomReservationAdapter(List<PrenotazioneDTO> list, Fragment f) {
        this.list = list;
        context = f.getContext();
        this.f = f;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_reservation_item, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder row = ((Holder) holder);

        PrenotazioneDTO prenotazione = list.get(position);

        // These casts throw ClassCastException if the fragment's context is not a
        // SoftBaseActivity.
        row.img_sala.setColorFilter(((SoftBaseActivity) context).getThemesManager().getPrimaryColorLight());
        row.img_sede.setColorFilter(((SoftBaseActivity) context).getThemesManager().getPrimaryColorLight());
        row.img_hour.setColorFilter(((SoftBaseActivity) context).getThemesManager().getPrimaryColorLight());
        row.img_partecipanti.setColorFilter(((SoftBaseActivity) context).getThemesManager().getPrimaryColorLight());

        // The server date is converted by FormatDate, and a missing date leaves the field empty.
        row.data.setText(prenotazione.getDataRiunione() != null ? FormatDate.getInstance().serverToCognito(prenotazione.getDataRiunione()) : "");
        row.data.setTextColor(((SoftBaseActivity) context).getThemesManager().getPrimaryColorDark());
        // Each end is formatted separately, and a missing one becomes empty. For example, with no
        // end time the text reads "start - ", and with neither it is " - ".
        String orario = (prenotazione.getOraInizio() != null ? FormatDate.getInstance().formatHoursMinuteFromServer(prenotazione.getOraInizio()) : "") + " - " + (prenotazione.getOraFine() != null ? FormatDate.getInstance().formatHoursMinuteFromServer(prenotazione.getOraFine()) : "");

        // Compares the requester's sub with the logged-in user's sub, ignoring case.
        // getRichiedente and its sub must both be non-null or this throws.
        if (prenotazione.getRichiedente().getSub().equalsIgnoreCase(TokenAuth.getInstance().getSubUser())){
            // A recycled row may still hold the colour filter of someone else's reservation,
            // which would override the tint.
            row.rl_background.getBackground().clearColorFilter();
            // The tint list colours the background cyan for the user's own reservations.
            row.rl_background.setBackgroundTintList(context.getResources().getColorStateList(R.color.bright_cyan));
        }else{
            if(context != null && context instanceof SoftBaseActivity){
                // SRC_IN paints the whole background in the theme colour, keeping only its shape.
                row.rl_background.getBackground().setColorFilter(((SoftBaseActivity) context).getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);
            }
        }

        row.orario.setText(orario);
        // The Italian fallback strings are shown as-is when office, room, count or status is
        // missing.
        row.sede.setText(prenotazione.getSede() != null ? prenotazione.getSede().getCitta() : "Non disponibile");
        row.sala.setText(prenotazione.getSala() != null ? prenotazione.getSala().getNome() : "Non assegnata");
        // A null count shows "0" rather than leaving the field blank.
        row.n_partecipanti.setText(prenotazione.getNumeroPartecipanti() != null ? String.valueOf(prenotazione.getNumeroPartecipanti()) : "0");
        row.stato.setText(prenotazione.getStato() != null ? prenotazione.getStato().getDescrizione() : "Non riconosciuto");

        row.card_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the detail fragment for the reservation captured at bind time. The named
                // back-stack entry lets Back return to this list, and f must still be attached
                // when tapped, or getActivity returns null.
                f.getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("ReservationDetailFragment").replace(R.id.frame_layout, ReservationDetailFragment.newInstance(prenotazione)).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the card's views once so binding doesn't repeat findViewById.
     */
    public class Holder extends RecyclerView.ViewHolder {
        RelativeLayout rl_background;
        ConstraintLayout card_item;
        TextView data;
        TextView orario;
        TextView sede;
        TextView sala;
        TextView n_partecipanti;
        TextView stato;
        ImageView img_hour;
        ImageView img_partecipanti;
        ImageView img_sede;
        ImageView img_sala;

        public Holder(@NonNull View itemView) {
            super(itemView);
            rl_background = itemView.findViewById(R.id.rl_background);
            card_item = itemView.findViewById(R.id.card_item);
            data = itemView.findViewById(R.id.date);
            orario = itemView.findViewById(R.id.txt_hour);
            sede = itemView.findViewById(R.id.txt_sede);
            sala = itemView.findViewById(R.id.txt_sala);
            n_partecipanti = itemView.findViewById(R.id.txt_partecipanti);
            stato = itemView.findViewById(R.id.txt_stato);

            img_hour = itemView.findViewById(R.id.img_hour);
            img_partecipanti = itemView.findViewById(R.id.img_partecipanti);
            img_sede = itemView.findViewById(R.id.img_sede);
            img_sala = itemView.findViewById(R.id.img_sala);

        }
    }
}
