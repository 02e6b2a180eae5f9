/*
 * Shows and edits the signed-in user's profile inside a pager page. onCreateView inflates the
 * layout, and bindView looks up each control, tints it with the activity's theme colours and fills
 * its texts and images from remote config. Once the view exists, onViewCreated fetches the user by
 * the token's subject and fills the fields. Only after that succeeds does it fetch the office list
 * into a RecyclerView, whose adapter reports the chosen office back through onSedeSelected. The
 * two modify buttons toggle modificationPhase through updateViewModification: the first press
 * unlocks the fields, and the second validates them, copies them into userDTO and posts it with
 * saveProfile.
 */
package it.fenlenex.softhub.fragment.profile;

import android.app.DatePickerDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.RoomCityAdapter;
import it.fenlenex.softhub.client.api.SedeControllerApi;
import it.fenlenex.softhub.client.api.UserControllerApi;
import it.fenlenex.softhub.client.model.ResponseUser;
import it.fenlenex.softhub.client.model.SedeDTO;
import it.fenlenex.softhub.client.model.SedeListResponseDTO;
import it.fenlenex.softhub.client.model.UserDTO;
import it.fenlenex.softhub.interfacce.MeetingRoomCityListener;
import it.fenlenex.softhub.utility.DatePickerFragment;
import it.fenlenex.softhub.utility.FormatDate;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;
import it.fenlenex.softhub.utility.ValidationField;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * It handles clicks for its buttons, switch and birthday field, and serves as the
 * MeetingRoomCityListener that the office adapter calls back.
 */
public class ProfileVPFragment extends Fragment implements View.OnClickListener, MeetingRoomCityListener {

    /**
     * False while the fields are read-only; each press of either modify button flips it inside
     * updateViewModification.
     */
    boolean modificationPhase = false;
    //Activity sorgente
    private MainActivity activity;
    //Controlli della pagina
    private TextView txt_cancellation, txt_detail_profile, txt_contact, txt_moredate, txt_modify_profile1, txt_modify_profile2, txt_sede;
    private TextView error_email, error_phone;
    private EditText edt_contact_email, edt_contact_nick, edt_contact_phone, edt_contact_birthday;
    private RelativeLayout rl_modify_profile1, rl_modify_profile2;
    private View overlay;
    private Switch switch1;
    /**
     * Office id of the user: first taken from the loaded profile, then replaced by onSedeSelected,
     * and passed to the adapter to mark the current office.
     */
    private Long idSede;
    private RecyclerView rcy_Room;
    private RoomCityAdapter adapterRoom;
    private TextInputLayout birthdayTyl;
    private TextInputLayout emailTyl;
    private TextInputLayout phoneTyl;
    private TextInputLayout nickTyl;
    private ImageView imageView3, imageView5, imageView6, img_tools;
    /**
     * Office last chosen in the list; it is set only by onSedeSelected and read when saving, where
     * its id becomes the user's office.
     */
    private SedeDTO sedeDTO;
    /**
     * Profile loaded in onViewCreated and null until that response arrives; the same object is
     * edited in place and then sent by saveProfile.
     */
    private UserDTO userDTO = null;


    public ProfileVPFragment() {
    }

    public static ProfileVPFragment newInstance() {
        return new ProfileVPFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_profile_vp, container, false);
        // The cast requires the host to be MainActivity, whose theme manager and fragment manager
        // are used throughout this class.
        activity = (MainActivity) getActivity();

        // bindView must run after activity is set, since it reads theme colours from it, and
        // before the listeners below are attached to the views it finds.
        bindView(root);

