/*
 * Binds news items into cards showing title, place, publication date and a rounded logo, with the
 * card border and share button tinted from the hosting activity's theme. Tapping a card reports
 * its position and id through a NewsItemClickAdapter. The share button starts a plain-text send of
 * the news link. Under HomeFragment only the first three items are counted, while any other
 * fragment shows the whole list.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.load.model.GlideUrl;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.client.model.NewsSmartDTO;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.interfacce.NewsItemClickAdapter;
import it.fenlenex.softhub.modules.GlideApp;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<NewsSmartDTO> list;
    Fragment fragment;
    Context context;
    private NewsItemClickAdapter clickItem;

    /**
     * The context is taken from the fragment here and later cast to SoftBaseActivity and used to
     * start activities. The fragment must therefore be attached and hosted by a SoftBaseActivity.
     */
    public NewsAdapter(List<NewsSmartDTO> list, Fragment fragment, NewsItemClickAdapter clickItem) {
        this.list = list;
        this.fragment=fragment;
        this.context= fragment.getContext();
        this.clickItem=clickItem;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_news, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        Holder item = (Holder) holder;
        item.txt_news.setText(list.get(position).getTitolo());
        item.txt_luogo.setText(list.get(position).getLuogo());
        item.date_news.setText(list.get(position).getDataPubblicazioneRss());

        // Glide loads the logo URL with all corners rounded at radius 8 and no margin, and shows
        // the placeholder drawable until the image is ready.
        GlideApp.with(this.context).load(new GlideUrl(list.get(position).getLogoUrl()))
                .transform(new RoundedCornersTransformation(8, 0, RoundedCornersTransformation.CornerType.ALL))
                .placeholder(R.drawable.placeholder).into(item.img);


        // Only the card's stroke is themed; the dark primary colour is read from the activity on
        // each bind.
        item.rlt.setStrokeColor(((SoftBaseActivity)this.context).getThemesManager().getPrimaryColorDark());

        // The icon takes the light primary colour and its background the dark one, so the icon
        // stands out against its own background.
        item.share.setColorFilter(((SoftBaseActivity)this.context).getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
        item.share.getBackground().setColorFilter(((SoftBaseActivity)this.context).getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);

        // The callback gets both the adapter position and the item's id, so the receiver can act
        // on either.
        item.rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               NewsAdapter.this.clickItem.clicked(position,NewsAdapter.this.list.get(position).getId());
            }
        });

        // Sets the share icon through GlobalApplication with the key share_ic and
        // R.drawable.ic_share. The ImageView's colour filter set above applies to whichever
        // drawable it ends up showing.
        GlobalApplication.getRemoteConfigImageViewChaced(item.share,"share_ic", R.drawable.ic_share);

        item.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an ACTION_SEND intent that carries the item's link as plain text. It is
                // started from the stored activity context without a chooser, so the system's
                // usual resolution of send intents applies.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, NewsAdapter.this.list.get(position).getLink());
                sendIntent.setType("text/plain");
                NewsAdapter.this.context.startActivity(sendIntent);
            }
        });


    }


    @Override
    public int getItemCount() {

        // For example, with 5 news under HomeFragment the count is 3, and with 2 news it is 2; any
        // other fragment gets all 5.
        if(fragment instanceof HomeFragment){
            // the home page shows at most the first three news
            return Math.min(3, list.size());
        }else {
            return list.size();
        }

    }


    /**
     * Looks up the logo, the share button, the three text views and the card once per inflated
     * view; rlt is the card that gets the stroke colour and takes the tap.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView img,share;
        TextView txt_news,date_news,txt_luogo;
        MaterialCardView rlt;


        public Holder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_news);
            share=itemView.findViewById(R.id.share);
            txt_news=itemView.findViewById(R.id.txt_news);
            date_news=itemView.findViewById(R.id.txt_date_news);
            txt_luogo=itemView.findViewById(R.id.txt_luogo_news);

            rlt=itemView.findViewById(R.id.rl_card_news);
        }
    }

}
