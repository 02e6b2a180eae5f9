/*
 * Lists users, filters them by name while the user types, and opens a private chat with the tapped
 * user. A tap first looks through ChatRoomAdapter's rooms for one that has that user as either
 * sender. If one is found it opens that room; otherwise it writes a new PRIVATE room under
 * "channels" and opens it when the write completes. Both paths clear ChatFragment's search field
 * and replace frame_layout with FragmentChatRoom on the back stack. Filter results become
 * listFiltered, and ChatFragment's no-user view is switched on or off by the result count.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.client.model.UserDTO;
import it.fenlenex.softhub.fragment.menu_bottom.ChatFragment;
import it.fenlenex.softhub.fragment.menu_bottom.FragmentChatRoom;
import it.fenlenex.softhub.models.ChatRoom;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    FirebaseStorage storage = FirebaseStorage.getInstance();
    StorageReference storageRef = storage.getReference();
    /**
     * The full list of users. It is the source for every filter pass.
     */
    List<UserDTO> list;
    /**
     * Starts as the same object as list. The filter later replaces it with its own result, and
     * binding and counting read only this list.
     */
    List<UserDTO> listFiltered;
    Context context;
    Fragment fragment;
    ChatRoomAdapter chatRoomAdapter;
    private ChatRoom chatRoom;
    private ChatFragment chatFragment;

    public UserAdapter(List<UserDTO> list, Fragment fragment, ChatRoomAdapter chatRoomAdapter, ChatFragment chatFragment) {
        this.list = list;
        this.listFiltered = list;
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.chatRoomAdapter = chatRoomAdapter;
        this.chatFragment = chatFragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final UserDTO user = listFiltered.get(position);
        String nomeCognome = user.getName() + " " + user.getLastname();

        GlobalApplication.setProfileImage(((Holder) viewHolder).imgUser, user.getSub());
        ((Holder) viewHolder).txtUser.setText(nomeCognome);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // a chat needs the user's profile, saved once the server has registered the user
                if (GlobalApplication.getUserDTO() == null) {
                    return;
                }
                // The field is shared by every tap, so it is cleared before each search to drop
                // the room from an earlier tap.
                chatRoom = null;
                boolean chatRoomExist = false;

                if (chatRoomAdapter != null && chatRoomAdapter.getItemCount() > 0) {
                    List<ChatRoom> listCR = chatRoomAdapter.getList();
                    // The loop does not stop at the first match, so when several rooms match, the
                    // last one in the list is used.
                    for (ChatRoom cr : listCR) {

                        // A room matches when the tapped user's sub equals either sender id,
                        // whichever side created the room. equals is called on the room's ids, so
                        // both must be non-null.
                        if (cr.getSenderId_1().equals(user.getSub()) || cr.getSenderId_2().equals(user.getSub())) {
                            chatRoomExist = true;
                            chatRoom = cr;
                        }
                    }
                }

                if(!chatRoomExist) {

                    chatRoom = new ChatRoom();
                    chatRoom.setSenderId_1(GlobalApplication.getUserDTO().getSub());
                    chatRoom.setSenderUtente_1(GlobalApplication.getUserDTO().getName() + " " + GlobalApplication.getUserDTO().getLastname());
                    chatRoom.setSenderId_2(user.getSub());
                    chatRoom.setSenderUtente_2(user.getName() + " " + user.getLastname());
                    chatRoom.setRoomType("PRIVATE");
                    // The callback runs later, so it uses this final reference to the room just
                    // written rather than the shared field, which another tap may change.
                    final ChatRoom newRoom = chatRoom;

                    // push() generates a fresh child key; the room key is copied into newRoom
                    // only inside the callback, after the write completes.
                    FirebaseDatabase.getInstance().getReference("channels").push().setValue(chatRoom, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                            chatFragment.edt_search.setText("");

                            // The key generated by push() is stored on the room before it is
                            // passed to FragmentChatRoom.
                            newRoom.setKey(databaseReference.getKey());

                            FragmentChatRoom fragmentChatRoom = FragmentChatRoom.newInstance(newRoom);

                            FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
                            // Adding to the back stack lets the back button return from the chat
                            // room to the user list.
                            transaction.addToBackStack("ChatFragment");
                            transaction.replace(R.id.frame_layout, fragmentChatRoom).commit();
                        }
                    });

                }else{

                    chatFragment.edt_search.setText("");

                    FragmentChatRoom fragmentChatRoom = FragmentChatRoom.newInstance(chatRoom);

                    FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
                    transaction.addToBackStack("ChatFragment");
                    transaction.replace(R.id.frame_layout, fragmentChatRoom).commit();
                }
            }
        });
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
                // Spaces are removed from the query and from name plus lastname, which are joined
                // without a space. For example, the query "io ro" becomes "ioro", which matches
                // Mario Rossi through "mariorossi".
                String charString = charSequence.toString().replaceAll(" ","");
                List<UserDTO> filteredList;
                // An empty query, or one made only of spaces, restores the full list. That
                // includes rows flagged isFromAdapter, which a non-empty query always leaves out.
                if (charString.isEmpty()) {
                    filteredList = list;
                } else {
                    filteredList = new ArrayList<>();
                    for (UserDTO row : list) {
                        // A row with no name or no lastname never matches a non-empty query.
                        if (row.getName() == null || row.getLastname() == null ) {
                            System.out.println("ECCOLO!");

                        }else{
                            if ((row.getName() + row.getLastname()).replaceAll(" ","").toLowerCase().contains(charString.toLowerCase()) && !row.isFromAdapter()) {
                                filteredList.add(row);
                            }
                        }
                    }
                }

                // listFiltered changes only in publishResults, on the UI thread that binds it
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                listFiltered = (List<UserDTO>) filterResults.values;
                // A null result is replaced by an empty list, so getItemCount and the empty-view
                // check still work.
                if (listFiltered == null)  listFiltered = new ArrayList<>();
                if(listFiltered.size()==0){
                    chatFragment.enableNoUserView();
                }else{
                    chatFragment.disableNoUserView();
                }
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
        }
    }

    /**
     * The list object is cleared and refilled in place. This shows up directly only while
     * listFiltered is still that same object; once a filter result has replaced listFiltered, the
     * new data appears after the filter runs again.
     */
    public void updateList(List<UserDTO> updatedUserList) {
        list.clear();
        list.addAll(updatedUserList);
        notifyDataSetChanged();
    }
}
