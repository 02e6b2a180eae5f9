/*
 * Second registration screen: it collects a nickname, a birth date, a password with its
 * confirmation, a gender and two consent checkboxes, then starts the sign-up. newInstance packs
 * name, surname, email, phone and sede into the arguments. onCreateView first runs bindView, which
 * themes the views from the activity's ThemesManager and fills every label from remote config,
 * then reads those arguments back. onClick routes every tap: the birthday field opens a date
 * picker whose callback checks the age, the gender boxes set sesso, and the submit box runs
 * fieldIsEmpty, the password checks and finally sendFields. fieldIsEmpty stores per-field flags in
 * fields that setError reads afterwards, so fieldIsEmpty must always run first.
 */
package it.fenlenex.softhub.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.aws.MyAwsClient;
import it.fenlenex.softhub.utility.DatePickerFragment;
import it.fenlenex.softhub.utility.SharedPrefSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * The fragment is its own click listener, so a single onClick serves the birthday field, both
 * gender boxes, the submit box and the login link, switching on the view id.
 */
public class RegistrationFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Filled from the arguments in onCreateView. Name and surname also build the default nickname,
     * and all five reach the sign-up call: email as its own argument, the rest inside the
     * attribute map.
     */
    private String name;
    private String surname;
    private String email;
    private String telephone;
    private String idSede;
    /**
     * These two views belong to the host activity's layout, not to this fragment's. They are
     * hidden while this screen is shown.
     */
    private ConstraintLayout fab_layout;
    private FloatingActionButton fab;
    private EditText edt_calendar;
    private TextInputEditText edt_username;
    private TextView error_username;
    private TextView error_birthday;
    private TextView error_password;
    private TextView error_confirm_password;
    private TextView error_sesso;
    private TextInputEditText confirm_edt_psw;
    private TextInputEditText edt_psw;
    private RelativeLayout rlt_go_main;
    private TextView txt_maschio;
    private TextView txt_femmina;
    private TextView txt_registrati;
    private TextInputLayout passwordTyl;
    private TextInputLayout confirmPasswordTyl;
    private TextInputLayout usernameTyl;
    private TextInputLayout imgTyl;
    private CheckBox checkbox_confirm_terms;
    private CheckBox checkbox_confirm_read;
    private TextView error_confirm_terms;
    private TextView error_confirm_read;
    private TextView title;
    private TextView txt_checkbox_terms;
    private TextView txt_checkbox_terms_href;
    private TextView txt_login;
    private ImageView img_femmina;
    private ImageView img_maschio;
    private RelativeLayout rl_maschio;
    private RelativeLayout rl_femmina;
    MainActivity activity;
    /**
     * Chosen gender: "f", "m", or empty until a gender box is tapped. Empty counts as a missing
     * field in both fieldIsEmpty and setError.
     */
    private String sesso = "";
    /**
     * Emptiness flags written by fieldIsEmpty and read by setError. They stay false until the
     * first submit.
     */
    private boolean username;
    private boolean birthday;
    private boolean psw;
    private boolean confPsw;

    /**
     * The keys written here must match the ones read in onCreateView. The sede value comes back as
     * idSede.
     */
    public static RegistrationFragment2 newInstance(String name, String surname, String email, String telephone, String sede) {
        RegistrationFragment2 registrationFragment2 = new RegistrationFragment2();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("surname", surname);
        args.putString("email", email);
        args.putString("telephone", telephone);
        args.putString("sede", sede);
        registrationFragment2.setArguments(args);
        return registrationFragment2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration2, container, false);
        activity = (MainActivity) getActivity();
        // requireNonNull throws if the fragment has no host activity. The cast above also requires
        // that host to be a MainActivity, and the drawer is turned off for this screen.
        Objects.requireNonNull(activity).setDrawerEnable(false);
        // bindView needs activity for theme colors and for finding views, so it has to run after
        // the assignment above. It does not depend on the arguments read below.
        bindView(view);
        if (getArguments() != null) {
            name = getArguments().getString("name");
            surname = getArguments().getString("surname");
            email = getArguments().getString("email");
            telephone = getArguments().getString("telephone");
            idSede = getArguments().getString("sede");
        }
        // Hides the activity's floating button and bottom menu for this screen. Nothing in this
        // class shows them again.
        fab.setVisibility(View.GONE);
        fab_layout.setVisibility(View.GONE);
        activity.setVisibilityBottomNavigationMenu(false, MainActivity.BOTTOMMENUITEM.NONE);
        // Prefills the nickname as name, dot, surname: for example name x and surname y give x.y.
        // The user may edit it, and sendFields sends whatever text is in the field at submit time.
        edt_username.setText(name + "." + surname);
        edt_calendar.setOnClickListener(this);
        rlt_go_main.setOnClickListener(this);
        txt_login.setOnClickListener(this);
        rl_maschio.setOnClickListener(this);
        rl_femmina.setOnClickListener(this);
        return view;
    }

    private void bindView(View view) {
        // The floating button and its layout are looked up on the activity, because they are not
        // part of the inflated fragment view.
        fab = activity.findViewById(R.id.floatingActionButton);
        fab_layout = activity.findViewById(R.id.fab_layout);
        title = view.findViewById(R.id.title);
        title.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        usernameTyl = view.findViewById(R.id.username);
        confirmPasswordTyl = view.findViewById(R.id.confirm_password);
        imgTyl = view.findViewById(R.id.img);
        passwordTyl = view.findViewById(R.id.password);
        passwordTyl.setPasswordVisibilityToggleTintList(activity.getThemesManager().getLoginRegisterToggleTint());
        usernameTyl.setPasswordVisibilityToggleTintList(activity.getThemesManager().getLoginRegisterToggleTint());
        passwordTyl.setDefaultHintTextColor(activity.getThemesManager().getInputLayoutTextHintFocused());
        usernameTyl.setDefaultHintTextColor(activity.getThemesManager().getInputLayoutTextHintFocused());
        confirmPasswordTyl.setPasswordVisibilityToggleTintList(activity.getThemesManager().getLoginRegisterToggleTint());
        confirmPasswordTyl.setDefaultHintTextColor(activity.getThemesManager().getInputLayoutTextHintFocused());
        imgTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        imgTyl.setPasswordVisibilityToggleTintList(activity.getThemesManager().getInputLayoutTextHintFocused());
        txt_checkbox_terms_href = view.findViewById(R.id.txt_checkbox_terms_href);
        error_confirm_read = view.findViewById(R.id.error_confirm_read);
        checkbox_confirm_terms = view.findViewById(R.id.checkbox_confirm_terms);
        checkbox_confirm_terms.setButtonTintList(activity.getThemesManager().getCheckButtonTintList());
        error_confirm_terms = view.findViewById(R.id.error_confirm_terms);
        checkbox_confirm_read = view.findViewById(R.id.checkbox_confirm_read);
        checkbox_confirm_read.setButtonTintList(activity.getThemesManager().getCheckButtonTintList());
        txt_checkbox_terms = view.findViewById(R.id.txt_checkbox_terms);
        edt_calendar = view.findViewById(R.id.edt_compleanno);
        // Only the end slot gets an icon, because 0 leaves the other slots without a drawable. The
        // loop skips those null slots, so the tint lands on the calendar icon.
        edt_calendar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0);
        Drawable[] drawables = edt_calendar.getCompoundDrawables();
        for (Drawable d : drawables) {
            if (d != null)
                d.setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
        }
        rlt_go_main = view.findViewById(R.id.rlt_go_main);
        // This cast requires the button's background to be a GradientDrawable, otherwise it throws
        // ClassCastException. Its outline is stroked with the dark primary color, using the stroke
        // dimension as the width.
        GradientDrawable drawable = (GradientDrawable) rlt_go_main.getBackground();
        drawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorDark());
        edt_psw = view.findViewById(R.id.edt_psw);
        confirm_edt_psw = view.findViewById(R.id.confirm_edt_psw);
        edt_username = view.findViewById(R.id.edt_username);
        error_birthday = view.findViewById(R.id.error_compleanno);
        error_password = view.findViewById(R.id.error_password);
        error_confirm_password = view.findViewById(R.id.error_confirm_password);
        error_username = view.findViewById(R.id.error_username);
        error_sesso = view.findViewById(R.id.error_sesso);
        txt_login = view.findViewById(R.id.txt_login);
        img_maschio = view.findViewById(R.id.img_maschio);
        img_maschio.setColorFilter(activity.getThemesManager().getPrimaryColorLight());
        img_femmina = view.findViewById(R.id.img_femmina);
        img_femmina.setColorFilter(activity.getThemesManager().getPrimaryColorLight());
        rl_maschio = view.findViewById(R.id.rl_maschio);
        rl_femmina = view.findViewById(R.id.rl_femmina);
        // Both gender boxes start with the unselected background. onClick replaces it on the
        // chosen box and restores it on the other one.
        rl_femmina.setBackground(getContext().getResources().getDrawable(R.drawable.corner_radius_btn_ice_blue_with_background));
        rl_maschio.setBackground(getContext().getResources().getDrawable(R.drawable.corner_radius_btn_ice_blue_with_background));
        txt_maschio = view.findViewById(R.id.txt_maschio);
        txt_femmina = view.findViewById(R.id.txt_femmina);
        txt_registrati = view.findViewById(R.id.txt_registrati);
        txt_checkbox_terms_href.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy link taken from remote config with an ACTION_VIEW intent, so
                // the system chooses the app that handles that URI.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalApplication.getRemoteConfigString("privacy_link")));
                startActivity(i);
            }
        });
        // Every title, label, hint and error text below is fetched by key from remote config. The
        // error views get their text now, but they are only made visible later by setError, the
        // date callback or the submit branch.
        title.setText(GlobalApplication.getRemoteConfigString("registration_title"));
        String termsDesc = GlobalApplication.getRemoteConfigString("terms_desc");
        String termsHref = GlobalApplication.getRemoteConfigString("terms_href");
        String termsAccept = GlobalApplication.getRemoteConfigString("terms_accept");
        String termsRead = GlobalApplication.getRemoteConfigString("terms_read");
        txt_checkbox_terms_href.setText(termsHref);
        checkbox_confirm_terms.setText(termsAccept);
        checkbox_confirm_read.setText(termsRead);
        txt_checkbox_terms.setText(termsDesc);
        txt_femmina.setText(GlobalApplication.getRemoteConfigString("female_label"));
        txt_maschio.setText(GlobalApplication.getRemoteConfigString("male_label"));
        error_sesso.setText(GlobalApplication.getRemoteConfigString("needed_field_error_msg"));
        edt_username.setHint(GlobalApplication.getRemoteConfigString("registration_nickname"));
        edt_calendar.setHint(GlobalApplication.getRemoteConfigString("registration_birthday"));
        edt_psw.setHint(GlobalApplication.getRemoteConfigString("login_password"));
        confirm_edt_psw.setHint(GlobalApplication.getRemoteConfigString("registration_password_confirm"));
        edt_calendar.setHint(GlobalApplication.getRemoteConfigString("registration_birthday"));
        edt_calendar.setHint(GlobalApplication.getRemoteConfigString("registration_birthday"));
        // The nickname error starts with the nickname-exists text. setError overwrites it with the
        // empty-field text when the nickname is empty.
        error_username.setText(GlobalApplication.getRemoteConfigString("error_nickname_exist"));
        error_birthday.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_password.setText(GlobalApplication.getRemoteConfigString("psw_not_equals"));
        error_confirm_password.setText(GlobalApplication.getRemoteConfigString("psw_not_equals"));
        error_confirm_terms.setText(GlobalApplication.getRemoteConfigString("error_accept_terms"));
        error_confirm_read.setText(GlobalApplication.getRemoteConfigString("error_read_terms"));
        txt_registrati.setText(GlobalApplication.getRemoteConfigString("registration_title"));
        // have_account_msg is fetched as HTML rather than as a plain string.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edt_compleanno:

                // Each tap creates and shows a new picker. ondateSet is its callback and does both
                // the validation and the writing of the date.
                DatePickerFragment fragment = new DatePickerFragment();
                fragment.show(activity.getSupportFragmentManager(), "datePicker");
                fragment.setCallBack(ondateSet);

                break;
            case R.id.rl_femmina:
                // Selecting female records "f". Its box gets the selected background, filled with
                // the dark primary color and outlined with the light one, and its text and icon
                // turn white. The male box goes back to the unselected look.
                sesso = "f";
                rl_femmina.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bkg_man_gender));
                // The cast requires bkg_man_gender to be a GradientDrawable, so the stroke and
                // fill can be recolored to the theme.
                GradientDrawable drawable = (GradientDrawable) rl_femmina.getBackground();
                drawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
                drawable.setColor(activity.getThemesManager().getPrimaryColorDark());
                txt_femmina.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                img_femmina.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
                rl_maschio.setBackground(getContext().getResources().getDrawable(R.drawable.corner_radius_btn_ice_blue_with_background));
                txt_maschio.setTextColor(ContextCompat.getColor(getContext(), R.color.brownish_grey));
                img_maschio.setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
                break;
            case R.id.rl_maschio:
                // Same as the female case with the roles swapped: "m" is recorded and the female
                // box is reset.
                sesso = "m";
                rl_maschio.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bkg_man_gender));
                GradientDrawable drawable1 = (GradientDrawable) rl_maschio.getBackground();
                drawable1.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
                drawable1.setColor(activity.getThemesManager().getPrimaryColorDark());
                txt_maschio.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                img_maschio.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
                rl_femmina.setBackground(getContext().getResources().getDrawable(R.drawable.corner_radius_btn_ice_blue_with_background));
                txt_femmina.setTextColor(ContextCompat.getColor(getContext(), R.color.brownish_grey));
                img_femmina.setColorFilter(activity.getThemesManager().getPrimaryColorLight());
                break;
            case R.id.rlt_go_main:
                // Submit checks run in this order: every field and both checkboxes are filled,
                // then the two passwords are equal, then checkPassword accepts the password. Only
                // when all three pass is the gender saved to SharedPrefSettings and the sign-up
                // sent.
                if (!fieldIsEmpty()) {
                    // An empty result counts as acceptance. Any other text is shown unchanged as
                    // the password error.
                    String error = GlobalApplication.checkPassword(edt_psw.getText().toString());
                    if (pswValid()) {
                        if (error.isEmpty()) {
                            error_password.setVisibility(View.GONE);
                            error_confirm_password.setVisibility(View.GONE);
                            SharedPrefSettings sharedPrefSettings = new SharedPrefSettings(activity);
                            sharedPrefSettings.saveGender(sesso);
                            sendFields();
                        } else {
                            // When checkPassword rejects the password, only the confirmation field
                            // is cleared. The password itself stays so the user can edit it, and
                            // the confirmation has to be typed again.
                            error_password.setText(error);
                            confirm_edt_psw.setText("");
                            error_password.setVisibility(View.VISIBLE);
                            error_confirm_password.setVisibility(View.GONE);
                        }
                    } else {
                        // setError runs first. Because nothing is empty in this branch, it hides
                        // every error, and the mismatch text is then set and shown on both
                        // password views. In the reverse order, setError would hide these two
                        // messages again.
                        setError();
                        error_password.setText(GlobalApplication.getRemoteConfigString("psw_not_equals"));
                        error_confirm_password.setText(GlobalApplication.getRemoteConfigString("psw_not_equals"));
                        error_password.setVisibility(View.VISIBLE);
                        error_confirm_password.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The flags set by the fieldIsEmpty call above decide which errors are shown.
                    setError();
                }
                break;
            case R.id.txt_login:
                goToLoginPage();
                break;
        }
    }

    /**
     * Exact, case-sensitive comparison of the two texts. Two empty fields would match, but
     * fieldIsEmpty rejects that case before this is reached.
     */
    private boolean pswValid() {
        return edt_psw.getText().toString().equals(confirm_edt_psw.getText().toString());
    }

    /**
     * Returns true if any of the four text fields is empty, no gender is chosen, or either
     * checkbox is unchecked. Text that is only whitespace counts as filled. The flags it records
     * are what setError reads.
     */
    private boolean fieldIsEmpty() {
        username = edt_username.getText().toString().isEmpty();
        birthday = edt_calendar.getText().toString().isEmpty();
        psw = edt_psw.getText().toString().isEmpty();
        confPsw = confirm_edt_psw.getText().toString().isEmpty();
        return username || birthday || psw || confPsw || sesso.equals("") || !checkbox_confirm_terms.isChecked() || !checkbox_confirm_read.isChecked();
    }


    /**
     * Shows or hides each error from the current checkbox states and the flags of the last
     * fieldIsEmpty call. For an empty text field it also resets the message to the empty-field
     * text, which replaces, for example, an earlier mismatch message.
     */
    private void setError() {
        if (!checkbox_confirm_read.isChecked()) {
            error_confirm_read.setVisibility(View.VISIBLE);
        } else {
            error_confirm_read.setVisibility(View.GONE);
        }
        if (!checkbox_confirm_terms.isChecked()) {
            error_confirm_terms.setVisibility(View.VISIBLE);
        } else {
            error_confirm_terms.setVisibility(View.GONE);
        }
        if (username) {
            error_username.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
            error_username.setVisibility(View.VISIBLE);
        } else {
            error_username.setVisibility(View.GONE);
        }
        if (birthday) {
            error_birthday.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
            error_birthday.setVisibility(View.VISIBLE);
        } else {
            error_birthday.setVisibility(View.GONE);
        }
        if (psw) {
            error_password.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
            error_password.setVisibility(View.VISIBLE);
        } else {
            error_password.setVisibility(View.GONE);
        }
        if (confPsw) {
            error_confirm_password.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
            error_confirm_password.setVisibility(View.VISIBLE);
        } else {
            error_confirm_password.setVisibility(View.GONE);
        }
        if (sesso.equals("")) {
            error_sesso.setVisibility(View.VISIBLE);
        } else {
            error_sesso.setVisibility(View.GONE);
        }
    }

    /**
     * Callback from DatePickerFragment. The month is zero-based like Calendar's, so it is set
     * unchanged: year 1990, month 2, day 5 is formatted as 05/03/1990.
     */
    private DatePickerDialog.OnDateSetListener ondateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ITALY);
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.YEAR, year);
            newDate.set(Calendar.MONTH, month);
            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String formattedDate = sdf.format(newDate.getTime());
            GregorianCalendar gcToday = new GregorianCalendar();
            // The age is the number of whole years from this birth date to today, computed by
            // getDiffYears.
            GregorianCalendar gcBirthDate = new GregorianCalendar(year, month, dayOfMonth);
            // the date is accepted only for an age strictly between 18 and 90
            if ((18 < getDiffYears(gcBirthDate, gcToday) &&
                    getDiffYears(gcBirthDate, gcToday) < 90)) {
                edt_calendar.setText(formattedDate);
                error_birthday.setVisibility(View.GONE);
            } else {
                // A rejected date leaves the field with its earlier value, or empty, and only
                // shows the error. An empty field is then caught again at submit.
                error_birthday.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
                error_birthday.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Counts full years from first to last. The year difference drops by one when last's month and
     * day come before first's. For example, first 2000-05-20 and last 2019-05-10 give 19 minus 1,
     * which is 18, and the callback rejects 18 because it must be above 18. A matching month and
     * day counts as a full year.
     */
    public static int getDiffYears(Calendar first, Calendar last) {
        int diff = last.get(Calendar.YEAR) - first.get(Calendar.YEAR);
        if (first.get(Calendar.MONTH) > last.get(Calendar.MONTH) ||
                (first.get(Calendar.MONTH) == last.get(Calendar.MONTH) && first.get(Calendar.DATE) > last.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    private void sendFields() {
        // Built from the arguments and the current field text. The birth date is sent in the
        // dd/MM/yyyy form written by the picker, and gender carries the same "f" or "m" value
        // saved locally in onClick.
        HashMap<String, String> map = new HashMap<>();
        map.put("family_name", surname);
        map.put("gender", sesso);
        map.put("name", name);
        map.put("nickname", edt_username.getText().toString());
        map.put("phone_number", telephone);
        map.put("birthdate", edt_calendar.getText().toString());
        map.put("custom:sede",idSede);
        MyAwsClient myAwsClient = new MyAwsClient(activity);
        // Email and password are passed as separate arguments, and the nickname is passed twice:
        // once in the map and once as the last argument.
        myAwsClient.awsSingUp(email, edt_psw.getText().toString(), map,activity,edt_username.getText().toString());
    }

    private void goToLoginPage() {
        // Replaces the frame_layout content with a new LoginFragment. The transaction is not added
        // to the back stack.
        getFragmentManager().beginTransaction().replace(R.id.frame_layout, LoginFragment.newInstance()).commit();
    }
}
