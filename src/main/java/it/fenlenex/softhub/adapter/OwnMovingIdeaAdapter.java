/*
 * Lists the user's own moving ideas, one row per IdeaDTO with its title, the name and a colored
 * status dot. Binding picks the dot drawable from the numeric status, and a tap on a row passes
 * that row's idea to the MovingIdeaClickAdapter callback.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.client.model.IdeaDTO;
import it.fenlenex.softhub.interfacce.MovingIdeaClickAdapter;

import java.util.List;

/**
 * Adapter for the own moving idea list
 */
public class OwnMovingIdeaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied; binding and taps both read it by position.
     */
    private List<IdeaDTO> ls;
    private Context context;
    private Fragment f;
    private MovingIdeaClickAdapter movingIdeaClickAdapter;

    public OwnMovingIdeaAdapter(List<IdeaDTO> ideaDTOList, Fragment f, MovingIdeaClickAdapter movingIdeaClickAdapter){
        this.ls = ideaDTOList;
        this.context = f.getContext();
        this.f = f;
        this.movingIdeaClickAdapter = movingIdeaClickAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_own_idea, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder h = (Holder) holder;
        IdeaDTO idea = ls.get(position);
        h.txt_titolo.setText(idea.getTitle());
        h.txt_nome_cognome.setText(idea.getNome() + " " + idea.getCognome());
        // Orange is the default, so any status other than 0, 1 or 2 also shows orange; 1 gives
        // green and 2 gives red.
        int drawable = R.drawable.circular_status_orange;
        switch (idea.getStatus()){
            case 0:
                drawable = R.drawable.circular_status_orange;
                break;
            case 1:
                drawable = R.drawable.circular_status_green;
                break;
            case 2 :
                drawable = R.drawable.circular_status_red;
                break;
        }
        // setBackground exists only from API 16 (Jelly Bean); older devices use
        // setBackgroundDrawable, which sets the same background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            h.rl_status.setBackgroundDrawable(ContextCompat.getDrawable(context, drawable));
        else
            h.rl_status.setBackground((ContextCompat.getDrawable(context, drawable)));
        // The listener reads the idea from the list at the position captured when the row was
        // bound.
        h.row.setOnClickListener(new View.OnClickListener() {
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
     * Finds the row's views once when the holder is created, so binding only sets their content.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_status;
        private TextView txt_titolo;
        private TextView txt_nome_cognome;
        private ConstraintLayout row;

        public Holder(View i) {
            super(i);
            rl_status = i.findViewById(R.id.rl_status);
            txt_titolo = i.findViewById(R.id.txt_title);
            txt_nome_cognome = i.findViewById(R.id.txt_nome_cognome);
            row = i.findViewById(R.id.row);
        }
    }
}
