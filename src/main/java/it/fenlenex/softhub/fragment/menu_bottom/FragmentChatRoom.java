package it.fenlenex.softhub.fragment.menu_bottom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.client.api.PngControllerApi;
import it.fenlenex.softhub.client.model.PngDTO;
import it.fenlenex.softhub.client.model.ResponseModel;
import it.fenlenex.softhub.models.ChatMessage;
import it.fenlenex.softhub.models.ChatRoom;
import it.fenlenex.softhub.utility.TokenAuth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Fragment per la chat ogni canale
 */


public class FragmentChatRoom extends Fragment implements Response.ErrorListener, Response.Listener<ResponseModel> {


    // scroll view dei messaggi
    private ScrollView swMessages;

    // linear layout con i messaggi
    private LinearLayout llMessages;

    // add del messaggio da inviare
    private EditText edtMessage;

    // Float Button invia messaggio
    private ImageView imwSend;

    // Float Button Carica immagini sul server
    private ImageView imwUploadImage;

    //Immagine del Destinatario
    private ImageView imgUtente;

    //Immagine Back
    private ImageView imgBack;

    //Nome Destinatario
    private TextView txtNomeUtente;

    // Id dell'ultimo messaggio
    private String lastKeyMessage;

    // Riferimenti a Firebase
    private DatabaseReference refUsers;
    /**
     * Set in onViewCreated and used both to register eventListener and to push new messages, so it
     * must exist before onDestroyView removes the listener or saveMessageToCloud writes.
     */
    private DatabaseReference refMesages;
    private FirebaseStorage storage;

    // uri utilizzato per il caricamento della photo
    private Uri imageUri;

    // Activity Corrente
    private MainActivity mainActivity;

    // Fragment Corrente
    private FragmentChatRoom chatFragment;

    /**
     * Request codes that onActivityResult switches on: PICK_IMAGE for the gallery chooser and
     * PICK_Camera_IMAGE for the camera intent.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_Camera_IMAGE = 2;

    // Chat Room corrente
    private ChatRoom currentRoom;

    //nome del sender
    private String senderName;

    // Event Listener di firebase
    private ChildEventListener eventListener;

    // Style TEXT to Left or Right
    private static final int TEXT_TO_LEFT = 1;
    /**
     * Side selectors for addMessageBubbleMockup: TEXT_TO_LEFT takes the incoming layout and any
     * other value takes the outgoing branch.
     */
    private static final int TEXT_TO_RIGHT = 2;


    // Progress Dialog
    private ProgressDialog PD;

    // nome dell'immagine temporanea
    private final String TEMP_NAME_IMAGE;

