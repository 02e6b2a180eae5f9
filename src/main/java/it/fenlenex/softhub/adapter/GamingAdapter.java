/*
 * Shows each VociMenuDTO in the list as a card in a RecyclerView, filling only its title text. The
 * holder looks up the title view once, so binding only has to set text.
 */
package it.fenlenex.softhub.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.dto.VociMenuDTO;

import java.util.ArrayList;

public class GamingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is stored by reference, so any outside change to it needs a notify call on this
     * adapter before the cards match it.
     */
    private ArrayList<VociMenuDTO> list;

    public GamingAdapter( ArrayList<VociMenuDTO> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_gaming_item, parent, false);
        return new GamingAdapter.Holder(view);
    }

    /**
     * The cast holds because onCreateViewHolder always returns a GamingAdapter.Holder; the
     * position indexes the list directly.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((GamingAdapter.Holder) holder).txt_title_game_item.setText(list.get(position).titolo);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView txt_title_game_item;

        public Holder(@NonNull View itemView) {
            super(itemView);
            txt_title_game_item = itemView.findViewById(R.id.txt_title_game_item);
        }
    }
}
