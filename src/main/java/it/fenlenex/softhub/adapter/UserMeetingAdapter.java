/*
 * Lists users to pick as meeting participants, with a text filter, and hands a tapped user to
 * UserListFilteredListener. When a non-empty query matches nobody, the filter shows one made-up
 * row that holds the query text and is flagged fromAdapter, so the typed entry itself can be
 * picked. Profile pictures load from Firebase Storage through Glide with a circle crop.
 * listFiltered starts as the full list and is replaced only when filter results are published.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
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

import java.util.ArrayList;
import java.util.List;

public class UserMeetingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The storage root is fetched once in the constructor, and each bind builds a child path from
     * it.
     */
    private FirebaseStorage storage;
    private StorageReference storageRef;
    private Context context;
    private List<UserDTO> list;
    /**
     * Starts as the same object as list. Binding, counting and taps read this list.
     */
    private List<UserDTO> listFiltered;
    private UserListFilteredListener listener;

    public UserMeetingAdapter(List<UserDTO> list, Fragment fragment, UserListFilteredListener listener) {
        this.list = list;
        this.listFiltered = list;
        this.listener=listener;
        this.context = fragment.getContext();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_user_meeting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final UserDTO user = listFiltered.get(position);
        String nomeCognome = user.getName() + " " + user.getLastname();

        // Each picture lives at EMPLOYEE_PROFILE/<sub>.jpeg. The placeholder from
        // GlobalApplication for this user shows while the picture loads.
        StorageReference imgRef = storageRef.child("EMPLOYEE_PROFILE/" + user.getSub() + ".jpeg");
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
            .load(imgRef).placeholder(GlobalApplication.getPlaceholder(user));
        // apply returns a builder with the circle crop added, so the result is assigned back
        // before into is called.
        requestBuilder = requestBuilder.apply(RequestOptions.circleCropTransform());
        requestBuilder.into(((Holder) viewHolder).imgUser);
        ((Holder) viewHolder).txtUser.setText(nomeCognome);
    }

    @Override
    public int getItemCount() {
        return listFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread: the result is built in a local and becomes
                // listFiltered only in publishResults, on the UI thread.
                List<UserDTO> filteredList;
                // An empty query restores the full list as it is, without adding a made-up row.
                if (charString.isEmpty()) {
                    filteredList = list;
                } else {
                    filteredList = new ArrayList<>();
                    for (UserDTO row : list) {
                        // The match is case-insensitive against name and lastname joined by a
                        // space, so "o r" matches "Mario Rossi". Rows flagged fromAdapter are
                        // skipped, so a made-up row never matches a later query.
                        if ((row.getName() + " " + row.getLastname()).toLowerCase().contains(charString.toLowerCase()) && !row.isFromAdapter()) {
                            filteredList.add(row);
                        }
                    }
                    // With no match, the single row added carries the typed text as its lastname.
                    // Tapping it passes this made-up user to the listener like any other row.
                    if(filteredList.size()==0){
                        UserDTO userDTO = new UserDTO();
                        userDTO.setLastname(charString);
                        userDTO.setName("");
                        userDTO.setSub("");
                        userDTO.setFromAdapter(true);
                        filteredList.add(userDTO);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the list read by binding and taps. Because notifyDataSetChanged
                // follows, positions taken from getAdapterPosition refer to this list.
                listFiltered = (List<UserDTO>) filterResults.values;
                Log.e("publishResults", "publishResults  " + listFiltered);
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imgUser;
        TextView txtUser;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img);
            txtUser = itemView.findViewById(R.id.txt_nome_cognome);

            // The click listener is attached once per holder and not on every bind. It looks the
            // user up by position at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reads the current position at tap time, so the user taken
                    // always comes from the list now shown; while a change is still pending it is
                    // NO_POSITION (-1) and the tap is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.addUserSelected(listFiltered.get(getAdapterPosition()));
                }
            });


        }
    }
}
