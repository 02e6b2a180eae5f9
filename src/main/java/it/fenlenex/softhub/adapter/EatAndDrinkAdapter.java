/*
 * Lists places as cards with name, vote count, distance, star rating and a round icon, and filters
 * them by name. Rows come from lsFiltered, which starts as the constructor's list and is replaced
 * in publishResults by each filter result. An empty query publishes all places sorted by distance;
 * any other query publishes the places whose name contains it, in list order. Tapping a card opens
 * the reviews fragment for that place under the back-stack tag EAT_AND_DRINK.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.client.model.PlacesDTO;
import it.fenlenex.softhub.fragment.menu_drawer.eat_and_drink.EatAndDrinkFragment;
import it.fenlenex.softhub.fragment.menu_drawer.eat_and_drink.EatAndDrinkReviewFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EatAndDrinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    private List<PlacesDTO> ls;
    /**
     * These are the rows on screen. getList returns this field, not ls, so callers get the
     * filtered and sorted rows.
     */
    private List<PlacesDTO> lsFiltered;
    private EatAndDrinkFragment fragment;

    public EatAndDrinkAdapter(List<PlacesDTO> ls, Context context,EatAndDrinkFragment fragment) {
        this.ls = ls;
        this.lsFiltered = ls;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview_eatanddrink, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Holder holder = ((Holder) viewHolder);

        PlacesDTO p = lsFiltered.get(i);
        holder.txt_nome_attivita.setText(p.getName());

        // The vote count is wrapped in parentheses, so 12 votes shows as (12).
        holder.txtNumeroRecensioni.setText("("+p.getUserRatingNumberVotes()+")");

        holder.txtDistanza.setText(p.getDistanceText());

        // getRating must not be null, because it is unboxed with floatValue.
        holder.rating_bar_product_stats.setRating(p.getRating().floatValue());

        // Glide loads the place icon with a hamburger placeholder and crops it to a circle.
        Glide.with(context)
                .load(p.getIcon())
                .placeholder(R.drawable.ic_hamburger)
                .centerInside()
                .apply(RequestOptions.circleCropTransform())
                .into(holder.img_attivita);

        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EatAndDrinkReviewFragment eatAndDrinkReviewFragment = EatAndDrinkReviewFragment.newInstance(p);


                FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
                fm.beginTransaction();
                String tag = "EAT_AND_DRINK";
                // With flags 0, popBackStackImmediate pops every entry above the newest one tagged
                // EAT_AND_DRINK, leaves that entry on top and returns true, and the new fragment
                // is then not shown. Only when no entry has that tag is the fragment added under
                // it.
                if (!fm.popBackStackImmediate(tag, 0)) {
                    fm.beginTransaction().replace(R.id.frame_layout,eatAndDrinkReviewFragment, tag).addToBackStack(tag).commit();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list is set, for example after a null constructor argument.
        if(lsFiltered!=null)
            return lsFiltered.size();
        else
            return 0;
    }

    public List<PlacesDTO> getList() {
        return lsFiltered;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                // Runs on a worker thread: the result is built here and shown only by
                // publishResults, on the UI thread.
                List<PlacesDTO> filteredList;
                if (charString.isEmpty()) {
                    // Sorts a copy of the list passed to the constructor, so the list being shown
                    // keeps its order. getDistanceValue must not be null for any place.
                    filteredList = new ArrayList<>(ls);
                    // sort by distance, nearest first
                    Collections.sort(filteredList, new Comparator<PlacesDTO>() {
                        @Override
                        public int compare(PlacesDTO u1, PlacesDTO u2) {
                            return u1.getDistanceValue().compareTo(u2.getDistanceValue());
                        }
                    });
                } else {
                    filteredList = new ArrayList<>();
                    for (PlacesDTO row : ls) {

                        // match on the place name
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the rows on screen are replaced; filtering never changes ls.
                lsFiltered = (List<PlacesDTO>) results.values;
                // refresh the list with filtered data
                Log.e("publishResults","publishResults  "+lsFiltered);
                notifyDataSetChanged();
            }
        };
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView txt_nome_attivita ;
        private ImageView img_attivita;
        private MaterialCardView cardview;
        private RatingBar rating_bar_product_stats;
        private TextView txtNumeroRecensioni;
        private TextView txtDistanza;

        public Holder(View itemView) {
            super(itemView);

            img_attivita = itemView.findViewById(R.id.img_attivita);
            cardview = itemView.findViewById(R.id.cardview);
            txt_nome_attivita = itemView.findViewById(R.id.txt_nome_attivita);
            txtNumeroRecensioni = itemView.findViewById(R.id.txtNumeroRecensioni);
            txtDistanza = itemView.findViewById(R.id.txtDistanza);
            rating_bar_product_stats = itemView.findViewById(R.id.rating_bar_product_stats);

        }
    }
}
