/*
 * Lists locations by city and highlights the one whose id equals selected_sede_id. Tapping a row
 * reports it to the listener, stores its id and rebinds every row, which moves the highlight.
 * Binding the highlighted row also reports it to the listener, so the listener hears of the
 * selection again on each rebind of that row, including the rebind that follows a tap.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

public class ConventionCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<SedeDTO> list;
    private Context context;
    /**
     * Holds the id of the selected location, compared with each row's getId.
     */
    long selected_sede_id;
    private MeetingRoomCityListener meetingRoomCityListener;
    /**
     * Stays false unless code outside this class changes it. When true, the selected row gets the
     * lavender drawable and theme colors instead of the cyan one.
     */
    boolean isRegistration = false;

    public ConventionCityAdapter(List<SedeDTO> buildingList, Fragment fragment, MeetingRoomCityListener meetingRoomCityListener, long selected_sede_id) {
        this.list = buildingList;
        this.context = fragment.getContext();
        this.meetingRoomCityListener = meetingRoomCityListener;
        this.selected_sede_id = selected_sede_id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview_room_item, parent, false);
        return new RoomHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RoomHolder holder = ((RoomHolder) viewHolder);
        holder.txt_nome_sede.setText(list.get(position).getCitta());
        // Both branches set the background and the text color, so a recycled holder never keeps
        // the highlight of the row it showed before.
        if(list.get(position).getId()==selected_sede_id){
            meetingRoomCityListener.onSedeSelected(list.get(position));
            holder.rl_room.setBackground(context.getDrawable(isRegistration? R.drawable.corner_radius_btn_lavender_blue_with_background:R.drawable.corner_radius_btn_cyan_with_background));
            // In registration mode the selected shape is recolored from the theme: a stroke in the
            // light primary color and a fill in the dark one. The background must be a
            // GradientDrawable for these casts to succeed.
            if(isRegistration) {
                ((GradientDrawable) holder.rl_room.getBackground()).setStroke(holder.itemView.getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn),
                        ((SoftBaseActivity) context).getThemesManager().getPrimaryColorLight());
                ((GradientDrawable) holder.rl_room.getBackground()).setColor(((SoftBaseActivity) context).getThemesManager().getPrimaryColorDark());
            }
            holder.txt_nome_sede.setTextColor(Color.WHITE);
        }
        else {
            holder.rl_room.setBackground(context.getDrawable(R.drawable.corner_radius_btn_ice_blue_with_background));
            holder.txt_nome_sede.setTextColor(context.getResources().getColorStateList(R.color.brownish_grey));
        }
        holder.rl_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position was fixed when the row was bound. notifyDataSetChanged then rebinds all
                // rows, so only the row with the new id is highlighted.
                meetingRoomCityListener.onSedeSelected(list.get(position));
                selected_sede_id = list.get(position).getId();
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

        public RoomHolder(View itemView) {
            super(itemView);
            this.txt_nome_sede = (TextView) itemView.findViewById(R.id.txt_nome_sede);
            this.rl_room = (RelativeLayout) itemView.findViewById(R.id.rl_room);
        }
    }
}
