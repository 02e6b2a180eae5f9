/*
 * Runs a meeting-room booking screen: on view creation it binds and themes the widgets, starts
 * loading the user's existing bookings and the office list, fills a fixed accessory list, and
 * registers itself as the listener for clicks, search, date and time pickers. Chosen participants
 * live in one list shared by two adapters, and the head-count field is kept at that list's size
 * plus one. The date and hour fields are filled only through picker dialogs. On send, checkDate
 * validates those fields and sendRequest builds a booking DTO from every input and posts it,
 * opening a confirmation screen on success.
 */
package it.fenlenex.softhub.fragment.meeting_room;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.PartecipantAdapter;
import it.fenlenex.softhub.adapter.PartecipantRemoveAdapter;
import it.fenlenex.softhub.adapter.RoomAccessoriesAdapter;
import it.fenlenex.softhub.adapter.RoomCityAdapter;
import it.fenlenex.softhub.adapter.RoomReservationAdapter;
import it.fenlenex.softhub.adapter.UserMeetingAdapter;
import it.fenlenex.softhub.client.api.PrenotazioneControllerApi;
import it.fenlenex.softhub.client.api.SedeControllerApi;
import it.fenlenex.softhub.client.api.UserControllerApi;
import it.fenlenex.softhub.client.model.PartecipanteDTO;
import it.fenlenex.softhub.client.model.PrenotazioneDTO;
import it.fenlenex.softhub.client.model.PrenotazioneListResponseDTO;
import it.fenlenex.softhub.client.model.PrenotazioneResponseDTO;
import it.fenlenex.softhub.client.model.ResponseUserList;
import it.fenlenex.softhub.client.model.SedeDTO;
import it.fenlenex.softhub.client.model.SedeListResponseDTO;
import it.fenlenex.softhub.client.model.StatoDTO;
import it.fenlenex.softhub.client.model.UserDTO;
import it.fenlenex.softhub.dto.AccessoriesDTO;
import it.fenlenex.softhub.interfacce.MeetingRoomCityListener;
import it.fenlenex.softhub.simulate.ListeSimulate;
import it.fenlenex.softhub.utility.DatePickerFragment;
import it.fenlenex.softhub.utility.FormatDate;
import it.fenlenex.softhub.utility.TimePickerFragment;
import it.fenlenex.softhub.utility.TokenAuth;
import it.fenlenex.softhub.utility.UserListFilteredListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own listener for all seven interfaces it implements, so every widget,
 * picker, adapter and Volley callback reports back into the methods below and shares these fields.
 */
public class MeetingRoomFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener, Response.ErrorListener, MeetingRoomCityListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, UserListFilteredListener {
    private MainActivity activity;
    private RecyclerView rcy_reservation;
    private TextView card_txt_1, card_txt_2, accessori, txt_send_request, txt_titolo_sede, textView, txt_partecipanti,aggiungi,annulla;
    private RecyclerView rcy_accessories;
    private RoomAccessoriesAdapter adapterAccessories;
    private RoomReservationAdapter adapterReservation;
    /**
     * Both partecipantAdapter and partecipantRemoveAdapter are built on this same list instance,
     * so any change to it needs a notifyDataSetChanged on whichever adapter is on screen;
     * sendRequest turns it into the participant list of the booking.
     */
    private List<UserDTO> ls_partecipanti;
    private PartecipantAdapter partecipantAdapter;
    /**
     * Read by position in sendRequest: indices 0, 1 and 2 feed setCaffe, setAcqua and
     * setCancelleria, so the list must hold at least three entries in that order.
     */
    private ArrayList<AccessoriesDTO> listAccessories;
    private MaterialCardView materialCardView;
    private RelativeLayout rl_send_request, rlt_annulla, view_add_people, rlt_add_people;
    private CheckBox chb_assistenza;
    private ScrollView scrollView;
    private TextView titolo, num_part, number_people;
    private ImageView add_people;
    private SearchView searchView;
    private TextInputLayout imgTyL, tyL, endHourTyL, startHourTyL, noteTyL;
    private UserMeetingAdapter userMeetingAdapter;
    private RecyclerView rcy_Room;
    private RoomCityAdapter adapterRoom;
    /**
     * Holds the office sent with the booking; it stays null until the office list arrives or
     * onSedeSelected runs, and sendRequest sends whatever it holds at that moment.
     */
    private SedeDTO sedeDTO;
    private RecyclerView rcy_add_people;
    private Button btn_add, btn_remove;
    private RecyclerView rcy_people_insert, rcy_people_list;
    /**
     * Mirrors the head-count but is not the source of truth: btn_add and btn_remove re-read the
     * number from number_people, while the participant callbacks set it to the list size only.
     */
    private int count_people = 1;
    private List<UserDTO> lsUser;
    private EditText edt_data_riunione, edt_start_hour, edt_end_hour, edt_note, edt_finality;
    private ImageView my_account;
    private ImageView img_meeting;
    private PartecipantRemoveAdapter partecipantRemoveAdapter;
    /**
     * Tells onTimeSet which field to fill, because one TimePickerFragment serves both the start
     * and end hour; it must be set before showTimePicker is called.
     */
    boolean isStartDate;
    private TextView txt_nome_cognome;

