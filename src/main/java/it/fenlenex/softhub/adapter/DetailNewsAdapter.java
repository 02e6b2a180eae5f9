/*
 * Shows one banner image per news item, loaded by Picasso from the item's banner URL, and lets
 * callers read the NewsSmartDTO at a position through getItem.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.client.model.NewsSmartDTO;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.util.List;

public class DetailNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    Fragment fragment;
    List<NewsSmartDTO> list;

    public DetailNewsAdapter(List<NewsSmartDTO> list, Fragment fragment) {
        this.list = list;
        this.fragment = fragment;
        this.context = fragment.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview_detail_news, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        Holder holder = ((Holder) viewHolder);

        // fit() scales the image to the ImageView's measured size, and the placeholder shows until
        // loading finishes. All four corners are rounded with radius 15 and no margin.
        Picasso.get()
                .load(list.get(i).getBannerUrl())
                .fit()
                .placeholder(R.drawable.placeholder)
                .transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(holder.img);

    }

    /**
     * Does no bounds check, so position must lie within list.
     */
    public NewsSmartDTO getItem(int position) {
        return list.get(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        ImageView img;

        public Holder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img_detail_news);

        }
    }

}
