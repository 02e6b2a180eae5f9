/*
 * Shows favourite menu entries as cards on the homepage. Tapping a card asks the
 * MenuItemClickAdapter to open the fragment named by that entry's nameFragment. The list is taken
 * as given at construction, so its order decides which entries fill the cards.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.dto.VociMenuDTO;
import it.fenlenex.softhub.interfacce.MenuItemClickAdapter;

import java.util.ArrayList;

public class SettingsAdapterHomepage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<VociMenuDTO> list;
    private MenuItemClickAdapter clickItem;

    public SettingsAdapterHomepage(
        ArrayList<VociMenuDTO> list, Fragment fragment, MenuItemClickAdapter clickItem) {
        // Must not be null, because getItemCount calls size on it.
        this.list = list;
        this.context = fragment.getContext();
        this.clickItem = clickItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.cardview_settings_favourite_function, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ((Holder)viewHolder).txt_title_card.setText(list.get(position).titolo.toUpperCase());
        GlobalApplication.loadImageUrlCenterInside(
            ((Holder)viewHolder).img_card,
            list.get(position).imgPath,
                context.getResources()
                .getIdentifier(list.get(position).resourceKey, "drawable", context.getPackageName()));

        ((Holder) viewHolder).card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem.goToFragment(list.get(position).nameFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Shows the first four entries of the ordered list, or all of a shorter one.
        return Math.min(4, list.size());
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView img_card;
        TextView txt_title_card;
        MaterialCardView card;

        public Holder(@NonNull View itemView) {
            super(itemView);
            img_card = itemView.findViewById(R.id.img_card);
            txt_title_card = itemView.findViewById(R.id.txt_title_card);
            card = itemView.findViewById(R.id.card);
        }
    }
}