    /**
     * Attaches an empty arguments Bundle; the fragment reads no arguments.
     */
    public static MeetingRoomFragment newInstance() {
        MeetingRoomFragment fragment = new MeetingRoomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting, container, false);
        // The activity must be assigned before bindView, which reads the theme colours through it.
        activity = (MainActivity) this.getActivity();
        bindView(view);

        // Runs asynchronously alongside the office request below; the two replies may arrive in
        // either order, and each touches only its own widgets and fields.
        getReservation();
        new SedeControllerApi().findAllSedeUsingGET(TokenAuth.getInstance().getmToken(), new Response.Listener<SedeListResponseDTO>() {
            @Override
            public void onResponse(SedeListResponseDTO response) {
                // The API reports failures inside a successful HTTP reply through getError, so
                // this branch is separate from the Volley error listener passed as the last
                // argument.
                if (!response.getError()) {
                    adapterRoom = new RoomCityAdapter(response.getResult(), MeetingRoomFragment.this, MeetingRoomFragment.this, GlobalApplication.getUserDTO().getOffice());
                    rcy_Room.setAdapter(adapterRoom);
                    // Defaults the office to the first result until onSedeSelected reports the
                    // user's choice. An empty result list throws here.
                    sedeDTO = response.getResult().get(0);
                } else {
                    Log.e("Error", response.getErrorCode() + " " + response.getErrorMessage());
                }
            }
        }, this);

        //lista Accesori

        listAccessories = new ListeSimulate().getAccessories();
        // The adapter gets the fragment as listener, and the selection state it sets on these
        // entries is what sendRequest reads back by index.
        adapterAccessories = new RoomAccessoriesAdapter(listAccessories, this);
        rcy_accessories.setAdapter(adapterAccessories);

