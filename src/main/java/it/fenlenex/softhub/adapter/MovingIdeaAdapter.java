/*
 * Shows IdeaDTO rows with a title, the author's name and a profile image, and reports a tapped row
 * to a MovingIdeaClickAdapter. The title colour comes from the hosting activity's theme manager.
 * The context is taken from the fragment at construction and reused on every bind, so the fragment
 * must sit in a SoftBaseActivity.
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
import android.widget.ImageView;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.client.model.IdeaDTO;
import it.fenlenex.softhub.interfacce.MovingIdeaClickAdapter;

import java.util.List;

public class MovingIdeaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<IdeaDTO> ls;

    private Context context;

    private Fragment fragment;

    private MovingIdeaClickAdapter movingIdeaClickAdapter;

    /**
     * Reads fragment.getContext() at once, so the fragment has to be attached before this adapter
     * is built.
     */
    public MovingIdeaAdapter(List<IdeaDTO> ls, Fragment fragment,MovingIdeaClickAdapter movingIdeaClickAdapter) {
        this.ls = ls;

        this.context = fragment.getContext();

        this.fragment = fragment;

        this.movingIdeaClickAdapter=movingIdeaClickAdapter;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_idea, parent, false);
        return new MovingIdeaAdapter.Holder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MovingIdeaAdapter.Holder item = (MovingIdeaAdapter.Holder) holder;
        item.txt_titolo.setText(ls.get(position).getTitle());

        // The cast to SoftBaseActivity throws ClassCastException in any other activity. The colour
        // is read again on every bind, so after a theme change, rows pick up the new colour as
        // they are rebound.
        item.txt_titolo.setTextColor(((SoftBaseActivity) MovingIdeaAdapter.this.context).getThemesManager().getPrimaryColorDark());


        // Joins name and surname with one space; by Java string concatenation, a null part prints
        // as the text "null".
        item.txt_nome_cognome.setText(ls.get(position).getNome() + " " + ls.get(position).getCognome());

        //serve per far cambiare l'immagine dell profilo in base al genere
        GlobalApplication.setProfileImage(item.img,ls.get(position).getSub(), ls.get(position).getGender());

        // The whole row layout takes the tap, and the IdeaDTO at the bound position goes to the
        // callback.
        item.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movingIdeaClickAdapter.onClickList(ls.get(position));
            }
        });


    }

    @Override
    public int getItemCount() {
        return ls.size();
    }


    /**
     * Looks up the profile image, the two text views and the clickable row layout once per
     * inflated row; txt_titolo maps to the view id txt_title.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView img;

        private TextView txt_titolo, txt_nome_cognome;
        private ConstraintLayout row;

        public Holder(@NonNull View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            txt_titolo = itemView.findViewById(R.id.txt_title);

            txt_nome_cognome = itemView.findViewById(R.id.txt_nome_cognome);

            row = itemView.findViewById(R.id.row);
        }
    }
}
