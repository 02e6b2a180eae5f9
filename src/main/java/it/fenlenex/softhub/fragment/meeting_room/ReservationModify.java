/*
 * Shows an existing meeting-room reservation in an editable form and sends either an edited copy
 * or a cancellation to the booking service. The reservation arrives through newInstance as a
 * serialized argument, and onCreateView fills the sites, accessories, date, times, notes and
 * participants from it, loading the site list asynchronously. Pickers and adapters call back into
 * this fragment, which writes their results into the form fields; onClick reads those fields back
 * when it builds the request. Participants are edited in an overlay, and the collapsed list's
 * adapter is refreshed from the overlay's adapter only when the overlay is confirmed. After a
 * successful save, the fragment is replaced by a result screen labelled with the outcome.
 */
package it.fenlenex.softhub.fragment.meeting_room;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import it.fenlenex.softhub.adapter.PartecipantModifyAdapter;
import it.fenlenex.softhub.adapter.PartecipantModifyRemoveAdapter;
import it.fenlenex.softhub.adapter.RoomAccessoriesAdapter;
import it.fenlenex.softhub.adapter.RoomCityAdapter;
import it.fenlenex.softhub.adapter.UserMeetingAdapter;
import it.fenlenex.softhub.client.api.PrenotazioneControllerApi;
import it.fenlenex.softhub.client.api.SedeControllerApi;
import it.fenlenex.softhub.client.api.UserControllerApi;
import it.fenlenex.softhub.client.model.PartecipanteDTO;
import it.fenlenex.softhub.client.model.PrenotazioneDTO;
import it.fenlenex.softhub.client.model.PrenotazioneResponseDTO;
import it.fenlenex.softhub.client.model.ResponseUserList;
import it.fenlenex.softhub.client.model.SedeDTO;
import it.fenlenex.softhub.client.model.SedeListResponseDTO;
import it.fenlenex.softhub.client.model.StatoDTO;
import it.fenlenex.softhub.client.model.UserDTO;
import it.fenlenex.softhub.dto.AccessoriesDTO;
import it.fenlenex.softhub.interfacce.MeetingRoomCityListener;
import it.fenlenex.softhub.utility.DatePickerFragment;
import it.fenlenex.softhub.utility.FormatDate;
import it.fenlenex.softhub.utility.TimePickerFragment;
import it.fenlenex.softhub.utility.TokenAuth;
import it.fenlenex.softhub.utility.UserListFilteredListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the listener for its own clicks, Volley errors, site picks, date and time picks,
 * participant and user selection, and search queries, so every callback lands on this one instance
 * and works on its shared fields.
 */
public class ReservationModify extends Fragment implements View.OnClickListener, Response.ErrorListener, MeetingRoomCityListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, UserListFilteredListener, SearchView.OnQueryTextListener {