    /**
     * The room is stored as a Serializable under the key "currentRoom", the same key readBundle
     * reads back, so both strings must change together.
     */
    public static FragmentChatRoom newInstance(ChatRoom currentRoom) {
        Bundle args = new Bundle();
        args.putSerializable("currentRoom", currentRoom);

        FragmentChatRoom fragment = new FragmentChatRoom();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * A null bundle leaves currentRoom null, but onViewCreated calls its methods unguarded, so the
     * fragment has to be built through newInstance.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            currentRoom = (ChatRoom) bundle.getSerializable("currentRoom");
        } else {
            currentRoom = null;
        }
    }

    /**
     * TEMP_NAME_IMAGE is a blank final field, so every constructor has to assign it.
     */
    public FragmentChatRoom() {
        TEMP_NAME_IMAGE = "caht_photo.jpg";
    }

    /**
     * mainActivity is set only when the host is a MainActivity; otherwise it stays null, and its
     * later uses in onCreateView and the outgoing bubble branch check for that.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: the room is read from the arguments before anything else, and the
        // layout is inflated after the sender name and storage are prepared.
        super.onCreateView(inflater, container, savedInstanceState);

        // imposto oggetto che mi farà richiamare l'on activity result
        chatFragment = this;

        // Reads the room passed by newInstance; onViewCreated runs after this method and relies on
        // currentRoom being filled.
        readBundle(getArguments());

        // imposto il nome del sender
        if (GlobalApplication.getUserDTO() != null) {
            // Builds "Name Lastname" from the logged-in user; if no user is set the sender name
            // falls back to an empty string.
            senderName = GlobalApplication.getUserDTO().getName() + " " + GlobalApplication.getUserDTO().getLastname();
        } else {
            senderName = "";
        }

        storage = FirebaseStorage.getInstance();

        View v = inflater.inflate(R.layout.fragment_fragment_chat_room, container, false);

        // freeze del bottom sheet navigator
        if (mainActivity != null)
            mainActivity.setVisibilityBottomNavigationMenu(false, MainActivity.BOTTOMMENUITEM.NONE);

        // These ids are looked up in the host activity's layout, not in this fragment's view, so
        // the host must contain both views.
        getActivity().findViewById(R.id.floatingActionButton).setVisibility(View.GONE);
        getActivity().findViewById(R.id.fab_layout).setVisibility(View.GONE);

        // hide the keyboard
        View view = getActivity().getCurrentFocus();
        // Closes the soft keyboard a previous screen may have left open, using whichever view
        // currently holds focus in the activity.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        swMessages = (ScrollView) view.findViewById(R.id.swMessages);
        llMessages = (LinearLayout) view.findViewById(R.id.llMessages);
        imwSend = (ImageView) view.findViewById(R.id.imwSend);
        imwUploadImage = (ImageView) view.findViewById(R.id.imwUploadImage);
        edtMessage = (EditText) view.findViewById(R.id.edtMessageArea);
        // The hint text comes from remote config under the key "write_your_message".
        edtMessage.setHint(GlobalApplication.getRemoteConfigString("write_your_message"));
        imgUtente = (ImageView) view.findViewById(R.id.img_profile);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        txtNomeUtente = (TextView) view.findViewById(R.id.txt_nome_utente);
        // The room resolves the other participant relative to the current user's sub, and the
        // stored name is decoded with decryptBase64 before display; unlike onCreateView, this
        // assumes getUserDTO is not null.
        txtNomeUtente.setText(GlobalApplication.decryptBase64(currentRoom.getReceiverNameByPersonalSender(GlobalApplication.getUserDTO().getSub())));
        GlobalApplication.setProfileImage(imgUtente, currentRoom.getReceiverByPersonalSender(GlobalApplication.getUserDTO().getSub()));

        // Click immagine profilo
        imgUtente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same receiver lookup as the header name, so the enlarged picture is always the
                // other participant's profile image.
                String idUtente = currentRoom.getReceiverByPersonalSender(GlobalApplication.getUserDTO().getSub());

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The full-image path is built from the receiver id plus ".jpeg", and the back
                // stack entry makes Back return to this chat.
                fragmentTransaction.replace(R.id.frame_layout, ChatFullImageFragment.newInstance("gs://media-bucket.example/EMPLOYEE_PROFILE/" + idUtente + ".jpeg"));
                fragmentTransaction.addToBackStack("ChatFragment");
                fragmentTransaction.commit();

            }
        });

        // Click sul back
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delegates to the activity so the back arrow behaves like the system Back key and
                // pops this fragment.
                getActivity().onBackPressed();

            }
        });

        // apertura di tastiera dinamica
        edtMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every relayout, including when the keyboard opens and
                // shrinks the window, so the newest bubble stays visible.
                swMessages.fullScroll(View.FOCUS_DOWN);
            }
        });

        // Click Invio Messaggio testo
        imwSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // se ci sono dati lo invio
                if (!edtMessage.getText().toString().isEmpty()) {
                    sendTextMessage(edtMessage.getText().toString());
                }
            }
        });

        // Click Invio Messaggio Caricamento Immagine
        imwUploadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(getActivity(), v);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_open_gallery) {
                            Intent intent;
                            try {

                                android.app.FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                                ft.addToBackStack("FragmentChatRoom");

                                intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                Intent chooser = Intent.createChooser(intent, "Seleziona un'immagine dalla galleria");
                                // Starting through chatFragment, not the outer activity, makes the
                                // result come back to this fragment's onActivityResult.
                                chatFragment.startActivityForResult(chooser, PICK_IMAGE);
                            } catch (Exception e) {
                                Log.e(e.getClass().getName(), e.getMessage(), e);
                            }
                        } else if (item.getItemId() == R.id.menu_take_photo) {

                            android.app.FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                            ft.addToBackStack("FragmentChatRoom");


                            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            // Without an output URI the camera returns a small thumbnail Bitmap in
                            // the "data" extra, which onActivityResult hands to uploadPhoto.
                            startActivityForResult(intent, PICK_Camera_IMAGE);
                        }
                        return false;
                    }
                });
                popup.getMenuInflater().inflate(R.menu.photo_chat, popup.getMenu());
                popup.show();
            }
        });

        // Riferimento a users
        refUsers = FirebaseDatabase.getInstance().getReference("users");

        // riferimento a messages
        refMesages = FirebaseDatabase.getInstance().getReference("channels/" + currentRoom.getKey() + "/messages");
        // Turns each database child into a bubble; onChildAdded is called once for every stored
        // message when the listener is attached and again for each new one.
        eventListener = new ChildEventListener() {


            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // The Firebase key is copied into the message because the deserialized value alone
                // does not carry it, and the duplicate check below compares keys.
                ChatMessage message = dataSnapshot.getValue(ChatMessage.class);
                message.setKey(dataSnapshot.getKey());

                // salto i messaggi con immagine non ancora impostata
                if ((message.getPhotoURL() == null) || (!message.getPhotoURL().equals("NOTSET"))) {

                    // controllo che non abba già letto l'ultimo messaggio
                    if (!message.getKey().equals(lastKeyMessage)) {

                        lastKeyMessage = message.getKey();

                        // Messages whose senderId equals the current user's sub go on the right;
                        // all others go on the left.
                        if (GlobalApplication.getUserDTO().getSub().equals(message.getSenderId()))
                            addMessageBubbleMockup(message.getText(), message.getPhotoURL(), message.getTime(), currentRoom.getSenderByMessage(message.getSenderId()), TEXT_TO_RIGHT, message.getSenderId());
                        else
                            addMessageBubbleMockup(message.getText(), message.getPhotoURL(), message.getTime(), currentRoom.getSenderByMessage(message.getSenderId()), TEXT_TO_LEFT, message.getSenderId());

                        swMessages.fullScroll(View.FOCUS_DOWN);
                        // Closes the sending spinner from sendImageMessage once any message is
                        // shown, including the uploaded image coming back through this listener.
                        if (PD != null)
                            PD.dismiss();

                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                // A changed message is added as a new bubble at the bottom rather than replacing
                // an existing one, and lastKeyMessage is not updated here.
                ChatMessage message = dataSnapshot.getValue(ChatMessage.class);

                // salto i messaggi con immagine non ancora impostata
                if ((message.getPhotoURL() == null) || (!message.getPhotoURL().equals("NOTSET"))) {

                    if (message.getSenderId().equals(GlobalApplication.getUserDTO().getSub()))
                        addMessageBubbleMockup(message.getText(), message.getPhotoURL(), message.getTime(), currentRoom.getSenderUtente_1(), TEXT_TO_RIGHT, message.getSenderId());
                    else
                        addMessageBubbleMockup(message.getText(), message.getPhotoURL(), message.getTime(), currentRoom.getSenderUtente_2(), TEXT_TO_LEFT, message.getSenderId());

                    swMessages.fullScroll(View.FOCUS_DOWN);
                    if (PD != null)
                        PD.dismiss();
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

                ChatMessage message = dataSnapshot.getValue(ChatMessage.class);


            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                ChatMessage message = dataSnapshot.getValue(ChatMessage.class);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // Attaching here replays the room's whole history through onChildAdded before new messages
        // arrive.
        refMesages.addChildEventListener(eventListener);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view replays every message to a new listener.
        refMesages.removeEventListener(eventListener);
        // Resetting the key keeps the replay to the next view's listener from dropping the first
        // message that matches the last one shown before.
        lastKeyMessage = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Gallery results carry a content URI that goes to sendImageMessage; camera results carry a
     * thumbnail bitmap that goes straight to uploadPhoto, with no progress dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri uri = null;
        boolean exit = false;

        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    //data.getData return the content URI for the selected Image
                    uri = data.getData();
                    exit = true;
                }
                break;
            case PICK_Camera_IMAGE:
                // For the camera, data is checked for null before its extras are read; a cancelled
                // capture only skips the upload.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    uploadPhoto(bitmap);
                    break;
                }
        }
        // uri and exit are both set only on a successful gallery pick, so cancelled picks and
        // camera results send nothing here.
        if (uri != null && exit)
            sendImageMessage(uri, true);

    }


// Add an element to the CHAT

    private void addMessageBubbleMockup(String textMessage, String photoURL, String timestamp, String name, int side, String idSender) {

        // Both bubble layouts are inflated on every call and only the one matching side is
        // attached. Text wins over an image when both are set; if both are null or empty the
        // method returns without adding anything.
        View layout_bubble_left = null;
        View layout_bubble_right = null;

        Log.e("IMMAGINE URL", "" + photoURL);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:MM");

        LayoutInflater vi = (LayoutInflater) GlobalApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getView() is passed as the parent only so layout params are computed; attachToRoot is
        // false because the bubble is added to llMessages later.
        layout_bubble_left = vi.inflate(R.layout.message_item_text_in, (ViewGroup) getView(), false);
        layout_bubble_right = vi.inflate(R.layout.message_item_text_out, (ViewGroup) getView(), false);

        TextView textBody = null;
        ImageView imageMessage = null;

        boolean isInitialized = false;

        // Stored text is encoded by saveMessageToCloud, so it is decoded here before display;
        // isInitialized marks a text bubble as opposed to an image bubble.
        if ((textMessage != null) && (!textMessage.isEmpty())) {
            textMessage = GlobalApplication.decryptBase64(textMessage);
            isInitialized = true;
        } else if ((photoURL == null) || (photoURL.isEmpty()))
            return;

        // casi a sinistra
        if (side == TEXT_TO_LEFT) {

            textBody = layout_bubble_left.findViewById(R.id.text_message_body);
            imageMessage = layout_bubble_left.findViewById(R.id.img_message_body);
            TextView timeTxt = layout_bubble_left.findViewById(R.id.text_message_time);
            timeTxt.setVisibility(View.VISIBLE);

            // se c'è un messaggio di testo lo imposto altrimenti faccio apparire l'immagine
            if (isInitialized) {
                textBody.setVisibility(View.VISIBLE);
                imageMessage.setVisibility(View.GONE);
                textBody.setText(textMessage);
                timeTxt.setText(timestamp);
            } else {
                textBody.setVisibility(View.GONE);
                imageMessage.setVisibility(View.VISIBLE);
                // The URL is kept in the view's tag so the click listener reads it from the
                // clicked view.
                imageMessage.setTag(photoURL);
                // Loads asynchronously; the bubble is attached right away and the picture appears
                // once the download URL resolves.
                setMessageImageView(imageMessage, photoURL);
                timeTxt.setText(timestamp);

                imageMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imageUrl = (String) v.getTag();

                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_layout, ChatFullImageFragment.newInstance(imageUrl));
                        fragmentTransaction.addToBackStack("ChatFragment");
                        fragmentTransaction.commit();
                    }
                });
            }

            ImageView imgProfile = layout_bubble_left.findViewById(R.id.image_message_profile);
            GlobalApplication.setProfileImage(imgProfile, idSender);


            // casi messaggio a destra
        } else {
            textBody = layout_bubble_right.findViewById(R.id.text_message_body);
            GradientDrawable dr = null;

            // Outgoing text bubbles take the theme's dark primary color, but only when the host is
            // MainActivity and the background is a GradientDrawable.
            if (mainActivity != null && textBody.getBackground() instanceof GradientDrawable) {
                dr = (GradientDrawable) textBody.getBackground();

                dr.setColor(mainActivity.getThemesManager().getPrimaryColorDark());
            }

            imageMessage = layout_bubble_right.findViewById(R.id.img_message_body);
            TextView timeTxt = layout_bubble_right.findViewById(R.id.text_message_time);
            timeTxt.setVisibility(View.VISIBLE);

            // se c'è un messaggio di testo lo imposto altrimenti faccio apparire l'immagine
            if (isInitialized) {
                textBody.setVisibility(View.VISIBLE);
                imageMessage.setVisibility(View.GONE);
                textBody.setText(textMessage);
                timeTxt.setText(timestamp);
            } else {
                textBody.setVisibility(View.GONE);
                imageMessage.setVisibility(View.VISIBLE);
                imageMessage.setTag(photoURL);
                setMessageImageView(imageMessage, photoURL);
                timeTxt.setText(timestamp);

                imageMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imageUrl = (String) v.getTag();

                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_layout, ChatFullImageFragment.newInstance(imageUrl));
                        fragmentTransaction.addToBackStack("ChatFragment");
                        fragmentTransaction.commit();
                    }
                });
            }
            ImageView imgProfile = layout_bubble_right.findViewById(R.id.image_message_profile);
            GlobalApplication.setProfileImage(imgProfile, idSender);
        }

        // Only the layout for the chosen side enters the list; the other inflated layout is simply
        // dropped.
        if (side == TEXT_TO_LEFT) {
            // add bubble to parent layout
            llMessages.addView(layout_bubble_left);
        } else {
            // add bubble to parent layout
            llMessages.addView(layout_bubble_right);
        }

        // Scrolls after every bubble, so replaying a long history keeps jumping to the bottom.
        swMessages.fullScroll(View.FOCUS_DOWN);
    }

    private void setMessageImageView(ImageView imageView, String url) {

        try {
            StorageReference httpsReference = null;

            httpsReference = storage.getReferenceFromUrl(url);

            final ImageView img = imageView;
            httpsReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    // fit() waits until the view is measured and resizes to its bounds; centerCrop
                    // then fills the box while keeping the aspect ratio.
                    Picasso.get().load(uri.toString()).fit().centerCrop().into(img);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {

                }
            });

        } catch (IllegalArgumentException ex) {
        }
    }


// Send a text message
// textMessage -> testo da inviare

    private void sendTextMessage(String textMessage) {

        // Clears the field and hides the keyboard before any network work. The notification goes
        // out before saveMessageToCloud, which encodes chMess's text in place, so the push is
        // built from the plain text.
        ChatMessage chMess = new ChatMessage();
        chMess.setSenderId(GlobalApplication.getUserDTO().getSub());
        chMess.setText(textMessage);

        // azzero il messaggio
        edtMessage.setText("");

        // hide the keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtMessage.getWindowToken(), 0);

        //chiamata a srv_push invio notifica chat
        sendNotification(chMess);

        // salvo su cloud
        saveMessageToCloud(chMess);

    }

    /**
     * Sends a push of type "CHAT" to the one receiver, with the room's key and both participants'
     * ids and names in the data map and the sender's full name as title. The result comes back to
     * this fragment's onResponse or onErrorResponse; exceptions thrown while sending are only
     * printed.
     */
    private void sendNotification(ChatMessage cm) {
        HashMap<String, String> data = new HashMap<>();
        data.put("type", "CHAT");
        data.put("channelRef", currentRoom.getKey());
        data.put("room_key", currentRoom.getKey());
        data.put("room_senderId_1", currentRoom.getSenderId_1());
        data.put("room_senderId_2", currentRoom.getSenderId_2());
        data.put("room_senderUtente_1", currentRoom.getSenderUtente_1());
        data.put("room_senderUtente_2", currentRoom.getSenderUtente_2());

        PngDTO pngDTO = new PngDTO();


        pngDTO.setSub(Arrays.asList(currentRoom.getReceiverByPersonalSender(GlobalApplication.getUserDTO().getSub())));
        pngDTO.setBody(cm.getMessageCheckImage());
        pngDTO.setTitle(GlobalApplication.getUserDTO().getName() + " " + GlobalApplication.getUserDTO().getLastname());
        pngDTO.setData(data);


        try {
            PngControllerApi pngControllerApi = new PngControllerApi();
            pngControllerApi.sendPushUsingPOST(TokenAuth.getInstance().getmToken(), pngDTO, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used for the camera thumbnail. It scales to a fixed width of 1000 px keeping the aspect
     * ratio, for example 160x120 gives scale 6.25 and height 750. There is no rotation or progress
     * dialog, and upload failures are only logged.
     */
    private void uploadPhoto(Bitmap srcBitmap) {

        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");

        // scalo l'immagina per inserirla sul server
        int width = 1000;
        float scale = (float) width / srcBitmap.getWidth();
        int height = (int) (srcBitmap.getHeight() * scale);

        Bitmap bitmap;
        bitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        // The object path is "<yyyy-MM-dd>/<random UUID>.jpg", which groups uploads by day and
        // keeps two uploads from sharing a name.
        String nomeFileImage = sdfDay.format(new Date()) + "/" + UUID.randomUUID().toString() + ".jpg";

        StorageReference refStorge = storage.getReference();

        UploadTask uploadTask = refStorge.child(nomeFileImage).putBytes(data);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Handle unsuccessful uploads
                Log.e("Errore", "Errore " + exception.getMessage());
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {


                ChatMessage chMess = new ChatMessage();
                chMess.setSenderId(GlobalApplication.getUserDTO().getSub());
                chMess.setPhotoURL("gs://" + taskSnapshot.getMetadata().getBucket() + "/" + taskSnapshot.getMetadata().getPath());
                saveMessageToCloud(chMess);

            }
        });

    }


    // Send a image
    // uri -> immagine del device

    private void sendImageMessage(Uri uri, boolean isFromGallery) {

        // Gallery images are read through the content resolver; the file-path branch decodes
        // directly and later rotates by 90 degrees. Scaling matches uploadPhoto, for example
        // 4000x3000 gives scale 0.25, 1000x750, and after the rotation 750x1000.
        Bitmap srcBitmap;
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");


        if (isFromGallery) {
            try {
                srcBitmap = MediaStore.Images.Media
                        .getBitmap(getActivity().getContentResolver(), uri);
            } catch (IOException e) {
                // A decode failure shows the error dialog and returns before the progress dialog
                // is created.
                alertSendImageKO();
                return;
            }
        } else {
            srcBitmap = BitmapFactory.decodeFile(uri.getPath());
        }

        // mostro il popup progress
        PD = new ProgressDialog(getActivity());
        PD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        PD.setMessage("Invio in corso...");
        PD.setIndeterminate(true);
        PD.setCanceledOnTouchOutside(false);
        PD.show();


        // scalo l'immagina per inserirla sul server
        int width = 1000;
        float scale = (float) width / srcBitmap.getWidth();
        int height = (int) (srcBitmap.getHeight() * scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);

        // se non arriva dalla galleria la ruoto per l'orientazione giusta.
        if (!isFromGallery) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        String nomeFileImage = sdfDay.format(new Date()) + "/" + UUID.randomUUID().toString() + ".jpg";

        StorageReference refStorge = storage.getReference();

        UploadTask uploadTask = refStorge.child(nomeFileImage).putBytes(data);
        // On failure the spinner is closed first so the error dialog is not left behind it.
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // chiudo il popup
                if (PD != null)
                    PD.dismiss();

                alertSendImageKO();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                ChatMessage chMess = new ChatMessage();
                chMess.setSenderId(GlobalApplication.getUserDTO().getSub());
                chMess.setPhotoURL("gs://" + taskSnapshot.getMetadata().getBucket() + "/" + taskSnapshot.getMetadata().getPath());
                saveMessageToCloud(chMess);
            }
        });

    }

    // Salvo il messaggio su cloud
    // chMess -> messaggio da salvare
    private void saveMessageToCloud(final ChatMessage chMess) {

        // codifico il messagio base 64
        chMess.setText(GlobalApplication.encryptBase64(chMess.getText()));

        // push() creates a new unique, time-ordered child key under the room's messages, and the
        // child listener delivers the written message back, which is how the sender's own bubble
        // appears.
        chMess.setTimestamp_sent();

        // inserimento onfirebase
        refMesages.push().setValue(chMess).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });
    }


    /**
     * Builds a cancelable dialog titled "Chat" with a single OK button that closes it.
     */
    private void alertSendMessageKO() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Chat");
        alert.setCancelable(true);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.setMessage("Errore durante l'invio del messaggio");
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * A failed push request is only logged; the message itself is still written by
     * saveMessageToCloud.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("onErrorResponse", "" + error.getMessage());
    }

    @Override
    public void onResponse(ResponseModel response) {
        // Only a response flagged as an error is shown, as a short toast with the server's
        // message; success is silent.
        if (response.getError())
            Toast.makeText(GlobalApplication.getAppContext(), response.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    // Alert invio immagine KO
    private void alertSendImageKO() {
        // Used by sendImageMessage on decode and upload failures; it needs getActivity to be
        // non-null, so the fragment must still be attached.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Chat");
        alert.setCancelable(true);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.setMessage("Errore durante l'invio del messaggio");
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


}