        switch1.setOnClickListener(this);
        rl_modify_profile1.setOnClickListener(this);
        rl_modify_profile2.setOnClickListener(this);
        edt_contact_birthday.setOnClickListener(this);
        txt_cancellation.setOnClickListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The office list is requested only inside a successful user response, so idSede already
        // holds the user's office when the adapter is built.
        UserControllerApi userControllerApi = new UserControllerApi();
        userControllerApi.getUsersBySubUsingGET(
                TokenAuth.
                        getInstance().getSubUser(),
                TokenAuth.getInstance().getmToken(),
                new Response.Listener<ResponseUser>()
                {

                    @Override
                    public void onResponse(ResponseUser response) {
                        // On a server-reported error no field is filled and the office list is
                        // never requested; the code and message are only logged.
                        if(!response.getError()) {
                            userDTO = response.getResult();
                            idSede = userDTO.getOffice();
                            edt_contact_email.setText(userDTO.getEmail());
                            //Formato date da "server" a "cognito"
                            edt_contact_birthday.setText(FormatDate.getInstance().serverToCognito(userDTO.getBirthday()));
                            edt_contact_nick.setText(userDTO.getNickname());
                            edt_contact_phone.setText(userDTO.getPhone());
                            // Any positive greeting flag counts as on; saving writes back 1 or 0.
                            switch1.setChecked(userDTO.getGreetingNotify() > 0);

                            //Chiamo l'API SedeController per poter visualizzare l'elenco delle sedi
                            SedeControllerApi sedeControllerApi = new SedeControllerApi();
                            sedeControllerApi.findAllSedeUsingGET(
                                    TokenAuth.getInstance().getmToken(),
                                    new Response.Listener<SedeListResponseDTO>() {
                                        @Override
                                        public void onResponse(SedeListResponseDTO response) {
                                            if(!response.getError()) {
                                                // This fragment is passed twice, once as click
                                                // listener and once as MeetingRoomCityListener, so
                                                // that office choices come back through
                                                // onSedeSelected.
                                                adapterRoom = new RoomCityAdapter(response.getResult(), ProfileVPFragment.this, ProfileVPFragment.this, idSede,true);
                                                rcy_Room.setAdapter(adapterRoom);
                                            } else {
                                                Log.e("Error",response.getErrorCode() + " " + response.getErrorMessage());
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A network failure here leaves the RecyclerView
                                            // without an adapter, so no office can be picked.
                                            Log.e("Error",error.getMessage() + " " + error.getCause());
                                        }
                                    });
                        } else {
                            Log.e("onResponseError",response.getErrorCode() + " " + response.getErrorMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error",error.getMessage() + " " + error.getCause());
                    }
                });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only forwards to the superclass; becoming visible does not reload the profile.
        super.setUserVisibleHint(isVisibleToUser);
    }

    //Inizializzazione variabili globali
    private void bindView(View root) {
        birthdayTyl = (TextInputLayout) root.findViewById(R.id.txIL_birthday);
        emailTyl = (TextInputLayout) root.findViewById(R.id.txIL_email);
        phoneTyl = (TextInputLayout) root.findViewById(R.id.txIL_phone);
        nickTyl = (TextInputLayout) root.findViewById(R.id.txIL_nick);

        // Hint colours for all four text layouts come from the activity's theme manager.
        birthdayTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        emailTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        phoneTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        nickTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());

        txt_cancellation = (TextView) root.findViewById(R.id.txt_cancellation);
        txt_detail_profile = (TextView) root.findViewById(R.id.txt_detail_profile);
        txt_contact = (TextView) root.findViewById(R.id.txt_contact);
        edt_contact_email = (EditText) root.findViewById(R.id.edt_contact_email);
        txt_sede = (TextView) root.findViewById(R.id.txt_sede);
        txt_moredate = (TextView) root.findViewById(R.id.txt_moredate);
        edt_contact_phone = (EditText) root.findViewById(R.id.edt_contact_phone);
        edt_contact_nick = (EditText) root.findViewById(R.id.edt_contact_nick);
        edt_contact_birthday = (EditText) root.findViewById(R.id.edt_contact_birthday);
        // Puts the calendar icon at the end of the birthday field; the other three drawables are
        // set to none, so the loop below tints only that icon.
        edt_contact_birthday.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0);

        for (Drawable drawable : edt_contact_birthday.getCompoundDrawables())
            if (drawable != null)
                drawable.setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
        rl_modify_profile1 = (RelativeLayout) root.findViewById(R.id.rl_modify_profile1);
        // The cast requires the button background to be a GradientDrawable; its border gets the
        // button stroke width and the light primary colour.
        GradientDrawable drawable = (GradientDrawable) rl_modify_profile1.getBackground();
        drawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());

