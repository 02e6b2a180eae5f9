/*
 * Shows the signed-in user's chat rooms from the Firebase "channels" node and lets them switch to
 * a searchable list of all users fetched through a Volley REST call. onCreateView binds the views,
 * builds the room adapter and registers a child listener that adds each room where the current
 * user is one of the two senders; onDestroyView removes that listener. The header button toggles
 * between the two lists, with chatListShown and usersListShown tracking which one is active, and
 * typing in the search box filters the user list. Swiping a room left deletes its channel node and
 * removes it from the adapter.
 */
package it.fenlenex.softhub.fragment.menu_bottom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.ChatRoomAdapter;
import it.fenlenex.softhub.adapter.UserAdapter;
import it.fenlenex.softhub.client.api.UserControllerApi;
import it.fenlenex.softhub.client.model.ResponseUserList;
import it.fenlenex.softhub.client.model.UserDTO;
import it.fenlenex.softhub.models.ChatMessage;
import it.fenlenex.softhub.models.ChatRoom;
import it.fenlenex.softhub.utility.RecyclerItemTouchHelper;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends Fragment implements View.OnClickListener, Response.Listener<ResponseUserList>, Response.ErrorListener, TextWatcher, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    /**
     * Static, so the value set by newInstance is shared by every ChatFragment and the last call
     * wins; it is passed to each new ChatRoomAdapter.
     */
    static String senderSub = "";
    private RecyclerView rcy_lista_utenti;
    private RecyclerView rcy_chat_attive;
    private ProgressDialog progressDialog;
    private View view;
    private List<UserDTO> usersDtoList;
    private List<UserDTO> usersDtoListOriginal;
    private UserAdapter userAdapter;
    private ChatRoomAdapter adapterRoom;
    /**
     * Only one of chatListShown and usersListShown is true once either show method has run;
     * onClick, changeHeader, onTextChanged and the room listener branch on them.
     */
    private boolean chatListShown;
    private boolean usersListShown;
    private TextView textView;
    private ImageView imgProfile;
    private MainActivity activity;
    public EditText edt_search;
    private DatabaseReference refMessages, refRooms;
    private ImageView img_search_sezione, img_search;
    private RelativeLayout searchview;
    private FloatingActionButton fab;
    private ConstraintLayout fab_layout;
    private String chatRoomToOpen;
    private ChildEventListener eventListener;
    private ValueEventListener singleEventListener;
    private TextView txtNoChat;
    private ImageView img;
    private String noChatTxt = "", noUserTxt = "";
    private String myRoomName;

    public ChatFragment() {
    }

    public static ChatFragment newInstance(String senderSub) {
        ChatFragment fragment = new ChatFragment();
        // Stores the sender in the static field rather than in fragment arguments, so it is not
        // restored from the fragment's saved state.
        ChatFragment.senderSub = senderSub;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_chat, container, false);
        // Captured by the room listener below, so every room event is matched against the user
        // signed in when the view was created.
        final String subUser = TokenAuth.getInstance().getSubUser();

        imgProfile = view.findViewById(R.id.img_profile);
        GlobalApplication.setProfileImage(imgProfile);
        // The adapter must exist before showActiveChats runs, because that method reads
        // adapterRoom.getList(); here the list is empty, so the no-chat view starts visible.
        adapterRoom = new ChatRoomAdapter(new ArrayList<ChatRoom>(), this, subUser, senderSub, this);
        refRooms = FirebaseDatabase.getInstance().getReference("channels");
        // Must be assigned before bindView, which looks up the floating button and layout through
        // activity.
        activity = (MainActivity) getActivity();
        bindView(view);
        showActiveChats();
        rcy_chat_attive.setAdapter(adapterRoom);
        rcy_chat_attive.setItemAnimator(new DefaultItemAnimator());
        rcy_chat_attive.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        //swipe to delete
        new ItemTouchHelper(new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this)).attachToRecyclerView(rcy_chat_attive);

        eventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // onChildAdded runs once for each room already stored and then for each new one,
                // so this path also fills the initial list.
                ChatRoom room = dataSnapshot.getValue(ChatRoom.class);
                room.setKey(dataSnapshot.getKey());
                // Rooms belonging to other users are read but ignored; only senderId_1 or
                // senderId_2 matching the current sub admits a room.
                if (subUser.equals(room.getSenderId_1()) || subUser.equals(room.getSenderId_2())) {
                    // Takes only the first child of the room node in snapshot order and reads each
                    // of its children as a ChatMessage; a room with no children keeps whatever
                    // messages ChatRoom.getValue produced.
                    if (dataSnapshot.getChildren().iterator().hasNext()) {
                        DataSnapshot d = dataSnapshot.getChildren().iterator().next();
                        List<ChatMessage> messages = new ArrayList<>();
                        for (DataSnapshot messageSnapshot : d.getChildren()) {
                            ChatMessage chatMessage = messageSnapshot.getValue(ChatMessage.class);
                            messages.add(chatMessage);
                        }
                        room.setMessagges(messages);
                    }

                    disableNoChatView();
                    refMessages = FirebaseDatabase.getInstance().getReference("channels/" + room.getKey() + "/messages");
                    adapterRoom.add(room);
                    // If the user list is on screen when a room arrives, the screen switches back
                    // to the active chats.
                    if (!chatListShown) {
                        showActiveChats();
                    }
                    // Sorted after every single add, so the order holds as rooms stream in one by
                    // one.
                    adapterRoom.sortList();
                    // Re-applies the current search text so a newly added room obeys the filter
                    // already typed.
                    Editable editable = edt_search.getText();
                    if (editable != null) {
                        adapterRoom.getFilter().filter(editable);
                    }
                }
            }

            // Changes, removals and moves of rooms are not reflected in the adapter; only
            // additions are handled.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // Registered on every onCreateView and removed in onDestroyView.
        refRooms.addChildEventListener(eventListener);
        // The activity's floating button is hidden while this screen is shown and made visible
        // again in onDetach.
        fab.setVisibility(View.GONE);
        fab_layout.setVisibility(View.GONE);
        rcy_lista_utenti.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcy_chat_attive.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        edt_search.addTextChangedListener(this);
        img_search_sezione.setOnClickListener(this);
        return view;
    }

    /**
     * Reads the floating button and layout from the activity and everything else from the fragment
     * view, then fills labels, hint and the empty-state image from remote config.
     */
    private void bindView(View view) {
        fab = activity.findViewById(R.id.floatingActionButton);
        fab_layout = activity.findViewById(R.id.fab_layout);
        textView = view.findViewById(R.id.textView);
        textView.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        textView.setText(GlobalApplication.getRemoteConfigString("menu_item_chat"));
        rcy_chat_attive = view.findViewById(R.id.rcy_chat_attive);
        rcy_lista_utenti = view.findViewById(R.id.rcy_lista_utenti);
        searchview = view.findViewById(R.id.searchview);
        edt_search = view.findViewById(R.id.edt_search);
        img_search = view.findViewById(R.id.img_search);
        img_search_sezione = view.findViewById(R.id.img_search_sezione);
        img = view.findViewById(R.id.img);
        GlobalApplication.getRemoteConfigImageViewChaced(img, "no_chat_ic", R.drawable.ic_ricerca_vuota);
        txtNoChat = view.findViewById(R.id.txt_no_chat);
        noChatTxt = GlobalApplication.getRemoteConfigString("no_active_chat_msg");
        noUserTxt = GlobalApplication.getRemoteConfigString("no_user_found");
        txtNoChat.setText(noChatTxt);
        // The hint joins the name and last-name labels with a space, showing which fields the user
        // search covers.
        String search = GlobalApplication.getRemoteConfigString("registration_name") + " " + GlobalApplication.getRemoteConfigString("registration_lastname");
        edt_search.setHint(search);

        if (activity != null)
            activity.setVisibilityBottomNavigationMenu(true, MainActivity.BOTTOMMENUITEM.CHAT);
    }

    /**
     * Switches the screen to the user list and hides the empty-state image and text.
     */
    private void showUsersList() {
        img.setVisibility(View.GONE);
        rcy_lista_utenti.setVisibility(View.VISIBLE);
        rcy_chat_attive.setVisibility(View.GONE);
        txtNoChat.setVisibility(View.GONE);
        searchview.setVisibility(View.VISIBLE);
        img_search.setVisibility(View.GONE);
        chatListShown = false;
        usersListShown = true;
    }

    /**
     * Switches to the room list and shows the empty-state view only when the adapter has no rooms.
     */
    private void showActiveChats() {
        img.setVisibility(View.GONE);
        rcy_lista_utenti.setVisibility(View.GONE);
        rcy_chat_attive.setVisibility(View.VISIBLE);
        txtNoChat.setVisibility(View.GONE);
        searchview.setVisibility(View.GONE);
        chatListShown = true;
        usersListShown = false;
        if (adapterRoom.getList() == null || adapterRoom.getList().size() == 0) {
            enableNoChatView();
        }
    }

    public void enableNoChatView() {
        img.setVisibility(View.VISIBLE);
        txtNoChat.setText(noChatTxt);
        txtNoChat.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the text to the no-chat message as well as hiding it, so the next enable of either
     * view sets its own text anyway.
     */
    public void disableNoChatView() {
        img.setVisibility(View.GONE);
        txtNoChat.setText(noChatTxt);
        txtNoChat.setVisibility(View.GONE);
    }

    /**
     * Reuses the same image and text view as the no-chat state, swapping only the message.
     */
    public void enableNoUserView() {
        img.setVisibility(View.VISIBLE);
        txtNoChat.setText(noUserTxt);
        txtNoChat.setVisibility(View.VISIBLE);
    }

    public void disableNoUserView() {
        img.setVisibility(View.GONE);
        txtNoChat.setText(noUserTxt);
        txtNoChat.setVisibility(View.GONE);
    }

    /**
     * Must run before onClick flips the flags: chatListShown true means the user is leaving the
     * chats, so the search bar opens with a back icon; otherwise the keyboard is closed and the
     * search icon returns.
     */
    private void changeHeader() {
        if (chatListShown) {
            searchview.setVisibility(View.VISIBLE);
            img_search_sezione.setImageResource(R.drawable.ic_back);
        } else {
            hideKeyboardFrom(view);
            searchview.setVisibility(View.GONE);
            img_search_sezione.setImageResource(R.drawable.ic_search_chat);
        }
    }

    /**
     * Uses the fragment root view's window token, so the keyboard closes whichever child holds
     * focus.
     */
    private void hideKeyboardFrom(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the listener would keep calling into adapters and views of a destroyed
        // view, and each new onCreateView would add another.
        refRooms.removeEventListener(eventListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the activity's button and layout hidden in onCreateView.
        fab.setVisibility(View.VISIBLE);
        fab_layout.setVisibility(View.VISIBLE);
        fab = activity.findViewById(R.id.floatingActionButton);
        fab_layout = activity.findViewById(R.id.fab_layout);
    }

    @Override
    public void onClick(View view) {
        // Opening the user list is asynchronous: the flags flip at once, but the list appears only
        // when onResponse calls showUsersList.
        switch (view.getId()) {
            case R.id.img_search_sezione:
                if (chatListShown) {
                    changeHeader();
                    loadUsers();
                    chatListShown = false;
                    usersListShown = true;
                } else {
                    // enableNoChatView is immediately undone by showActiveChats hiding img and
                    // txtNoChat; the net result is that the empty state shows only if there are no
                    // rooms.
                    enableNoChatView();
                    changeHeader();
                    showActiveChats();
                    chatListShown = true;
                    usersListShown = false;
                }
                break;
            default:
                break;
        }
    }

    private void showProgressDialog() {
        // Indeterminate and not cancelable, with empty title and message; it stays up until a
        // response or error dismisses it.
        progressDialog = ProgressDialog.show(activity, "", "", true, false);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Exceptions thrown while starting the request dismiss the dialog here; failures of the
     * request itself arrive in onErrorResponse.
     */
    private void loadUsers() {
        try {
            showProgressDialog();
            UserControllerApi userControllerApi = new UserControllerApi();
            userControllerApi.getAllUsersUsingGET(TokenAuth.getInstance().getmToken(), this, this);
        } catch (Exception e) {
            dismissProgressDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgressDialog();
        Log.e("onErrorResponse", "onErrorResponse" + error.getMessage());
    }

    @Override
    public void onResponse(ResponseUserList response) {
        // On success the current user is removed by matching sub, then a fresh adapter is built
        // for the list and the user list is shown.
        if (!response.getError()) {
            usersDtoList = response.getResult();
            int indexToRemove = -1;
            //rimuovo l'utente loggato
            for (int i = 0; i < usersDtoList.size(); i++) {
                if (usersDtoList.get(i).getSub().equals(TokenAuth.getInstance().getSubUser())) {
                    indexToRemove = i;
                    break;
                }
            }
            if (indexToRemove >= 0) {
                usersDtoList.remove(indexToRemove);
            }

            // Set only on the first successful load and refers to the same list object given to
            // the adapter.
            if (usersDtoListOriginal == null) {
                usersDtoListOriginal = usersDtoList;
            }

            //adapter
            userAdapter = new UserAdapter(usersDtoList, this, adapterRoom, this);
            rcy_lista_utenti.setAdapter(userAdapter);
            //showListUser
            showUsersList();
            dismissProgressDialog();
        } else {
            dismissProgressDialog();
            Log.e("onResponsError", response.getErrorCode() + " " + response.getErrorMessage());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the user list is filtered while typing; the room list picks up the text only when a
        // new room is added.
        if (usersListShown) {
            if (userAdapter != null) {
                userAdapter.getFilter().filter(s);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The position comes from the filtered list because that is what the RecyclerView
        // displays; with a search applied, the displayed index can differ from the full list
        // index.
        if (viewHolder instanceof ChatRoomAdapter.Holder) {
            String roomKey = adapterRoom.getListFiltered().get(viewHolder.getAdapterPosition()).getKey();
            ChatRoom deletedItem = adapterRoom.getListFiltered().get(viewHolder.getAdapterPosition());
            int deletedIndex = viewHolder.getAdapterPosition();
            // Removes the whole channel node, room data and messages alike, from the database, not
            // just from this user's view.
            FirebaseDatabase.getInstance().getReference("channels/" + roomKey).removeValue();
            adapterRoom.remove(viewHolder.getAdapterPosition());
            // Checks getList rather than the filtered list, so the empty state appears only when
            // no rooms remain at all.
            if (adapterRoom.getList().size() == 0)
                enableNoChatView();
        }
    }
}
