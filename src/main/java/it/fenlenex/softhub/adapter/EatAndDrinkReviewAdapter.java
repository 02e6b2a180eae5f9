/*
 * Shows the reviews of a place. Each row has the review text, getNome and getCognome joined by a
 * space, a star rating, and a profile picture set by GlobalApplication.setProfileImage from the
 * review's sub.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.client.model.ReviewDTO;

import java.util.List;

public class EatAndDrinkReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ReviewDTO> list;

    public EatAndDrinkReviewAdapter(List<ReviewDTO> ls, Context context) {
        // The list is kept by reference, so changes the caller makes to it appear after a notify
        // call.
        this.list = ls;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview_eatanddrink_review, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ReviewDTO r = list.get(i);
        Holder holder = ((Holder) viewHolder);
        holder.txtreview.setText(r.getText());
        holder.txtName.setText(r.getNome() + " " + r.getCognome());
        // getRating must not be null, because it is unboxed with floatValue.
        holder.rating.setRating(r.getRating().floatValue());

        GlobalApplication.setProfileImage(holder.imgPofile,r.getSub());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ImageView imgPofile;
        private TextView txtName;
        private RatingBar rating;
        private TextView txtreview;

        public Holder(View itemView) {
            super(itemView);

            imgPofile = itemView.findViewById(R.id.img_profilo);
            txtName = itemView.findViewById(R.id.txt_nome_utente);
            rating = itemView.findViewById(R.id.rating_bar_product_stats);
            txtreview = itemView.findViewById(R.id.txt_review);
        }
    }
}
