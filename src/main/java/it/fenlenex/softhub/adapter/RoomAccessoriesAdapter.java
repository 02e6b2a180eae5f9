/*
 * Shows a card per room accessory, each with an icon looked up by resource name and a title.
 * Tapping a card flips that accessory's selected flag on the DTO itself and redraws every card.
 * Selected cards are cyan with white icon and text, unselected ones white with a theme-tinted icon
 * and grey text. The caller reads the user's choices back from the same list objects.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.dto.AccessoriesDTO;

import java.util.ArrayList;

public class RoomAccessoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The DTOs are changed in place, since their selected flags carry the user's choices.
     */
    private ArrayList<AccessoriesDTO> list;
    private Context context;

    public RoomAccessoriesAdapter(ArrayList<AccessoriesDTO> list, Fragment f) {
        this.list = list;
        context = f.getContext();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_accessories_item, parent, false);
        return new AccessoriesHolder(itemView);
    }

    /**
     * getImg must name an existing drawable. getIdentifier returns 0 for an unknown name, and
     * getDrawable(0) then throws Resources.NotFoundException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((RoomAccessoriesAdapter.AccessoriesHolder) holder).type.setText(list.get(position).getNome());
        ((RoomAccessoriesAdapter.AccessoriesHolder) holder).img.setImageDrawable(context.getDrawable(context.getResources().getIdentifier(list.get(position).getImg(), "drawable", context.getPackageName())));

        // A null flag is set to false here, because the check below unboxes it and would throw on
        // null.
        if(list.get(position).isSelected() == null){
            list.get(position).setSelected(false);
        }

        if(list.get(position).isSelected()){
            ((RoomAccessoriesAdapter.AccessoriesHolder) holder).card.setCardBackgroundColor(context.getResources().getColor(R.color.bright_cyan));
            ((RoomAccessoriesAdapter.AccessoriesHolder) holder).img.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            ((RoomAccessoriesAdapter.AccessoriesHolder) holder).type.setTextColor(context.getResources().getColorStateList(R.color.white));
        }else{
            ((RoomAccessoriesAdapter.AccessoriesHolder) holder).card.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            // The theme tint needs a SoftBaseActivity, and without one the icon keeps whatever
            // filter it had before.
            if(context != null && context instanceof SoftBaseActivity){
                ((RoomAccessoriesAdapter.AccessoriesHolder) holder).img.setColorFilter(((SoftBaseActivity) context).getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);
            }
            ((RoomAccessoriesAdapter.AccessoriesHolder) holder).type.setTextColor(context.getResources().getColorStateList(R.color.brownish_grey));
        }

        ((RoomAccessoriesAdapter.AccessoriesHolder) holder).card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. This holds because the full redraw
                // after each toggle rebinds every row with fresh positions, as long as the list
                // isn't changed elsewhere.
                list.get(position).setSelected(!list.get(position).isSelected());
                notifyDataSetChanged();
            }
        });
    }

    public class AccessoriesHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView type;
        MaterialCardView card;
        public AccessoriesHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_card);
            type = itemView.findViewById(R.id.txt_title_card);
            card = itemView.findViewById(R.id.card);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
