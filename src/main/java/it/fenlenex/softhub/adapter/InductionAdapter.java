/*
 * Lists ItemDTO entries as clickable cards that show each entry's title. A tapped entry goes to an
 * InductionComunicator, so the caller decides what opening its details means. The adapter reads
 * straight from the list it was given and keeps no copy.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.client.model.ItemDTO;
import it.fenlenex.softhub.interfacce.comunicator.InductionComunicator;

import java.util.List;

public class InductionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ItemDTO> list;
    Fragment fragment;
    Context context;
    private InductionComunicator comunicator;

    /**
     * The fragment must already be attached when this runs, because its context is read once here
     * and kept.
     */
    public InductionAdapter(List<ItemDTO> list, Fragment fragment, InductionComunicator comunicator) {
        this.list = list;
        this.fragment=fragment;
        this.comunicator=comunicator;
        context= fragment.getContext();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_induction_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
     Holder item= (Holder) holder;

     item.title.setText(list.get(position).getTitle());

     // The listener captures the bound position and looks the item up again at tap time, then
     // passes the whole ItemDTO to the communicator.
     item.item_induction.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             comunicator.openInductionDetails(list.get(position));
         }
     });


    }

    @Override
    public int getItemCount() {

      return list.size();
    }



    /**
     * Finds the title text and the card's root layout once per inflated view; the root layout is
     * what takes the click.
     */
    private class Holder extends RecyclerView.ViewHolder {
        TextView title;
        ConstraintLayout item_induction;

        public Holder(View itemView) {
           super(itemView);
           title=itemView.findViewById(R.id.title);
           item_induction=itemView.findViewById(R.id.item_induction);

        }
    }
}
