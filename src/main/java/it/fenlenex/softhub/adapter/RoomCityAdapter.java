/*
 * Shows office cities as pill-shaped buttons and highlights the selected one. The listener hears
 * about the selection from taps and also whenever the highlighted row is bound. The highlight
 * follows an office id, so it stays with the same office even if positions change. In registration
 * mode the highlight uses a lavender background restyled with the theme's stroke and fill colours,
 * and otherwise a cyan background.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.client.model.SedeDTO;
import it.fenlenex.softhub.interfacce.MeetingRoomCityListener;

import java.util.List;

/**
 * Horizontal list of offices where exactly one is highlighted; selected_sede_id holds an office
 * id, not a list index.
 */
public class RoomCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SedeDTO> list;
    private Context context;
    private MeetingRoomCityListener meetingRoomCityListener;
    /**
     * Picks the highlight style only; selection works the same either way.
     */
    boolean isRegistration = false;
    /**
     * Zero means nothing chosen yet. In that case position 0 is highlighted but the field stays 0
     * until a tap.
     */
    long selected_sede_id;
    public RoomCityAdapter(List<SedeDTO> list, Fragment f, MeetingRoomCityListener meetingRoomCityListener, long selected_sede_id) {
        this.list = list;
        context = f.getContext();
        this.meetingRoomCityListener = meetingRoomCityListener;
        this.selected_sede_id = selected_sede_id;
    }

    /**
     * Same as the first constructor, but also sets the registration style.
     */
    public RoomCityAdapter(List<SedeDTO> list, Fragment f, MeetingRoomCityListener meetingRoomCityListener, long selected_sede_id,boolean isRegistration) {
        this.list = list;
        context = f.getContext();
        this.meetingRoomCityListener = meetingRoomCityListener;
        this.selected_sede_id = selected_sede_id;
        this.isRegistration = isRegistration;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_room_item, parent, false);
        return new RoomHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((RoomHolder) holder).txt_nome_sede.setText(list.get(position).getCitta());

        // with no selection yet, the first city counts as selected
        if(list.get(position).getId().longValue() == selected_sede_id || (selected_sede_id == 0 && position == 0)){
            // Fires on every bind of the highlighted row, so a tap reports the office once in
            // onClick and again when the redraw rebinds it. For example, with ids 5 and 7 and
            // selected_sede_id 0, binding row 0 reports office 5. Tapping 7 reports 7 from the
            // click and again from the rebind.
            meetingRoomCityListener.onSedeSelected(list.get(position));
            ((RoomHolder) holder).rl_room.setBackground(context.getDrawable(isRegistration ? R.drawable.corner_radius_btn_lavender_blue_with_background : R.drawable.corner_radius_btn_cyan_with_background));
            // The casts hold only if the lavender background resource inflates to a
            // GradientDrawable. The stroke width comes from the stroke_radius_btn dimension.
            if (isRegistration){
                ((GradientDrawable) ((RoomHolder) holder).rl_room.getBackground()).setStroke(((RoomHolder) holder).itemView.getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn),((SoftBaseActivity) context).getThemesManager().getPrimaryColorLight());
                ((GradientDrawable) ((RoomHolder) holder).rl_room.getBackground()).setColor(((SoftBaseActivity) context).getThemesManager().getPrimaryColorDark());
            }
            ((RoomHolder) holder).txt_nome_sede.setTextColor(Color.WHITE);
        }else {
            ((RoomHolder) holder).rl_room.setBackground(context.getDrawable(R.drawable.corner_radius_btn_ice_blue_with_background));
            ((RoomHolder) holder).txt_nome_sede.setTextColor(context.getResources().getColorStateList(R.color.brownish_grey));
        }

        ((RoomHolder) holder).rl_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingRoomCityListener.onSedeSelected(list.get(position));
                // The Long id is unboxed here, so an office with a null id throws on tap.
                selected_sede_id = list.get(position).getId();
                // The full redraw is what clears the previous highlight, since each row decides
                // its look from selected_sede_id.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class RoomHolder extends RecyclerView.ViewHolder {
        TextView txt_nome_sede;
        RelativeLayout rl_room;
        public RoomHolder(@NonNull View itemView) {
            super(itemView);
            txt_nome_sede = itemView.findViewById(R.id.txt_nome_sede);
            rl_room = itemView.findViewById(R.id.rl_room);
        }
    }
}
