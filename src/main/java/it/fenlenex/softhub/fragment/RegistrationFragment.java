/*
 * Collects a user's name, surname, email, phone prefix, phone number and office, checks them, and
 * hands them on to the second registration screen. onCreateView binds the views through bindView,
 * routes taps to onClick, and asynchronously fetches the office list, whose adapter reports a
 * choice through onSedeSelected into sedeDTO. A tap on the continue button runs nextStep, which
 * clears old errors, calls fieldIsEmpty to fill the five boolean flags that setError reads, and
 * then checks email, phone and office in that order. The prefix field is filled through a country
 * code dialog and read by getNumberPrefix, so its text must keep a space before the dial code.
 */
package it.fenlenex.softhub.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.CountryCodeAdapter;
import it.fenlenex.softhub.adapter.RoomCityAdapter;
import it.fenlenex.softhub.client.api.SedeControllerApi;
import it.fenlenex.softhub.client.model.SedeDTO;
import it.fenlenex.softhub.client.model.SedeListResponseDTO;
import it.fenlenex.softhub.interfacce.MeetingRoomCityListener;
import it.fenlenex.softhub.utility.PrefixPhone;
import it.fenlenex.softhub.utility.ValidationField;

import java.util.List;
import java.util.Objects;

/**
 * Acts as the click listener for its own views and as the office selection callback that the
 * office list adapter calls.
 */
public class RegistrationFragment extends Fragment implements View.OnClickListener, MeetingRoomCityListener {

    /**
     * These two views belong to the host activity's layout, not to this fragment's view; they are
     * looked up through the activity and hidden while registration is shown.
     */
    private FloatingActionButton fab;
    private ConstraintLayout fab_layout;

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    private RelativeLayout rlt_go_main;

    private TextInputLayout nameTyl;
    private TextInputLayout surnameTyl;
    private TextInputLayout emailTyl;
    private TextInputLayout prefixPhoneTyl;
    private TextInputLayout telephoneTyl;

    private TextView txt_forward;
    private TextInputEditText edt_name;
    private TextInputEditText edt_surname;
    private TextInputEditText edt_email;
    private TextInputEditText edt_telephone;
    private EditText edt_prefix;
    private TextView error_name;
    private TextView error_surname;
    private TextView error_email;
    private TextView error_telephone;
    private TextView error_prefix;
    private TextView title;
    private TextView txt_login;
    private RecyclerView rcy_sede;
    private RoomCityAdapter adapterRoom;
    private TextView sede;
    private SedeDTO sedeDTO;


    /**
     * Set in onCreateView before bindView runs, because bindView uses it for the activity's views
     * and for theme colours.
     */
    MainActivity activity;

    /**
     * The format is a country code, a space, then a dial code; getNumberPrefix takes the part
     * after the space, so "IT +39" yields "+39".
     */
    private final String DEFAULT_PREFIX = "IT +39";

    public RegistrationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        // The cast means the fragment only works inside MainActivity, and requireNonNull makes a
        // detached fragment fail here rather than later inside bindView.
        activity = ((MainActivity) getActivity());
        Objects.requireNonNull(activity).setDrawerEnable(false);

        bindView(view);
        // bindView is what finds these activity views, so hiding them must come after it.
        fab.setVisibility(View.GONE);
        fab_layout.setVisibility(View.GONE);

        rlt_go_main.setOnClickListener(this);
        txt_login.setOnClickListener(this);
        edt_prefix.setOnClickListener(this);

