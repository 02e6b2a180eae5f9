/*
 * Lists the participants chosen for a meeting, each with a name, a round storage photo or gender
 * placeholder, and a remove icon tinted with the theme's dark primary colour. Tapping the icon
 * removes that participant from the adapter's own list and redraws. refresh swaps in a whole new
 * list, and getList returns whichever list is current, so the caller reads the final selection
 * from here.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.client.model.PartecipanteDTO;
import it.fenlenex.softhub.utility.UserListFilteredListener;

import java.util.List;

public class PartecipantModifyRemoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<PartecipanteDTO> list;
    private Context context;
    private FirebaseStorage storage;
    private StorageReference storageRef;
    private UserListFilteredListener listener;

    public PartecipantModifyRemoveAdapter(List<PartecipanteDTO> list, Fragment f, UserListFilteredListener listener) {
        this.list = list;
        this.listener = listener;
        // Fragment.getContext is null when the fragment isn't attached, so the adapter must be
        // built after attachment or binding will fail.
        context = f.getContext();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_partecipant_remove, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartecipanteDTO user = list.get(position);

        String nomeCognome = user.getCognomeNome();
        // Storage path built from the employee id, in the same form as the photo paths in the
        // other participant adapters.
        StorageReference ref = storageRef.child("EMPLOYEE_PROFILE/" + user.getIdDipendente() + ".jpeg");

        // Case-insensitive gender choice: m selects the male placeholder, f the female one, and
        // anything else the external one. A null gender throws.
        Drawable placeholderImg = user.getGender().equalsIgnoreCase("m") ? context.getDrawable(R.drawable.ic_placeholder_maschio) :
                user.getGender().equalsIgnoreCase("f") ? context.getDrawable(R.drawable.ic_placeholder_femmina) :
                        context.getDrawable(R.drawable.ic_placeholder_esterno);

        // The context is later cast to SoftBaseActivity to tint the remove icon, so the hosting
        // activity must be one.
        Glide.with(context).load(ref).placeholder(placeholderImg).apply(RequestOptions.circleCropTransform()).into(((Holder) holder).imgUser);
        ((Holder) holder).txtUser.setText(nomeCognome);

        ((Holder) holder).txtUser.setText(nomeCognome);

        ((Holder) holder).imgRemove.setColorFilter(((SoftBaseActivity) context).getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);

        ((Holder) holder).imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by equality with the participant captured at bind time rather than by
                // position, so the right entry goes even if rows moved since binding. The full
                // redraw then rebinds every row.
                list.remove(user);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * After this call the adapter no longer touches the old list; later removals and getList work
     * on the new one.
     */
    public void refresh(List<PartecipanteDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<PartecipanteDTO> getList() {
        return this.list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imgUser;
        TextView txtUser;
        ImageView imgRemove;
        public Holder(@NonNull View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img);
            txtUser = itemView.findViewById(R.id.txt_nome_cognome);
            imgRemove = itemView.findViewById(R.id.delete);
        }
    }
}