        //setup listener
        rl_send_request.setOnClickListener(this);
        add_people.setOnClickListener(this);
        rlt_annulla.setOnClickListener(this);
        rlt_add_people.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);
        btn_add.setOnClickListener(this);
        btn_remove.setOnClickListener(this);
        edt_data_riunione.setOnClickListener(this);
        edt_start_hour.setOnClickListener(this);
        edt_end_hour.setOnClickListener(this);

        // A fresh list is created on every view creation, so participants picked before the view
        // was recreated are dropped and both adapters start empty.
        ls_partecipanti = new ArrayList<>();
        partecipantAdapter = new PartecipantAdapter(ls_partecipanti, this, this);
        rcy_people_insert.setAdapter(partecipantAdapter);
        partecipantRemoveAdapter = new PartecipantRemoveAdapter(ls_partecipanti, this, this);
        rcy_add_people.setAdapter(partecipantRemoveAdapter);

        // Resets the count to one and writes it to both the label and the counter field, matching
        // the size-plus-one rule used by addUserSelected and deleteUserSelected.
        count_people = 1;
        txt_partecipanti.setText(GlobalApplication.getRemoteConfigString("counter_participants_label") + " (" + count_people + ")");
        number_people.setText(String.valueOf(count_people));

        StorageReference storageRef = FirebaseStorage.getInstance().getReference();
        if (GlobalApplication.getUserDTO()!=null) {
            // The profile image is looked up in Firebase Storage under the user's sub; Glide shows
            // the placeholder while loading and crops the result to a circle.
            StorageReference profileRef = storageRef.child("EMPLOYEE_PROFILE/" + GlobalApplication.getUserDTO().getSub() + ".jpeg");
            Glide.with(activity).load(profileRef).placeholder(GlobalApplication.getPlaceholder(GlobalApplication.getUserDTO())).apply(RequestOptions.circleCropTransform()).into(my_account);
        }

        return view;
    }

    /**
     * Looks up every widget and applies theme colours and remote-config texts; it must run before
     * any listener setup or adapter assignment in onCreateView, since those use the fields it
     * fills.
     */
    private void bindView(View view) {
        aggiungi = view.findViewById(R.id.aggiungi);
        annulla = view.findViewById(R.id.annulla);
        annulla.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        txt_send_request = view.findViewById(R.id.txt_send_request);
        card_txt_1 = view.findViewById(R.id.card_txt_1);
        materialCardView = view.findViewById(R.id.card);
        materialCardView.setStrokeColor(activity.getThemesManager().getPrimaryColorDark());
        card_txt_2 = view.findViewById(R.id.card_txt_2);
        num_part = view.findViewById(R.id.num_part);
        num_part.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        accessori = view.findViewById(R.id.accessori);
        accessori.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        txt_titolo_sede = view.findViewById(R.id.txt_titolo_sede);
        txt_titolo_sede.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        textView = view.findViewById(R.id.textView);
        textView.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        rcy_reservation = view.findViewById(R.id.rcy_reservation);
        rcy_Room = view.findViewById(R.id.rcy_sede);
        rcy_accessories = view.findViewById(R.id.rcy_accessori);
        rcy_add_people = view.findViewById(R.id.rcy_add_people);
        rl_send_request = view.findViewById(R.id.rlt_send_request);
        ((GradientDrawable) rl_send_request.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        chb_assistenza = view.findViewById(R.id.checkbox);
        add_people = view.findViewById(R.id.add_people);
        view_add_people = view.findViewById(R.id.view_add_people);
        scrollView = view.findViewById(R.id.scrollView);
        titolo = view.findViewById(R.id.titolo);
        txt_partecipanti = view.findViewById(R.id.partecipanti);
        txt_partecipanti.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        searchView = view.findViewById(R.id.searchview);
        rcy_people_insert = view.findViewById(R.id.rcy_people_insert);
        rcy_people_list = view.findViewById(R.id.rcy_people_list);
        rlt_add_people = view.findViewById(R.id.rlt_add_people);
        ((GradientDrawable) rlt_add_people.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());

        rlt_annulla = view.findViewById(R.id.rlt_cancel);
        btn_add = view.findViewById(R.id.btn_add);
        btn_remove = view.findViewById(R.id.btn_remove);
        ((GradientDrawable) btn_remove.getBackground()).setStroke(activity.getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        number_people = view.findViewById(R.id.number_people);
        edt_data_riunione = view.findViewById(R.id.edt_data_riunione);
        edt_start_hour = view.findViewById(R.id.edt_start_hour);
        edt_end_hour = view.findViewById(R.id.edt_end_hour);
        edt_note = view.findViewById(R.id.edt_note);
        edt_finality = view.findViewById(R.id.edt_finality);
        my_account = view.findViewById(R.id.my_account);
        img_meeting = view.findViewById(R.id.img_meeting);

        tyL = view.findViewById(R.id.tIl);
        endHourTyL = view.findViewById(R.id.tIl_end_hour);
        startHourTyL = view.findViewById(R.id.tIl_start_hour);
        imgTyL = view.findViewById(R.id.img);
        noteTyL = view.findViewById(R.id.tIl_note);
        tyL.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        endHourTyL.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        startHourTyL.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        imgTyL.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        noteTyL.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());


        //remote config
        GlobalApplication.getRemoteConfigImageViewChaced(img_meeting, "meeting_room_illustration", R.drawable.ic_room_reservation);
        card_txt_1.setText(GlobalApplication.getRemoteConfigString("book_meeting_room_label"));
        card_txt_2.setText(GlobalApplication.getRemoteConfigString("book_meeting_room_msg_label"));
        txt_titolo_sede.setText(GlobalApplication.getRemoteConfigString("meeting_place_label"));
        textView.setText(GlobalApplication.getRemoteConfigString("menu_item_meeting_room"));
        num_part.setText(GlobalApplication.getRemoteConfigString("meeting_partecipants_label"));
        accessori.setText(GlobalApplication.getRemoteConfigString("meeting_accessori_label"));
        chb_assistenza.setText(GlobalApplication.getRemoteConfigString("meeting_ask_help_label"));
        txt_send_request.setText(GlobalApplication.getRemoteConfigString("send_request_label"));
        aggiungi.setText(GlobalApplication.getRemoteConfigString("aggiungi"));
        annulla.setText(GlobalApplication.getRemoteConfigString("annulla"));
        titolo.setText(GlobalApplication.getRemoteConfigString("your_prenotation_label"));

        edt_data_riunione.setHint(GlobalApplication.getRemoteConfigString("meeting_date_placeholder"));
        edt_start_hour.setHint(GlobalApplication.getRemoteConfigString("meeting_time_from_placeholder"));
        edt_end_hour.setHint(GlobalApplication.getRemoteConfigString("meeting_time_to_placeholder"));
        edt_finality.setHint(GlobalApplication.getRemoteConfigString("meeting_target_placeholder"));
        edt_note.setHint(GlobalApplication.getRemoteConfigString("meeting_additional_note_placeholder"));

        searchView.setQueryHint(GlobalApplication.getRemoteConfigString("registration_name") +" "+ GlobalApplication.getRemoteConfigString("registration_lastname"));
    }

    /**
     * Validates the three text fields in order: all must parse, the start must lie after the
     * current moment, and the end must come after the start on the same day. Example: start 09:30
     * and end 09:15 share hour 9, and 15 is not greater than 30, so it rejects; end 11:00 has a
     * later hour, skips the inner block and returns true.
     */
    private boolean checkDate() {
        String start_date = edt_data_riunione.getText().toString();
        String start_hour = edt_start_hour.getText().toString();
        String end_hour = edt_end_hour.getText().toString();
        // Both patterns match the text written by onDateSet and onTimeSet; a field left empty
        // makes parse throw, which the catch turns into false.
        SimpleDateFormat sdf_date = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdf_hour = new SimpleDateFormat("HH:mm");
        // meeting start
        Calendar dataPrima = Calendar.getInstance();
        // now
        Calendar dataAttuale = Calendar.getInstance();
        // meeting end
        Calendar dataDopo = Calendar.getInstance();
        try {
            Date date = sdf_date.parse(start_date);

            Date hour_in = sdf_hour.parse(start_hour);
            Date hour_end = sdf_hour.parse(end_hour);


            // The end and the start are both built on the parsed date, so the meeting can never
            // span midnight.
            dataDopo.setTime(date);
            dataDopo.set(Calendar.HOUR_OF_DAY, hour_end.getHours());
            dataDopo.set(Calendar.MINUTE, hour_end.getMinutes());


            dataPrima.setTime(date);
            dataPrima.set(Calendar.HOUR_OF_DAY, hour_in.getHours());
            dataPrima.set(Calendar.MINUTE, hour_in.getMinutes());


            // Compares full timestamps, so any start at or before now is refused, including a
            // start on a past day.
            if (dataPrima.getTimeInMillis() <= dataAttuale.getTimeInMillis()) {
                Toast.makeText(activity, "Data precedente a quella attuale!", Toast.LENGTH_SHORT).show();
                return false;
            }
            // An end hour later than the start hour passes at once; only an equal or earlier end
            // hour goes on to the minute check.
            if (dataDopo.get(Calendar.HOUR_OF_DAY) <= dataPrima.get(Calendar.HOUR_OF_DAY)) {
                // With equal hours the minutes decide, and equal minutes also fail, so a meeting
                // must last at least one minute.
                if (dataDopo.get(Calendar.HOUR_OF_DAY) < dataPrima.get(Calendar.HOUR_OF_DAY)
                        || (dataDopo.get(Calendar.HOUR_OF_DAY) == dataPrima.get(Calendar.HOUR_OF_DAY)) && (dataDopo.get(Calendar.MINUTE) <= dataPrima.get(Calendar.MINUTE))) {
                    Toast.makeText(activity, "Data fine precedente a data inizio", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if ((dataAttuale.get(Calendar.DAY_OF_MONTH) == dataPrima.get(Calendar.DAY_OF_MONTH)) && (dataAttuale.get(Calendar.MONTH) == dataPrima.get(Calendar.MONTH))
                        && (dataAttuale.get(Calendar.YEAR) == dataPrima.get(Calendar.YEAR))
                        && (dataAttuale.get(Calendar.HOUR_OF_DAY) > dataPrima.get(Calendar.HOUR_OF_DAY)
                        || (dataAttuale.get(Calendar.HOUR_OF_DAY) == dataPrima.get(Calendar.HOUR_OF_DAY)) && (dataAttuale.get(Calendar.MINUTE) > dataPrima.get(Calendar.MINUTE)))) {
                    Toast.makeText(activity, "Ora inizio precedente all'ora attuale!", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        } catch (ParseException e) {
            // Parse failures return false without a toast, so an empty field makes the send button
            // do nothing visible.
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, since all registered widgets share this one
        // listener.
        switch (view.getId()) {
            case R.id.rlt_send_request:
                // sendRequest reads every field before its network call returns; the inputs are
                // cleared only once the request is accepted, so a failed one keeps them.
                if (checkDate()) {
                    sendRequest();
                }
                break;
            case R.id.add_people:
                view_add_people.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                // The user list is fetched only while no participant is chosen, so each opening of
                // the panel with an empty list fetches it again.
                if (ls_partecipanti.size() < 1) {
                    getAllUser();
                }
                break;
            case R.id.rlt_cancel:
                // Cancel only swaps the panels back; picks already made stay, because
                // addUserSelected and deleteUserSelected change the list as soon as they are
                // called.
                view_add_people.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                break;
            case R.id.rlt_add_people:
                view_add_people.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                // Confirming shows the removable list only when it has entries, and refreshes it
                // because the picker panel changed the shared list.
                rcy_add_people.setVisibility(ls_partecipanti.size() > 0 ? View.VISIBLE : View.GONE);
                partecipantRemoveAdapter.notifyDataSetChanged();

                break;
            case R.id.edt_data_riunione:
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(activity.getSupportFragmentManager(), "datePicker");
                // The callback is attached right after show is requested, so the chosen date comes
                // back to onDateSet.
                datePickerFragment.setCallBack(this);
                break;
            case R.id.edt_start_hour:
                isStartDate = true;
                showTimePicker();
                break;
            case R.id.edt_end_hour:
                isStartDate = false;
                showTimePicker();
                break;

            case R.id.btn_add:
                // Reads the current value from the field text, not from count_people, so a value
                // set by the participant callbacks is the base for the increment.
                count_people = Integer.parseInt(number_people.getText().toString().trim()) + 1;
                number_people.setText(String.valueOf(count_people));
                break;
            case R.id.btn_remove:
                count_people = Integer.parseInt(number_people.getText().toString().trim());
                // The floor is the number of participants plus one, or one with none, since both
                // branches of the ternary give size plus one. Example: with 2 participants and 5
                // shown it drops to 4, but at 3 it stays.
                if (count_people > (ls_partecipanti.size() != 0 ? (ls_partecipanti.size() + 1) : 1)) {
                    count_people -= 1;
                    number_people.setText(String.valueOf(count_people));
                }

            default:
                break;
        }
    }

    private void sendRequest() {
        PrenotazioneDTO prenotazioneDTO = new PrenotazioneDTO();
        StatoDTO stato = new StatoDTO();
        // Every new booking is sent with status id 1 and description "Pending".
        stato.setDescrizione("Pending");
        stato.setId(1L);
        List<PartecipanteDTO> listPart = new ArrayList<>();
        for (UserDTO p : ls_partecipanti) {
            PartecipanteDTO partecipanteDTO = new PartecipanteDTO();
            // Participant names are sent as last name, a space, then first name.
            partecipanteDTO.setCognomeNome(p.getLastname() + " " + p.getName());
            partecipanteDTO.setEmail(p.getEmail());
            partecipanteDTO.setIdDipendente(p.getSub());
            partecipanteDTO.setGender(p.getGender());
            listPart.add(partecipanteDTO);
        }
        // Accessory flags come from list positions, so reordering ListeSimulate output changes
        // which flag is sent.
        prenotazioneDTO.setCaffe(listAccessories.get(0).isSelected());
        prenotazioneDTO.setAcqua(listAccessories.get(1).isSelected());
        prenotazioneDTO.setCancelleria(listAccessories.get(2).isSelected());
        // Date and hour text is converted by FormatDate from the dd/MM/yyyy and HH:mm forms
        // written by the pickers.
        prenotazioneDTO.setDataRiunione(FormatDate.getInstance().cognitoToServer(edt_data_riunione.getText().toString().trim()));
        prenotazioneDTO.setElencoPartecipanti(listPart);
        prenotazioneDTO.setFinalita(edt_finality.getText().toString().trim());
        prenotazioneDTO.setNote(edt_note.getText().toString().trim());
        // parseInt throws on non-numeric text, but only the code writes this field, always with a
        // number.
        prenotazioneDTO.setNumeroPartecipanti(Integer.parseInt(number_people.getText().toString()));
        prenotazioneDTO.setOraFine(FormatDate.getInstance().formatHoursMinuteToServer(edt_end_hour.getText().toString().trim()));
        prenotazioneDTO.setOraInizio(FormatDate.getInstance().formatHoursMinuteToServer(edt_start_hour.getText().toString().trim()));
        prenotazioneDTO.setRichiedente(GlobalApplication.getUserDTO());
        // No room is chosen on this screen; the booking carries only the office.
        prenotazioneDTO.setSala(null);
        prenotazioneDTO.setSede(sedeDTO);
        prenotazioneDTO.setStato(stato);
        prenotazioneDTO.setAssistenzaTecnica(chb_assistenza.isChecked());

        new PrenotazioneControllerApi().savePrenotazioneUsingPOST(prenotazioneDTO, TokenAuth.getInstance().getmToken(), new Response.Listener<PrenotazioneResponseDTO>() {
            @Override
            public void onResponse(PrenotazioneResponseDTO response) {
                if (!response.getError()) {
                    // Only the five text fields are cleared; the checkbox, the accessory
                    // selections and the participant list keep their values.
                    edt_data_riunione.setText("");
                    edt_start_hour.setText("");
                    edt_end_hour.setText("");
                    edt_note.setText("");
                    edt_finality.setText("");
                    // The confirmation screen replaces this one and the transaction goes on the
                    // back stack, so Back returns to this fragment.
                    activity.getSupportFragmentManager().beginTransaction()
                            .addToBackStack("ReservationRequestFragment").replace(R.id.frame_layout, ReservationRequestFragment.newInstance("inviata")).commit();
                } else {
                    // Server-side errors are shown; the inputs are kept for another try.
                    Log.e("sendRequest", "Response --> " + response.getErrorCode() + " " + response.getErrorMessage());
                    Toast.makeText(activity, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures are logged by the fragment's shared handler and then shown to
                // the user with a generic remote-config message.
                MeetingRoomFragment.this.onErrorResponse(error);
                Toast.makeText(activity, GlobalApplication.getRemoteConfigString("error_alert_unexpected_message"), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void deleteUserSelected(UserDTO user) {
        ls_partecipanti.remove(user);
        rcy_people_insert.setVisibility(ls_partecipanti.size() > 0 ? View.VISIBLE : View.GONE);
        partecipantAdapter.notifyDataSetChanged();
        // count_people keeps the bare list size while the label and field show size plus one; with
        // 2 participants left, both show 3.
        count_people = ls_partecipanti.size();
        txt_partecipanti.setText("Partecipanti (" + (count_people + 1) + ")");
        number_people.setText(String.valueOf((count_people + 1)));
    }


    @Override
    public void addUserSelected(UserDTO user) {
        if (!ls_partecipanti.contains(user)) {
            ls_partecipanti.add(user);
        }
        rcy_people_insert.setVisibility(ls_partecipanti.size() > 0 ? View.VISIBLE : View.GONE);
        partecipantAdapter.notifyDataSetChanged();
        // Any manual increase made with btn_add is overwritten here by the list size plus one.
        count_people = ls_partecipanti.size();
        txt_partecipanti.setText("Partecipanti (" + (count_people + 1) + ")");
        number_people.setText(String.valueOf((count_people + 1)));
    }

    @Override
    public void deletePartecipantSelected(PartecipanteDTO partecipanteDTO) {
    }

    /**
     * userMeetingAdapter exists only after getAllUser replies, so a query typed earlier is
     * ignored; returning false leaves the SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        if (userMeetingAdapter != null) {
            userMeetingAdapter.getFilter().filter(s);
        }
        return false;

    }

    @Override
    public boolean onQueryTextChange(String s) {
        if (userMeetingAdapter != null) {
            userMeetingAdapter.getFilter().filter(s);
        }
        return false;
    }

    /**
     * Loads the signed-in user's bookings by their sub; the title and list become visible only
     * when the result has entries and are never hidden here again.
     */
    private void getReservation() {
        new PrenotazioneControllerApi().findAllMeetingBySubUsingGET(TokenAuth.getInstance().getSubUser(), TokenAuth.getInstance().getmToken(), new Response.Listener<PrenotazioneListResponseDTO>() {
            @Override
            public void onResponse(PrenotazioneListResponseDTO response) {
                if (!response.getError()) {

                    if (response.getResult().size() > 0) {
                        titolo.setVisibility(View.VISIBLE);
                        rcy_reservation.setVisibility(View.VISIBLE);
                    }
                    adapterReservation = new RoomReservationAdapter(response.getResult(), MeetingRoomFragment.this);
                    rcy_reservation.setAdapter(adapterReservation);
                } else {
                    Log.e("getReservation", "Response --> " + response.getErrorCode() + " " + response.getErrorMessage());
                }
            }
        }, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Error", error.getMessage() + " " + error.getCause());
    }

    @Override
    public void onSedeSelected(SedeDTO sedeDTO) {
        this.sedeDTO = sedeDTO;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        Date selectedDate = calendar.getTime();
        String dataFormat = dateFormat.format(selectedDate);
        if (selectedDate.after(today) || selectedDate.equals(today)) {
            edt_data_riunione.setText(dataFormat);
        } else {
            Toast.makeText(activity, "La data di prenotazione non può essere precedente alla data di oggi", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both pickers open at the time already in the start field, or at the current time when that
     * field is empty, even when the end hour is being picked.
     */
    private void showTimePicker() {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        Bundle args = new Bundle();
        Calendar calendar = Calendar.getInstance();
        int inHour = edt_start_hour.getText().toString().isEmpty() ? calendar.get(Calendar.HOUR_OF_DAY) : returnTime("H");
        int inMinute = edt_start_hour.getText().toString().isEmpty() ? calendar.get(Calendar.MINUTE) : returnTime("M");
        args.putInt("hour", inHour);
        args.putInt("minute", inMinute);
        timePickerFragment.setArguments(args);
        timePickerFragment.setCallBack(this);
        timePickerFragment.show(activity.getSupportFragmentManager(), "timePicker");
    }

    /**
     * Splits the start field on the colon; it depends on the HH:mm text that onTimeSet writes, and
     * with anything else parseInt or the array index throws.
     */
    private int returnTime(String type) {
        String[] array = edt_start_hour.getText().toString().split(":");

        return type.equalsIgnoreCase("H") ? Integer.parseInt(array[0]) : Integer.parseInt(array[1]);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Pads to two digits so the text matches the HH:mm pattern parsed by checkDate and
        // returnTime; hour 9 and minute 5 give 09:05.
        String hourOfDay = hour < 10 ? "0" + hour : hour + "";
        String minuteOfDay = minute < 10 ? "0" + minute : minute + "";
        String usableHour = hourOfDay + ":" + minuteOfDay;
        if (isStartDate) {
            edt_start_hour.setText(usableHour);
        } else {
            edt_end_hour.setText(usableHour);
        }
    }

    /**
     * Fetches all users into a fresh UserMeetingAdapter with the fragment as its listener, which
     * also makes search filtering possible from then on.
     */
    private void getAllUser() {
        new UserControllerApi().getAllUsersUsingGET(TokenAuth.getInstance().getmToken(), new Response.Listener<ResponseUserList>() {
            @Override
            public void onResponse(ResponseUserList response) {
                if (!response.getError()) {
                    lsUser = response.getResult();
                    userMeetingAdapter = new UserMeetingAdapter(lsUser, MeetingRoomFragment.this, MeetingRoomFragment.this);
                    rcy_people_list.setAdapter(userMeetingAdapter);
                } else {
                    Log.e("getAllUser", "Response --> " + response.getErrorCode() + " " + response.getErrorMessage());
                }
            }
        }, this);
    }
}