        // The office request completes asynchronously, so until a response arrives the office list
        // has no adapter and sedeDTO is null.
        SedeControllerApi sedeControllerApi = new SedeControllerApi();
        sedeControllerApi.findAllSedeUsingGET("", new Response.Listener<SedeListResponseDTO>() {
            @Override
            public void onResponse(SedeListResponseDTO sedeListResponseDTO) {

                // The adapter is built only when the server reports no error. Otherwise the list
                // stays empty and sedeDTO stays null, and nextStep does not continue.
                if(!sedeListResponseDTO.getError()) {
                    // This fragment acts as both the adapter's context owner and its selection
                    // listener. The adapter reports a chosen office back through onSedeSelected.
                    adapterRoom = new RoomCityAdapter(sedeListResponseDTO.getResult(), RegistrationFragment.this, RegistrationFragment.this, 0L, true);
                    // Preselects the first office so that continuing works without a tap on the
                    // list. An empty result list leaves sedeDTO null.
                    if (!sedeListResponseDTO.getResult().isEmpty()) {
                        sedeDTO = sedeListResponseDTO.getResult().get(0);
                    }
                    rcy_sede.setAdapter(adapterRoom);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a failed request the office list stays empty and sedeDTO stays null, so a
                // later continue tap shows this same message from nextStep.
                Toast.makeText(activity, GlobalApplication.getRemoteConfigString("error_alert_unexpected_message"), Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    private void bindView(View view) {
        fab = activity.findViewById(R.id.floatingActionButton);
        fab_layout = activity.findViewById(R.id.fab_layout);

        activity.setVisibilityBottomNavigationMenu(false, MainActivity.BOTTOMMENUITEM.NONE);

        rlt_go_main = view.findViewById(R.id.rlt_go_main);

        ((GradientDrawable)rlt_go_main.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorDark());

        nameTyl = view.findViewById(R.id.name);
        surnameTyl = view.findViewById(R.id.surname);
        emailTyl = view.findViewById(R.id.email);
        prefixPhoneTyl = view.findViewById(R.id.prefixPhone);
        telephoneTyl = view.findViewById(R.id.telephone);

        nameTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        surnameTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        emailTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        prefixPhoneTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        telephoneTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());

        txt_forward = view.findViewById(R.id.txt_forward);

        edt_name = view.findViewById(R.id.edt_name);
        edt_surname = view.findViewById(R.id.edt_surname);
        edt_email = view.findViewById(R.id.edt_email);
        edt_telephone = view.findViewById(R.id.edt_telephone);
        edt_prefix = view.findViewById(R.id.edt_prefix);
        // Filling the default prefix here means the prefix field is never empty on first display
        // and already has the space that getNumberPrefix splits on.
        edt_prefix.setText(DEFAULT_PREFIX);


        error_name = view.findViewById(R.id.error_name);
        error_surname = view.findViewById(R.id.error_surname);
        error_email = view.findViewById(R.id.error_email);
        error_telephone = view.findViewById(R.id.error_telephone);
        error_prefix = view.findViewById(R.id.error_prefix);

        title = view.findViewById(R.id.title);
        title.setTextColor(activity.getThemesManager().getPrimaryColorDark());

        txt_login = view.findViewById(R.id.txt_login);
        rcy_sede = view.findViewById(R.id.rcy_sede);
        sede = view.findViewById(R.id.sede);
        sede.setTextColor(activity.getThemesManager().getPrimaryColorDark());

        sede.setText(GlobalApplication.getRemoteConfigString("registration_sede"));
        txt_forward.setText(GlobalApplication.getRemoteConfigString("registration_forward"));
        edt_name.setHint(GlobalApplication.getRemoteConfigString("registration_name"));
        edt_surname.setHint(GlobalApplication.getRemoteConfigString("registration_lastname"));
        edt_email.setHint(GlobalApplication.getRemoteConfigString("login_email"));
        edt_telephone.setHint(GlobalApplication.getRemoteConfigString("registration_phone"));
        edt_prefix.setHint(GlobalApplication.getRemoteConfigString("registration_prefix"));

        // These start with the empty-field text; nextStep may later replace the email and phone
        // texts with format messages, and resetAllErrors writes this text back before each new
        // check.
        error_name.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_surname.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_email.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_telephone.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_prefix.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        title.setText(GlobalApplication.getRemoteConfigString("registration_title"));
        txt_login.setText(GlobalApplication.getRemoteConfigHtml("have_account_msg"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids other than these three cases are ignored.
        switch (v.getId()) {

            case R.id.rlt_go_main:
                nextStep();
                break;

            case R.id.edt_prefix:
                getPrefix();
                break;

            case R.id.txt_login:
                // Unlike nextStep, this replace is not added to the back stack, so pressing back
                // from the login screen does not return here.
                getFragmentManager().beginTransaction().replace(R.id.frame_layout, LoginFragment.newInstance()).commit();
                break;
        }
    }

    private void getPrefix() {
        PrefixPhone prefixPhone = new PrefixPhone();
        List<PrefixPhone.Phone> listCountry = prefixPhone.getPhone();

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.choose_country_code, null);
        dialog.setView(dialogView);
        RecyclerView rcy_countryCode = dialogView.findViewById(R.id.rcy_countryCode);
        AlertDialog alertDialog = dialog.create();
        // The adapter receives the dialog and the prefix field along with the country list, so
        // whatever a row tap does to them happens inside the adapter.
        CountryCodeAdapter adapter = new CountryCodeAdapter(activity, listCountry, alertDialog, edt_prefix);
        rcy_countryCode.setAdapter(adapter);
        alertDialog.show();
    }

    private String getNumberPrefix() {
        // The text must contain a space with a second token after it, or indexing [1] throws; for
        // "IT +39" the split gives ["IT", "+39"] and the result is "+39".
        String prefix = (edt_prefix.getText().toString().split(" ")[1]);
        // nextStep may call this twice on success, once to validate and once to build the phone
        // number, so this log appears twice.
        Log.e("Num", "Num: " + prefix);
        return prefix;
    }

    private boolean fieldIsEmpty() {
        // Each check is stored in a field as a side effect, which setError later reads; all five
        // are computed before the combined result, so every flag is current even when an earlier
        // one is already true.
        name = edt_name.getText().toString().isEmpty();
        surname = edt_surname.getText().toString().isEmpty();
        email = edt_email.getText().toString().isEmpty();
        telephone = edt_telephone.getText().toString().isEmpty();
        prefix = edt_prefix.getText().toString().isEmpty();

        return name || surname || email || telephone || prefix;
    }

    /**
     * Written only by fieldIsEmpty and read only by setError; true means that field was empty when
     * last checked, so setError must run after fieldIsEmpty to show current state.
     */
    private boolean name;
    private boolean surname;
    private boolean email;
    private boolean telephone;
    private boolean prefix;

    private void setError() {
        // Each error view is shown only for its own empty field and hidden otherwise, so several
        // errors can appear at once.
        error_name.setVisibility(name ? View.VISIBLE : View.GONE);
        error_surname.setVisibility(surname ? View.VISIBLE : View.GONE);
        error_email.setVisibility(email ? View.VISIBLE : View.GONE);
        error_telephone.setVisibility(telephone ? View.VISIBLE : View.GONE);
        error_prefix.setVisibility(prefix ? View.VISIBLE : View.GONE);

    }

    /**
     * Restoring the texts matters because an earlier attempt may have left the email or phone
     * error holding a format message instead of the empty-field one.
     */
    private void resetAllErrors() {
        error_email.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_name.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_prefix.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_surname.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_telephone.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));

        error_email.setVisibility(View.GONE);
        error_name.setVisibility(View.GONE);
        error_prefix.setVisibility(View.GONE);
        error_surname.setVisibility(View.GONE);
        error_telephone.setVisibility(View.GONE);
    }

    private void nextStep() {
        // Clearing first means errors from a previous tap do not remain when a different check
        // fails this time.
        resetAllErrors();
        if (!fieldIsEmpty() ) {
            // The checks are nested, so only the first failing one shows its message; a bad email
            // hides any phone problem until the email is fixed.
            if (ValidationField.getInstance().isValidEmail(edt_email.getText().toString())) {
                error_email.setVisibility(View.GONE);
                // The dial code and the typed number are joined with no separator, so "+39" and
                // "3331234567" are validated as "+393331234567".
                if(ValidationField.getInstance().isValidPhone(getNumberPrefix()+edt_telephone.getText().toString())){
                    error_telephone.setVisibility(View.GONE);
                    // sedeDTO is set only by the office list response or by onSedeSelected. If
                    // neither has run before the user continues, the error message shows instead.
                    if (sedeDTO != null) {
                        // Adding to the back stack lets back return to this form; the office id is
                        // passed as a String and the phone as the same prefix-plus-number text
                        // that was validated.
                        getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_layout, RegistrationFragment2.newInstance(edt_name.getText().toString(), edt_surname.getText().toString(), edt_email.getText().toString(), getNumberPrefix() + edt_telephone.getText().toString(), String.valueOf(sedeDTO.getId()))).commit();
                    } else {
                        Toast.makeText(activity, GlobalApplication.getRemoteConfigString("error_alert_unexpected_message"), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    error_telephone.setVisibility(View.VISIBLE);
                    error_telephone.setText(GlobalApplication.getRemoteConfigString("invalid_phone_error_message"));
                }
            } else {
                error_email.setVisibility(View.VISIBLE);
                error_email.setText(GlobalApplication.getRemoteConfigString("invalid_mail_domain"));
            }
        } else {
            setError();
        }
    }


    @Override
    public void onSedeSelected(SedeDTO sedeDTO) {
        // Replaces the first office that the list response preselected, so the last office tapped
        // before continuing is the one passed on.
        this.sedeDTO = sedeDTO;
    }
}