    private ScrollView scrollView;
    private RoomCityAdapter adapterRoom;
    private TextView accessori, txt_send_request, txt_annulla, num_part, txt_partecipanti, textView;
    private RecyclerView rcy_Room, rcy_accessories, rcy_people_insert, rcy_people_list, rcy_add_people;
    private RelativeLayout rlt_modify, rlt_add_people, rlt_annulla, view_add_people;
    private RoomAccessoriesAdapter adapterAccessories;
    private EditText edt_data_riunione, edt_finality, edt_start_hour, edt_end_hour, edt_note;
    private TextInputLayout tyl, imgTyl, startHourTyl, endHourTyl, noteTyl;
    private CheckBox chb_assistenza;
    /**
     * Fixed order: coffee, water, stationery. onClick reads the selections back by index 0, 1 and
     * 2, so reordering the adds in onCreateView changes which flag is sent.
     */
    private ArrayList<AccessoriesDTO> listAccessories = new ArrayList<>();
    private PartecipantModifyAdapter modifyAdapter;
    /**
     * List taken from the reservation and handed to both participant adapters; addUserSelected and
     * deletePartecipantSelected read its size to recompute the counters.
     */
    private List<PartecipanteDTO> listPartecipante;
    private TextView annulla;
    private TextView title, subtitle;
    /**
     * Set just before showTimePicker so that onTimeSet knows whether the picked time goes to the
     * start field or the end field.
     */
    boolean isStartDate;
    private ImageView my_account;
    private TextView txt_titolo_sede;
    private Button btn_add, btn_remove;
    /**
     * Mirrors the number shown in number_people; onClick sends the label text, not this field, so
     * the two are always written together.
     */
    private int count = 0;
    private TextView number_people;
    private MainActivity activity;
    private UserMeetingAdapter userMeetingAdapter;
    private TextView annulla1, aggiungi;
    private SearchView searchView;
    private PartecipantModifyRemoveAdapter removeAdapter;
    private ImageView add_people;
    /**
     * Id of the reservation's site, passed to RoomCityAdapter to mark the preselected site; it
     * keeps the default 0 when the reservation has no site.
     */
    long selectionCity;
    /**
     * Site sent with a modification; it starts as the reservation's site, is replaced by
     * onSedeSelected, and stays null if the reservation had none and no site is picked.
     */
    private SedeDTO sedeDTO;
    /**
     * Reservation read from the arguments; the cancel path sets its status and resends this same
     * object.
     */
    private PrenotazioneDTO pDTO;


    public ReservationModify() {
        // Required empty public constructor
    }

    /**
     * Stores the reservation under the "ReservationDTO" key that onCreateView reads back; a
     * fragment created any other way has no arguments, and getArguments() returns null there.
     */
    public static ReservationModify newInstance(PrenotazioneDTO pDTO) {

        ReservationModify modify = new ReservationModify();

        Bundle args = new Bundle();
        args.putSerializable("ReservationDTO", pDTO);
        modify.setArguments(args);

        return modify;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reservation_modify, container, false);

        // Assigned before bindView because bindView reads theme colours from the activity.
        activity = (MainActivity) getActivity();

        bindView(view);

        pDTO = (PrenotazioneDTO) getArguments().getSerializable("ReservationDTO");

        Log.e("Id prenotazione", "Id prenotazione " + pDTO.getId());

        // A missing participant number counts as 0.
        count = pDTO.getNumeroPartecipanti() != null ? pDTO.getNumeroPartecipanti() : 0;

        if (pDTO.getSede() != null) {
            selectionCity = pDTO.getSede().getId();
            sedeDTO = pDTO.getSede();
        }

        //  riempio sede e accessori
        rcy_Room.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        SedeControllerApi sedeControllerApi = new SedeControllerApi();
        // The site list arrives asynchronously, so the site row stays empty until the response; a
        // response with the error flag is only logged, and transport failures go to
        // onErrorResponse.
        sedeControllerApi.findAllSedeUsingGET(TokenAuth.getInstance().getmToken(), new Response.Listener<SedeListResponseDTO>() {
            @Override
            public void onResponse(SedeListResponseDTO response) {
                if (!response.getError()) {

                    // selectionCity tells the adapter which site to show as selected. This
                    // fragment also receives its pick callback through onSedeSelected.
                    adapterRoom = new RoomCityAdapter(response.getResult(), ReservationModify.this, ReservationModify.this, selectionCity);
                    rcy_Room.setAdapter(adapterRoom);

                } else {
                    Log.e("Error", response.getErrorCode() + " " + response.getErrorMessage());
                }
            }
        }, this);

        // Coffee falls back to unselected when the reservation carries no value for it.
        listAccessories.add(new AccessoriesDTO("Caffè", "ic_btn_coffe", pDTO.getCaffe() != null ? pDTO.getCaffe() : false));
        listAccessories.add(new AccessoriesDTO("Acqua", "ic_btn_water", pDTO.getAcqua()));
        listAccessories.add(new AccessoriesDTO("Cancelleria", "ic_btn_paper", pDTO.getCancelleria()));

        adapterAccessories = new RoomAccessoriesAdapter(listAccessories, this);
        rcy_accessories.setAdapter(adapterAccessories);