        rl_modify_profile2 = (RelativeLayout) root.findViewById(R.id.rl_modify_profile2);
        GradientDrawable drawable2 = (GradientDrawable) rl_modify_profile2.getBackground();
        drawable2.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());

        txt_modify_profile1 = (TextView) root.findViewById(R.id.txt_modify_profile1);
        txt_modify_profile2 = (TextView) root.findViewById(R.id.txt_modify_profile2);

        overlay = root.findViewById(R.id.overlay);

        rcy_Room = (RecyclerView) root.findViewById(R.id.rcy_sede);

        switch1 = (Switch) root.findViewById(R.id.switch1);

        error_email = (TextView) root.findViewById(R.id.error_email);

        error_phone = (TextView) root.findViewById(R.id.error_phone);

        imageView3 = (ImageView) root.findViewById(R.id.imageView3);

        imageView5 = (ImageView) root.findViewById(R.id.imageView5);

        imageView6 = (ImageView) root.findViewById(R.id.imageView6);

        img_tools = (ImageView) root.findViewById(R.id.img_tools);

        //Get dalla remote config delle immagini
        GlobalApplication.getRemoteConfigImageViewChaced(img_tools, "profile_first_illustration", R.drawable.ic_tools);
        GlobalApplication.getRemoteConfigImageViewChaced(imageView3, "profile_second_illustration", R.drawable.ic_agenda);
        GlobalApplication.getRemoteConfigImageViewChaced(imageView5, "profile_third_illustration", R.drawable.profilo_palazzo);
        GlobalApplication.getRemoteConfigImageViewChaced(imageView6, "profile_fourth_illustration", R.drawable.ic_book);

        //Impostiamo i testi di default a tutti i controlli della pagina
        error_email.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        // Both error labels start with the empty-field text; updateViewModification replaces it
        // with the specific message when a check fails.
        error_phone.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        txt_detail_profile.setText(GlobalApplication.getRemoteConfigString("profile_info"));
        txt_modify_profile1.setText(GlobalApplication.getRemoteConfigString("modify_profile"));
        txt_contact.setText(GlobalApplication.getRemoteConfigString("profilo_contatti"));
        txt_sede.setText(GlobalApplication.getRemoteConfigString("registration_sede"));
        txt_moredate.setText(GlobalApplication.getRemoteConfigString("profilo_altri_dati"));
        switch1.setText(GlobalApplication.getRemoteConfigString("profilo_ricevi_auguri"));
        txt_modify_profile2.setText(GlobalApplication.getRemoteConfigString("modify_profile"));
        edt_contact_email.setHint(GlobalApplication.getRemoteConfigString("login_email"));
        edt_contact_phone.setHint(GlobalApplication.getRemoteConfigString("registration_phone"));
        edt_contact_nick.setHint(GlobalApplication.getRemoteConfigString("registration_nickname"));
        edt_contact_birthday.setHint(GlobalApplication.getRemoteConfigString("registration_birthday"));

    }

    //Metodo che permette il cambiamento testuale dei bottoni della pagina, insieme ad una serie di campi utili per la modifica
    // dei dati dell'account sotto forma di controlli di tipo EditText
    private void updateViewModification() {

        // Second press, leaving edit mode. The overlay returns, the labels reset and the flag
        // clears before any validation, so a failed check still ends edit mode and nothing is
        // saved.
        if (modificationPhase) {
            overlay.setVisibility(View.VISIBLE);
            txt_modify_profile1.setText(GlobalApplication.getRemoteConfigString("modify_profile"));

            txt_modify_profile2.setText(GlobalApplication.getRemoteConfigString("modify_profile"));


            modificationPhase = false;
            // Email is checked first, on trimmed text, and the phone is checked only if the email
            // passes, so each press can report a new error on only one of the two fields.
            if (ValidationField.getInstance().isValidEmail(edt_contact_email.getText().toString().trim()))
            {
                error_email.setVisibility(View.GONE);
                if(ValidationField.getInstance().isValidPhone(edt_contact_phone.getText().toString())) {
                    edt_contact_email.setEnabled(false);
                    edt_contact_phone.setEnabled(false);
                    edt_contact_birthday.setEnabled(false);
                    switch1.setEnabled(false);
                    error_phone.setVisibility(View.GONE);
                    // The values are written into the same userDTO loaded in onViewCreated, so any
                    // field this form does not touch is sent back as it was loaded.
                    userDTO.setGreetingNotify(switch1.isChecked() ? 1L : 0L);
                    userDTO.setEmail(edt_contact_email.getText().toString().trim());
                    userDTO.setPhone(edt_contact_phone.getText().toString().trim());
                    // sedeDTO is assigned only by onSedeSelected, so the saved office is the last
                    // one picked in the list.
                    userDTO.setOffice(sedeDTO.getId());
                    //Se utente modifica il nickname
                    userDTO.setNickname(edt_contact_nick.getText().toString().trim());
                    //Formato date da "cognito" a "server"
                    userDTO.setBirthday(FormatDate.getInstance().cognitoToServer(edt_contact_birthday.getText().toString().trim()));

                    // The save runs asynchronously; the fields are already locked by the time the
                    // request is sent.
                    saveProfile(userDTO);
                }else
                {

                    error_phone.setVisibility(View.VISIBLE);
                    error_phone.setText(GlobalApplication.getRemoteConfigString("invalid_phone_error_message"));
                }

            }else
            {

                error_email.setVisibility(View.VISIBLE);
                error_email.setText(GlobalApplication.getRemoteConfigString("invalid_mail_domain"));

            }

            // Dims the office list to half opacity outside edit mode; this runs whether or not
            // validation passed.
            rcy_Room.setAlpha(0.5f);

        } else {

            // First press, entering edit mode. Hiding the overlay exposes the office list, the
            // fields below are unlocked, and both buttons switch to the save label.
            overlay.setVisibility(View.GONE);
            modificationPhase = true;

            txt_modify_profile1.setText(GlobalApplication.getRemoteConfigString("save_modify"));

            txt_modify_profile2.setText(GlobalApplication.getRemoteConfigString("save_modify"));

            edt_contact_phone.setEnabled(true);
            edt_contact_nick.setEnabled(true);
            edt_contact_birthday.setEnabled(true);
            switch1.setEnabled(true);
            rcy_Room.setAlpha(1.0f);

        }
    }

    //Listener sui click
    @Override
    public void onClick(View view) {
        // Both modify buttons share one case, so either one toggles the same mode.
        switch (view.getId()) {

            case R.id.rl_modify_profile1:
            case R.id.rl_modify_profile2:
                updateViewModification();
                break;

            case R.id.txt_cancellation:
                // Shows the account cancellation screen in the activity's main frame; the
                // back-stack entry lets the back button return to this profile.
                activity.getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .replace(R.id.frame_layout, CancellationProfileFragment.newInstance())
                        .commit();
                break;

            case R.id.edt_contact_birthday:
                DatePickerFragment dateFragment = new DatePickerFragment();
                dateFragment.show(activity.getSupportFragmentManager(), "datePicker");
                // Picked dates come back through ondateSet.
                dateFragment.setCallBack(ondateSet);
                break;


        }
    }

    /**
     * Writes the picked date into the birthday field as dd/MM/yyyy. The month is zero-based, as in
     * Calendar, so 5 March 1990 arrives as (1990, 2, 5) and shows as 05/03/1990.
     */
    private DatePickerDialog.OnDateSetListener ondateSet = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);

            // The time of day from the current instant stays in cal, but the pattern ignores it.
            Calendar cal = Calendar.getInstance();

            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);

            String dayDefinitiva = format.format(cal.getTime());
            Log.e("DAY", "DAY  " + dayDefinitiva);
            edt_contact_birthday.setText(dayDefinitiva);

        }

    };

    /**
     * Reports whether the form is currently in edit mode.
     */
    public boolean isModificationPhase() {
        return modificationPhase;
    }

    //Salvataggio del profilo tramite API
    private void saveProfile(final UserDTO userDTO) {

        // The request body is this.userDTO, the field that the parameter shadows; called from
        // updateViewModification, both refer to the same object.
        Log.e("saveProfile", userDTO.toString());


        UserControllerApi userControllerApi = new UserControllerApi();
        userControllerApi.saveUserUsingPOST(
                TokenAuth.getInstance().getmToken(),
                this.userDTO,
                new Response.Listener<ResponseUser>()
                {
                    @Override
                    public void onResponse(ResponseUser response) {
                        // On success, the server's returned user, not the local copy, is stored in
                        // shared preferences.
                        if(!response.getError()){
                            Log.e("Utente salvato","Utente salvato");
                            SharedPrefSettings sharedPrefSettings = new SharedPrefSettings( GlobalApplication.getAppContext());
                            sharedPrefSettings.saveUserDTOshared(response.getResult());
                        } else {
                            // Server-reported errors and network failures show the same toast; the
                            // edited values remain in the fields but are not stored.
                            Toast.makeText(activity, "Errore durante il salvataggio dei dati.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error",error.getMessage() + " " + error.getCause());
                        Toast.makeText(activity, "Errore durante il salvataggio dei dati.", Toast.LENGTH_LONG).show();
                    }
                });
    }


    //Sovrascrizione del metodo sede
    @Override
    public void onSedeSelected(SedeDTO sedeDTO) {
        // Keeps both the chosen office, which is read when saving, and its id.
        this.sedeDTO = sedeDTO;
        idSede = sedeDTO.getId();
    }
}
