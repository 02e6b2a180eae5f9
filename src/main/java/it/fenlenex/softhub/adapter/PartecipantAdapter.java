/*
 * Shows a list of users, each with a round profile picture loaded from Firebase Storage and the
 * full name. The picture path is built from the user's sub on every bind. A tap on a row hands
 * that user to the UserListFilteredListener through deleteUserSelected.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.client.model.UserDTO;
import it.fenlenex.softhub.utility.UserListFilteredListener;

import java.util.List;

/**
 * Adapter for the partecipants list
 */
public class PartecipantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Kept by reference; binding and the tap handler both read it by position, so it must match
     * what the RecyclerView last saw.
     */
    private List<UserDTO> list;
    private Context context;
    /**
     * A single reference to the storage root is made in the constructor, and each bind builds a
     * child path from it.
     */
    private FirebaseStorage storage;
    private StorageReference storageRef;
    private UserListFilteredListener listener;

    public PartecipantAdapter(List<UserDTO> users, Fragment fragment, UserListFilteredListener listener){
        this.list = users;
        this.listener = listener;
        this.context = fragment.getContext();
        this.storage = FirebaseStorage.getInstance();
        this.storageRef = storage.getReference();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_partecipant, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UserDTO userDTO = list.get(position);
        String nomeCognome = userDTO.getName() + " " + userDTO.getLastname();

        // Pictures are read from EMPLOYEE_PROFILE/<sub>.jpeg; for sub "abc" the path is
        // EMPLOYEE_PROFILE/abc.jpeg.
        StorageReference imageRef = storageRef.child("EMPLOYEE_PROFILE/" + userDTO.getSub() + ".jpeg");
        // Glide shows the user's placeholder while the image loads and crops the result into a
        // circle; the request is tied to the fragment's context.
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(imageRef)
                .placeholder(GlobalApplication.getPlaceholder(userDTO))
                .apply(RequestOptions.circleCropTransform());

        Holder h = (Holder) holder;
        // Calling into on a recycled ImageView replaces the request left by its previous row, so a
        // slow earlier load cannot overwrite this picture.
        builder.into(h.imgUser);
        h.txtUser.setText(nomeCognome);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        ImageView imgUser;
        TextView txtUser;

        /**
         * The click listener is set once per holder rather than on every bind, so it has to find
         * the row's user at tap time.
         */
        public Holder(View view) {
            super(view);
            imgUser = view.findViewById(R.id.img);
            txtUser = view.findViewById(R.id.txt_nome_cognome);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position, which stays right after
                    // earlier rows have been removed; it is NO_POSITION (-1) while a change is
                    // still pending, and such a tap is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.deleteUserSelected(list.get(getAdapterPosition()));
                }
            });
        }
    }


}