        // Converts the date from the server format to the form's display format; onClick converts
        // it back with cognitoToServer.
        edt_data_riunione.setText(FormatDate.getInstance().serverToCognito(pDTO.getDataRiunione()));

        edt_start_hour.setText(pDTO.getOraInizio() != null ? FormatDate.getInstance().formatHoursMinuteFromServer(pDTO.getOraInizio()) : "");
        edt_end_hour.setText(pDTO.getOraFine() != null ? FormatDate.getInstance().formatHoursMinuteFromServer(pDTO.getOraFine()) : "");

        count = pDTO.getNumeroPartecipanti() != null ? pDTO.getNumeroPartecipanti() : 0;
        number_people.setText(String.valueOf(count));
        edt_finality.setText(pDTO.getFinalita() != null ? pDTO.getFinalita() : "");
        edt_note.setText(pDTO.getNote() != null ? pDTO.getNote() : "");

        chb_assistenza.setChecked(pDTO.getAssistenzaTecnica());

        //  riempio lista partecipanti
        listPartecipante = pDTO.getElencoPartecipanti();
        // The overlay adapter and the collapsed-list adapter are both built from the same
        // listPartecipante reference, and both report back to this fragment.
        modifyAdapter = new PartecipantModifyAdapter(listPartecipante, ReservationModify.this, ReservationModify.this);
        rcy_people_insert.setAdapter(modifyAdapter);

        //  lista partecipanti collassata
        removeAdapter = new PartecipantModifyRemoveAdapter(listPartecipante, this, this);
        rcy_add_people.setAdapter(removeAdapter);

