/*
 * Shows users as rows with their full name, a round profile photo from Firebase Storage and a
 * remove icon tinted with the theme's dark primary colour. Tapping the icon hands the user to the
 * listener's deleteUserSelected and then redraws. The adapter never changes its own list, so a row
 * disappears only if that handling shrinks the same list object.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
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

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.client.model.UserDTO;
import it.fenlenex.softhub.utility.UserListFilteredListener;

import java.util.List;

public class PartecipantRemoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<UserDTO> list;
    private FirebaseStorage storage;
    private StorageReference storageRef;
    private Context context;
    private UserListFilteredListener listener;

    public PartecipantRemoveAdapter(List<UserDTO> list, Fragment f, UserListFilteredListener listener) {
        this.list = list;
        this.listener = listener;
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

        UserDTO user = list.get(position);

        // Plain concatenation, so a missing part shows as the text "null". For example, a null
        // last name gives "Anna null".
        String nomeCognome = user.getName() + " " + user.getLastname();
        // Users are keyed by their sub, which becomes the image file name under EMPLOYEE_PROFILE.
        StorageReference ref = storageRef.child("EMPLOYEE_PROFILE/" + user.getSub() + ".jpeg");

        // The placeholder is whatever GlobalApplication.getPlaceholder returns for this user,
        // shown until the photo loads.
        Glide.with(context).load(ref).placeholder(GlobalApplication.getPlaceholder(user)).apply(RequestOptions.circleCropTransform()).into(((Holder) holder).imgUser);
        ((Holder) holder).txtUser.setText(nomeCognome);

        ((Holder) holder).imgRemove.setColorFilter(((SoftBaseActivity) context).getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);

        ((Holder) holder).imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the user captured at bind time, not a position, so the listener gets the
                // right entry even after the list changes.
                listener.deleteUserSelected(user);
                notifyDataSetChanged();
            }
        });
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
