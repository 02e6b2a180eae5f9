/*
 * Shows participants as rows with their name and a round profile photo loaded from Firebase
 * Storage, with a placeholder chosen from the participant's gender. Tapping a row hands that
 * participant to the listener's deletePartecipantSelected. The adapter keeps the list it was given
 * and changes it in place through add and remove, redrawing every row afterwards, and getList
 * returns that same list object.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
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
import it.fenlenex.softhub.client.model.PartecipanteDTO;
import it.fenlenex.softhub.utility.UserListFilteredListener;

import java.util.List;

public class PartecipantModifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, so add and remove change the caller's list as well.
     */
    private List<PartecipanteDTO> list;
    private FirebaseStorage storage;
    private StorageReference storageRef;
    private Context context;
    private UserListFilteredListener listener;

    public PartecipantModifyAdapter(List<PartecipanteDTO> list, Fragment f, UserListFilteredListener listener) {
        this.list = list;
        this.listener = listener;
        context = f.getContext();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_partecipant, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartecipanteDTO user = list.get(position);

        String nomeCognome = user.getCognomeNome();
        // The photo path comes from the employee id; for example, id 42 gives
        // "EMPLOYEE_PROFILE/42.jpeg".
        StorageReference ref = storageRef.child("EMPLOYEE_PROFILE/" + user.getIdDipendente() + ".jpeg");
        Holder row = ((Holder) holder);

        row.txtUser.setText(nomeCognome);

        // Gender is compared ignoring case. "m" or "M" picks the male placeholder, "f" or "F" the
        // female one, and any other value the external one. getGender must not return null.
        Drawable placeholderImg = user.getGender().equalsIgnoreCase("m") ? context.getDrawable(R.drawable.ic_placeholder_maschio) :
                user.getGender().equalsIgnoreCase("f") ? context.getDrawable(R.drawable.ic_placeholder_femmina) :
                        context.getDrawable(R.drawable.ic_placeholder_esterno);

        // Glide shows the placeholder until the storage image arrives, and the circle crop makes
        // the photo round.
        Glide.with(context).load(ref).placeholder(placeholderImg).apply(RequestOptions.circleCropTransform()).into(row.imgUser);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imgUser;
        TextView txtUser;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img);
            txtUser = itemView.findViewById(R.id.txt_nome_cognome);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reads the position at click time, since the position
                    // bound earlier goes stale once rows are added or removed; while a change is
                    // still pending it is NO_POSITION (-1) and the tap is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.deletePartecipantSelected(list.get(getAdapterPosition()));
                }
            });
        }
    }

    public void add(PartecipanteDTO user) {
        // Duplicates are found with PartecipanteDTO.equals, so adding an equal participant twice
        // keeps a single row. The full redraw still runs even when nothing was added.
        if (!list.contains(user))
            list.add(user);
        notifyDataSetChanged();
    }

    public void remove(PartecipanteDTO user) {
        // Only the first equal element is removed, and a participant that isn't in the list leaves
        // it unchanged.
        list.remove(user);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so the caller sees every later add and remove.
     */
    public List<PartecipanteDTO> getList() {
        return this.list;
    }
}