        // Every listener is this fragment, and onClick tells the views apart by their id.
        rlt_modify.setOnClickListener(this);
        txt_annulla.setOnClickListener(this);
        edt_data_riunione.setOnClickListener(this);
        edt_start_hour.setOnClickListener(this);
        edt_end_hour.setOnClickListener(this);
        add_people.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);
        rlt_add_people.setOnClickListener(this);
        rlt_annulla.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_remove.setOnClickListener(this);

        //  foto profilo
        StorageReference pathReference = FirebaseStorage.getInstance().getReference()
                .child("EMPLOYEE_PROFILE/" + GlobalApplication.getUserDTO().getSub() + ".jpeg");

        // Loads the signed-in user's picture from Firebase Storage at EMPLOYEE_PROFILE/<sub>.jpeg,
        // circle-cropped, with a placeholder chosen from the user while it loads.
        Glide.with(activity)
                .load(pathReference)
                .placeholder(GlobalApplication.getPlaceholder(GlobalApplication.getUserDTO()))
                .apply(RequestOptions.circleCropTransform())
                .into(my_account);

        return view;
    }


    /**
     * Finds every view, tints labels, hints and button borders from the activity's theme manager,
     * and sets all visible text from remote-config strings; activity must already be set.
     */
    private void bindView(View view) {

        textView = (TextView) view.findViewById(R.id.textView);
        textView.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        title = (TextView) view.findViewById(R.id.title);
        subtitle = (TextView) view.findViewById(R.id.subtitle);

        textView.setText(GlobalApplication.getRemoteConfigString("menu_item_meeting_room"));

        rcy_Room = (RecyclerView) view.findViewById(R.id.rcy_sede);
        rcy_accessories = (RecyclerView) view.findViewById(R.id.rcy_accessori);
        rcy_add_people = (RecyclerView) view.findViewById(R.id.rcy_add_people);
        txt_titolo_sede = (TextView) view.findViewById(R.id.txt_titolo_sede);
        txt_titolo_sede.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        imgTyl = (TextInputLayout) view.findViewById(R.id.img);
        startHourTyl = (TextInputLayout) view.findViewById(R.id.tIl_start_hour);
        endHourTyl = (TextInputLayout) view.findViewById(R.id.tIl_end_hour);
        tyl = (TextInputLayout) view.findViewById(R.id.tIl);
        noteTyl = (TextInputLayout) view.findViewById(R.id.tIl_note);
        imgTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        startHourTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        endHourTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        tyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        noteTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        rlt_modify = (RelativeLayout) view.findViewById(R.id.rlt_modify_prenotation);
        // The cast needs this view's background to be a GradientDrawable; setStroke then redraws
        // its border in the theme's light primary colour, with the width taken from the stroke
        // dimension resource.
        GradientDrawable gradientDrawable = (GradientDrawable) rlt_modify.getBackground();
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());

        // txt_annulla and annulla are both looked up with R.id.annulla, so they reference the same
        // view, and onClick handles its taps in the R.id.annulla case.
        txt_annulla = (TextView) view.findViewById(R.id.annulla);
        edt_data_riunione = (EditText) view.findViewById(R.id.edt_data_riunione);
        edt_finality = (EditText) view.findViewById(R.id.edt_finality);
        edt_note = (EditText) view.findViewById(R.id.edt_note);
        edt_end_hour = (EditText) view.findViewById(R.id.edt_end_hour);
        edt_start_hour = (EditText) view.findViewById(R.id.edt_start_hour);
        chb_assistenza = (CheckBox) view.findViewById(R.id.checkbox);
        chb_assistenza.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        number_people = (TextView) view.findViewById(R.id.number_people);
        rcy_people_insert = (RecyclerView) view.findViewById(R.id.rcy_people_insert);
        rcy_people_list = (RecyclerView) view.findViewById(R.id.rcy_people_list);
        add_people = (ImageView) view.findViewById(R.id.add_people);
        view_add_people = (RelativeLayout) view.findViewById(R.id.view_add_people);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        rlt_add_people = (RelativeLayout) view.findViewById(R.id.rlt_add_people);
        GradientDrawable gradient_add = (GradientDrawable) rlt_add_people.getBackground();
        gradient_add.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        rlt_annulla = (RelativeLayout) view.findViewById(R.id.rlt_cancel);
        annulla1 = (TextView) view.findViewById(R.id.annulla1);
        annulla1.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        aggiungi = (TextView) view.findViewById(R.id.aggiungi);
        btn_add = (Button) view.findViewById(R.id.btn_add);
        btn_remove = (Button) view.findViewById(R.id.btn_remove);
        GradientDrawable gradientDrawable2 = (GradientDrawable) btn_remove.getBackground();
        gradientDrawable2.setStroke(activity.getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        my_account = (ImageView) view.findViewById(R.id.my_account);
        accessori = (TextView) view.findViewById(R.id.accessori);
        accessori.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        searchView = (SearchView) view.findViewById(R.id.searchview);
        num_part = (TextView) view.findViewById(R.id.num_part);
        num_part.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        txt_partecipanti = (TextView) view.findViewById(R.id.partecipanti);
        txt_partecipanti.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        txt_send_request = (TextView) view.findViewById(R.id.txt_send_request);
        annulla = (TextView) view.findViewById(R.id.annulla);
        annulla.setTextColor(activity.getThemesManager().getPrimaryColorDark());

        txt_titolo_sede.setText(GlobalApplication.getRemoteConfigString("meeting_place_label"));
        textView.setText(GlobalApplication.getRemoteConfigString("menu_item_meeting_room"));
        num_part.setText(GlobalApplication.getRemoteConfigString("meeting_partecipants_label"));
        accessori.setText(GlobalApplication.getRemoteConfigString("meeting_accessori_label"));
        chb_assistenza.setText(GlobalApplication.getRemoteConfigString("meeting_ask_help_label"));
        txt_send_request.setText(GlobalApplication.getRemoteConfigString("send_request_label"));
        aggiungi.setText(GlobalApplication.getRemoteConfigString("aggiungi"));
        annulla.setText(GlobalApplication.getRemoteConfigString("meeting_cancel_prenotation_label"));
        annulla1.setText(GlobalApplication.getRemoteConfigString("annulla"));

        title.setText(GlobalApplication.getRemoteConfigString("prenotazione"));
        subtitle.setText(GlobalApplication.getRemoteConfigString("meeting_sala_riunione"));

        edt_data_riunione.setHint(GlobalApplication.getRemoteConfigString("meeting_date_placeholder"));
        edt_start_hour.setHint(GlobalApplication.getRemoteConfigString("meeting_time_from_placeholder"));
        edt_end_hour.setHint(GlobalApplication.getRemoteConfigString("meeting_time_to_placeholder"));
        edt_finality.setHint(GlobalApplication.getRemoteConfigString("meeting_target_placeholder"));

        edt_note.setHint(GlobalApplication.getRemoteConfigString("meeting_additional_note_placeholder"));

        // The search hint joins the name and last-name labels with a space, matching the "lastname
        // name" form used for participants.
        searchView.setQueryHint(GlobalApplication.getRemoteConfigString("registration_name") +" "+ GlobalApplication.getRemoteConfigString("registration_lastname"));
    }

    /**
     * Dispatches on view id. Modification and cancellation both end in modifyReservation; the
     * other cases drive the pickers, the participant overlay and the counter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlt_modify_prenotation:
                // Builds a fresh DTO instead of editing pDTO, carrying over only the id of the
                // reservation being edited, and resets the status to Pending with id 1.
                PrenotazioneDTO pRequestDTO = new PrenotazioneDTO();
                StatoDTO status = new StatoDTO();
                status.setDescrizione("Pending");
                status.setId(1L);
                pRequestDTO.setId(pDTO.getId());
                pRequestDTO.setCaffe(listAccessories.get(0).isSelected());
                pRequestDTO.setAcqua(listAccessories.get(1).isSelected());
                pRequestDTO.setCancelleria(listAccessories.get(2).isSelected());
                pRequestDTO.setDataRiunione(FormatDate.getInstance().cognitoToServer(edt_data_riunione.getText().toString().trim()));
                // Participants come from the collapsed list, which reflects edits made in the
                // overlay only after rlt_add_people has refreshed it.
                pRequestDTO.setElencoPartecipanti(removeAdapter.getList());
                pRequestDTO.setFinalita(edt_finality.getText().toString().trim());
                pRequestDTO.setNote(edt_note.getText().toString().trim());
                // The label always holds a number, 0 when the reservation had no participant
                // number.
                pRequestDTO.setNumeroPartecipanti(Integer.parseInt(number_people.getText().toString()));
                // Times go back from the HH:mm text written by onTimeSet to the server format.
                pRequestDTO.setOraFine(FormatDate.getInstance().formatHoursMinuteToServer(edt_end_hour.getText().toString().trim()));
                pRequestDTO.setOraInizio(FormatDate.getInstance().formatHoursMinuteToServer(edt_start_hour.getText().toString().trim()));
                pRequestDTO.setRichiedente(GlobalApplication.getUserDTO());
                // The room is cleared and only the site is sent. The site is the one from the
                // reservation unless onSedeSelected replaced it.
                pRequestDTO.setSala(null);
                pRequestDTO.setSede(sedeDTO);
                pRequestDTO.setStato(status);
                pRequestDTO.setAssistenzaTecnica(chb_assistenza.isChecked());

                // "inviata" is handed to the result fragment after a successful save.
                modifyReservation(pRequestDTO, "inviata");

                break;

            case R.id.edt_data_riunione:

                // DatePickerFragment reports the chosen date back through onDateSet on this
                // fragment.
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(activity.getSupportFragmentManager(), "datePicker");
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

            // Cancellation sets status id 5 "annullata" on the reservation as it was loaded and
            // sends that object, so edits made in the form are not included.
            case R.id.annulla:

                StatoDTO status1 = new StatoDTO();
                status1.setDescrizione("annullata");
                status1.setId(5L);
                pDTO.setStato(status1);

                modifyReservation(pDTO, "annullata");

                break;

            case R.id.add_people:

                // Swaps the form for the participant overlay. The overlay's selected list is shown
                // only when it has entries, and the full user list is fetched again each time the
                // overlay opens.
                view_add_people.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                rcy_people_insert.setVisibility(modifyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

                getAllUser();

                break;

            case R.id.btn_remove:

                // Re-reads the counter from the label. The floor is the participant count plus
                // one; for example, 3 participants give a floor of 4, so a label of 5 drops to 4
                // and then stays there. With no participants the floor is 1.
                count = Integer.parseInt(number_people.getText().toString().trim());
                if (count > (listPartecipante.size() != 0 ? listPartecipante.size() + 1 : 1)) {
                    count--;
                    number_people.setText(String.valueOf(count));
                }

                break;

            case R.id.btn_add:

                // No upper bound; each press adds one to whatever the label currently shows.
                count = Integer.parseInt(number_people.getText().toString().trim()) + 1;
                number_people.setText(String.valueOf(count));

                break;

            case R.id.rlt_cancel:

                // Closes the overlay without calling removeAdapter.refresh, unlike the
                // rlt_add_people case.
                view_add_people.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                break;

            case R.id.rlt_add_people:

                // Confirms the overlay by pushing the overlay adapter's list into the collapsed
                // list, which is the list onClick sends.
                removeAdapter.refresh(modifyAdapter.getList());
                view_add_people.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shared Volley error handler for the site, user and save requests; failures are only
        // logged and the form stays as it is.
        Log.e("Error", error.getMessage() + " " + error.getCause());
    }

    @Override
    public void onSedeSelected(SedeDTO sedeDTO) {
        // Only the chosen site is kept here; it is read when the modification request is built.
        this.sedeDTO = sedeDTO;
    }

    /**
     * Posts the reservation to the save endpoint for both edit and cancel. On success it swaps in
     * ReservationRequestFragment with the given status label, added to the back stack so Back
     * returns here; when the error flag is set it only logs.
     */
    private void modifyReservation(PrenotazioneDTO pDTO, String stato) {

        PrenotazioneControllerApi api = new PrenotazioneControllerApi();
        api.savePrenotazioneUsingPOST(pDTO, TokenAuth.getInstance().getmToken(), new Response.Listener<PrenotazioneResponseDTO>() {
            @Override
            public void onResponse(PrenotazioneResponseDTO response) {

                if (!response.getError()) {

                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack("ReservationRequestFragment")
                            .replace(R.id.frame_layout, ReservationRequestFragment.newInstance(stato))
                            .commit();
                } else {
                    Log.e("sendRequest", "Response --> " + response.getErrorCode() + " " + response.getErrorMessage());
                }

            }
        }, this);

    }

    /**
     * Seeds the picker from the start-time field for both start and end; when that field is empty,
     * it uses the current hour and minute instead.
     */
    private void showTimePicker() {

        TimePickerFragment timePickerFragment = new TimePickerFragment();

        Bundle bundle = new Bundle();
        Calendar calendar = Calendar.getInstance();

        bundle.putInt("hour", edt_start_hour.getText().toString().isEmpty() ? calendar.get(Calendar.HOUR_OF_DAY) : returnTime("H"));
        bundle.putInt("minute", edt_start_hour.getText().toString().isEmpty() ? calendar.get(Calendar.MINUTE) : returnTime("M"));

        timePickerFragment.setArguments(bundle);
        timePickerFragment.setCallBack(this);
        timePickerFragment.show(activity.getSupportFragmentManager(), "timePicker");

    }

    /**
     * Expects the HH:mm text that onTimeSet writes: "09:30" gives 9 for "H" and 30 for any other
     * item.
     */
    private int returnTime(String item) {

        String[] str = edt_start_hour.getText().toString().split("\\:");

        if (item.equalsIgnoreCase("H")) {
            return Integer.parseInt(str[0]);
        }

        return Integer.parseInt(str[1]);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
        String dateSelected;
        Calendar calendarNow = Calendar.getInstance();
        Date now = calendarNow.getTime();
        // c keeps the current time of day and changes only the year, month (zero-based, as both
        // DatePicker and Calendar use) and day. Because it is read after calendarNow, picking
        // today gives a moment at or after now and is accepted, while yesterday falls before now
        // and is rejected.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        Date selectedTime = c.getTime();

        // Formats in Italian day/month/year order, so day 5 of month index 2 becomes "05/03/"
        // followed by the four-digit year.
        dateSelected = sdf.format(selectedTime);
        if (selectedTime.after(now) || (selectedTime.equals(now))) {
            edt_data_riunione.setText(dateSelected);
        } else {
            Toast.makeText(activity, "La data di prenotazione non può essere precedente alla data di oggi", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String hm;

        // Zero-pads both parts, so 9 and 5 become "09:05" and 14 and 30 become "14:30", the form
        // that returnTime and formatHoursMinuteToServer read.
        if (hourOfDay < 10) {
            hm = "0" + hourOfDay;
        } else hm = hourOfDay + "";

        hm += ":";

        if (minute < 10) {
            hm += "0" + minute;
        } else hm += minute + "";

        if (isStartDate)
            edt_start_hour.setText(hm);
        else edt_end_hour.setText(hm);
    }


    /**
     * Builds a new UserMeetingAdapter from each successful response; until the first one arrives,
     * the search box has nothing to filter.
     */
    private void getAllUser() {

        UserControllerApi api = new UserControllerApi();
        api.getAllUsersUsingGET(TokenAuth.getInstance().getmToken(), new Response.Listener<ResponseUserList>() {
            @Override
            public void onResponse(ResponseUserList responseUserList) {
                if (!responseUserList.getError()) {

                    userMeetingAdapter = new UserMeetingAdapter(responseUserList.getResult(), ReservationModify.this, ReservationModify.this);
                    rcy_people_list.setAdapter(userMeetingAdapter);

                } else {
                    Log.e("getAllUser", "Response --> " + responseUserList.getErrorCode() + " " + responseUserList.getErrorMessage());
                }
            }
        }, this);
    }

    @Override
    public void addUserSelected(UserDTO user) {

        // Turns the picked user into a participant named "lastname name", using the user's sub as
        // the employee id.
        PartecipanteDTO partecipanteDTO = new PartecipanteDTO();
        partecipanteDTO.setCognomeNome(user.getLastname()+" "+user.getName());
        partecipanteDTO.setEmail(user.getEmail());
        partecipanteDTO.setIdDipendente(user.getSub());
        partecipanteDTO.setGender(user.getGender());

        modifyAdapter.add(partecipanteDTO);

        rcy_people_insert.setVisibility(modifyAdapter.getList().size() > 0 ? View.VISIBLE : View.GONE);

        modifyAdapter.notifyDataSetChanged();

        // Recomputes the counter from listPartecipante, the list the adapter was built with, and
        // shows it plus one. For example, 2 entries give "Partecipanti (3)" and 3 in
        // number_people, overwriting any earlier +/- changes.
        count = listPartecipante.size();

        txt_partecipanti.setText("Partecipanti (" + (count+1) + ")");

        number_people.setText(String.valueOf(count+1));
    }

    @Override
    public void deleteUserSelected(UserDTO user) {

    }

    @Override
    public void deletePartecipantSelected(PartecipanteDTO partecipanteDTO) {

        // Mirrors addUserSelected for a removal and recomputes both labels the same way.
        modifyAdapter.remove(partecipanteDTO);

        rcy_people_insert.setVisibility(modifyAdapter.getList().size() > 0 ? View.VISIBLE : View.GONE);

        modifyAdapter.notifyDataSetChanged();

        count = listPartecipante.size();

        txt_partecipanti.setText("Partecipanti (" + (count+1) + ")");

        number_people.setText(String.valueOf(count+1));

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // userMeetingAdapter is null until getAllUser's first successful response, so queries
        // before then do nothing; returning false leaves the SearchView's default submit handling
        // in place.
        if (userMeetingAdapter != null) {
            userMeetingAdapter.getFilter().filter(query);
        }

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every change of the query text as well as on submit.
        if (userMeetingAdapter != null) {
            userMeetingAdapter.getFilter().filter(newText);

        }

        return false;
    }
}
