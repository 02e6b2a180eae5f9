/*
 * Binds a list of agreement categories to a RecyclerView, one row per category. onCreateViewHolder
 * inflates the category row through the fragment's context. onBindViewHolder sets the category
 * title and rebuilds the nested LinearLayout with one inflated offer row per agreement. The list
 * is held by reference, so later changes to it appear only after the owner notifies the adapter.
 * The fragment's context is used for every inflation.
 */
package it.fenlenex.softhub.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.client.model.AgreementDTO;
import it.fenlenex.softhub.client.model.CategoryDTO;

import java.util.List;

/**
 * One row per agreement category: its name, then each of its agreements with name, offer and
 * place. Every category given must have a non-null agreement list.
 */
public class AgreementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CategoryDTO> list;
    private Fragment fragment;

    public AgreementAdapter(List<CategoryDTO> list, Fragment fragment) {
        this.list = list;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView itself adds the row to parent.
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.row_item_agreement, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        CategoryDTO category = list.get(position);

        holder.category.setText(category.getName());

        // A recycled row still holds the agreements of the category it showed before.
        holder.agreements.removeAllViews();
        // Each agreement adds one child row, so a category with three agreements gets three offer
        // rows under its title. An empty list leaves only the title.
        for (AgreementDTO agreement : category.getAgreementList()) {
            // holder.agreements is passed as parent only to get the right layout params. Because
            // attachToRoot is false, the addView call below attaches each row exactly once.
            View row = LayoutInflater.from(fragment.getContext()).inflate(R.layout.row_item_agreement_offer, holder.agreements, false);
            ((TextView) row.findViewById(R.id.txt_agreement_name)).setText(agreement.getName());
            ((TextView) row.findViewById(R.id.txt_agreement_offer)).setText(agreement.getDescrizioneOfferta());
            ((TextView) row.findViewById(R.id.txt_agreement_position)).setText(agreement.getPosizione());
            holder.agreements.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the title view and the container that the offer rows are added to on each bind.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView category;
        LinearLayout agreements;

        public Holder(View itemView) {
            super(itemView);
            category = itemView.findViewById(R.id.txt_agreement_category);
            agreements = itemView.findViewById(R.id.ll_agreement_list);
        }
    }
}
