/*
 * Feeds a RecyclerView with one row per chat room, showing the other participant's name and
 * picture plus a preview and a time label for the room's last message. Rows are read from
 * listFiltered, which starts as the constructor's list and is swapped in publishResults when the
 * filter runs. add and updateList edit list, while remove and restoreItem edit the rows on screen
 * and mirror the change into list. Tapping a row pushes a FragmentChatRoom for that room onto the
 * back stack.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.fragment.menu_bottom.ChatFragment;
import it.fenlenex.softhub.fragment.menu_bottom.FragmentChatRoom;
import it.fenlenex.softhub.models.ChatMessage;
import it.fenlenex.softhub.models.ChatRoom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    List<ChatRoom> list;
    Context context;
    Fragment fragment;
    /**
     * The rows on screen: the same list object as list, or after a non-empty filter a separate
     * copy, so edits through add do not reach the rows on screen.
     */
    List<ChatRoom> listFiltered;
    /**
     * The id compared with each room's sender ids to pick which participant a row shows.
     */
    String subUser;
    private ChatFragment chatFragment;
    FirebaseStorage storage = FirebaseStorage.getInstance();
    StorageReference storageRef = storage.getReference();
    private static final String TIMESTAMP_FORMAT = "dd/MM/yyyy HH:mm";
    private String senderToOpen;


    /**
     * The context is read from the fragment once, here, so the fragment must already have one.
     * onBindViewHolder casts that context to SoftBaseActivity. A null senderToOpen is stored as an
     * empty string.
     */
    public ChatRoomAdapter(List<ChatRoom> list, Fragment fragment,String subUser ,String senderToOpen,ChatFragment chatFragment) {
        this.list = list;
        listFiltered = list;
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.subUser = subUser;
        this.senderToOpen = senderToOpen==null?"":senderToOpen;
        this.chatFragment = chatFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_item_chat, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final ChatRoom room = listFiltered.get(i);
        Holder holder = ((Holder) viewHolder);
        // The hosting context must be a SoftBaseActivity for this cast. The badge gets the theme's
        // dark primary color on every bind.
        holder.count_new_message.setBackgroundColor(((SoftBaseActivity) context).getThemesManager().getPrimaryColorDark());

        // These are cleared first because holders are recycled. Without this, a room with no
        // messages would keep the preview and time of the row the holder showed before.
        holder.txtTime.setText("");
        holder.txtMessage.setText("");

        if (room.getMessagges().size() > 0) {
            ChatMessage message = room.getMessagges().get(room.getMessagges().size() - 1);
            // If the last message has a non-empty photo URL, the row shows the fixed label
            // Immagine. Otherwise the message text is passed through
            // GlobalApplication.decryptBase64.
            holder.txtMessage.setText((message.getPhotoURL()!=null && !message.getPhotoURL().isEmpty())?"Immagine": GlobalApplication.decryptBase64(message.getText()));
            // i is passed along so getLastMessageTime can store the parsed date on the room at
            // that position of listFiltered.
            holder.txtTime.setText(getLastMessageTime(message,i));
        }

        String name;
        String sub_contact;
        // If sender 1's id differs from subUser, sender 1 is the contact. Otherwise sender 2 is
        // the contact, without checking sender 2's id.
        if (!room.getSenderId_1().equals(subUser)){
            name = room.getSenderUtente_1();
            sub_contact = room.getSenderId_1();
        }else {
            name = room.getSenderUtente_2();
            sub_contact = room.getSenderId_2();
        }

        holder.txtUser.setText(GlobalApplication.decryptBase64(name));
        GlobalApplication.setProfileImage(holder.imgUser, sub_contact);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room comes from this bind, so the tap opens the room that held this position
                // when the row was bound.
                FragmentChatRoom fragmentChatRoom = FragmentChatRoom.newInstance(room);
                FragmentTransaction fragmentTransaction =
                        fragment.getFragmentManager().beginTransaction();
                // The back stack entry lets Back return to the room list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frame_layout, fragmentChatRoom).commit();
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
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<ChatRoom> filteredList;
                if (charString.isEmpty()) {
                    // An empty query publishes list itself, not a copy. The rows then share one
                    // object with list again.
                    filteredList = list;
                } else {
                    filteredList = new ArrayList<>();
                    for (ChatRoom row : list) {

                        // match on either participant's name
                        if (row.getSenderUtente_1().toLowerCase().contains(charString.toLowerCase()) || row.getSenderUtente_2().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }

                // listFiltered changes only in publishResults, on the UI thread that binds it
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                listFiltered = (List<ChatRoom>) results.values;
                // An empty result switches chatFragment to its no-chat view. This happens whether
                // no room matched or list itself is empty.
                if(listFiltered.size()==0)
                    chatFragment.enableNoChatView();
                else
                    chatFragment.disableNoChatView();
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Empties and refills the list held since construction instead of replacing the reference, so
     * callers holding that object see the new contents. The rows on screen change only while
     * listFiltered is that same object.
     */
    public void updateList(List<ChatRoom> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * position indexes the displayed listFiltered; the room also leaves list.
     */
    public void remove(int position) {
        // listFiltered.remove(int) returns the room, which is then removed from list by equality.
        // With no filter active both fields name one list, so the room is already gone and the
        // second removal finds nothing unless the room appeared twice.
        list.remove(listFiltered.remove(position));
        notifyItemRemoved(position);
    }

    /**
     * position indexes the displayed listFiltered; the room also goes back to list.
     */
    public void restoreItem(ChatRoom item, int position) {
        listFiltered.add(position, item);
        // Only a separate filtered copy needs the room added to list as well. There it goes at the
        // end, not at position.
        if (listFiltered != list) {
            list.add(item);
        }
        notifyItemInserted(position);

    }

    public void add(ChatRoom item){
        // The date comes from the last message's timestamp. It falls back to now when there are no
        // messages or the timestamp does not parse.
        item.setLastMessageDate(getLastMessageDate(item));
        list.add(item);
        this.notifyDataSetChanged();
    }

    public List<ChatRoom> getList() {
        return list;
    }

    public List<ChatRoom> getListFiltered() {
        return listFiltered;
    }

    public void sortList(){
        // Sorts in place by ChatRoom's natural ordering. With no filter active, this reorders list
        // too.
        Collections.sort(listFiltered);
        this.notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView txtUser, txtTime, txtMessage, count_new_message;
        ImageView imgUser;
        public RelativeLayout viewForeground,viewBackground;

        public Holder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img);
            txtTime = itemView.findViewById(R.id.hour);
            txtUser = itemView.findViewById(R.id.txt_nome_cognome);
            txtMessage = itemView.findViewById(R.id.last_message_preview);
            viewForeground = itemView.findViewById(R.id.view_foreground);
            viewBackground = itemView.findViewById(R.id.view_background);
            count_new_message = itemView.findViewById(R.id.count_new_message);



        }
    }

    /**
     * Builds a last message's time label. A message sent today shows its getTime value, one sent
     * yesterday the fixed word ieri, and anything older day/month. An unparsable timestamp gives
     * an empty string and leaves the room's stored date unchanged.
     */
    private String getLastMessageTime(ChatMessage message,int i){
        Calendar current = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT);
        Date date = null;
        try {
            date = sdf.parse(message.getTimestamp_sent());
            // As a side effect of binding, the room at position i of listFiltered gets the parsed
            // date whenever parsing succeeds.
            listFiltered.get(i).setLastMessageDate(date);
        } catch (ParseException e) {
        }
        String day = "";
        if(date!=null){
            Calendar cDate = Calendar.getInstance();
            cDate.setTime(date);
            Calendar yesterday = Calendar.getInstance();
            // Calendar.add rolls across years. On the first day of a year, yesterday is the last
            // day of the previous year, and the YEAR check still matches a message sent then.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if(current.get(Calendar.YEAR)==cDate.get(Calendar.YEAR)
                    &&
               current.get(Calendar.DAY_OF_YEAR)==cDate.get(Calendar.DAY_OF_YEAR))
                day = message.getTime();
            else if(yesterday.get(Calendar.YEAR)==cDate.get(Calendar.YEAR) &&
                    yesterday.get(Calendar.DAY_OF_YEAR)==cDate.get(Calendar.DAY_OF_YEAR))
                day = "ieri";
            else {
                // The year is left out, so a message from the same day and month of an earlier
                // year shows only that day and month.
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd/MM");
                day = sdfDay.format(cDate.getTime());
            }
        }
        return day;
    }

    /**
     * Parses the last message's timestamp with the same format as getLastMessageTime. A room with
     * no messages, or whose timestamp does not parse, gets the current time.
     */
    private Date getLastMessageDate(ChatRoom item){
        if (item.getMessagges().size() > 0) {

            Date date = null;
            ChatMessage message = item.getMessagges().get(item.getMessagges().size() - 1);

            Calendar current = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT);
            try {
                date = sdf.parse(message.getTimestamp_sent());
            } catch (ParseException e) {
            }
            if(date!=null)
                return date;
        }
        return  new Date();
    }
}
