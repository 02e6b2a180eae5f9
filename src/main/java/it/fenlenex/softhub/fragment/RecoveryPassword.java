/*
 * Runs the password-recovery screen in one of two modes picked by the "type" argument: 0 starts in
 * pin-check mode, and any other value starts in change-password mode. onCreateView binds and
 * themes the views, loads their texts from remote config, plays a mail animation, reads the
 * arguments and registers this fragment as the click listener of the three buttons. The
 * change-password button shows every field. The confirm button checks emptiness, then that both
 * passwords match, then password strength, before calling MyAwsClient.awsConfirmForgotPsw. The pin
 * button shows the pin field on its first tap and sends the pin with the email on later taps.
 * fieldIsEmpty stores per-field flags that setError reads, so setError only reflects the latest
 * check.
 */
package it.fenlenex.softhub.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.aws.MyAwsClient;

public class RecoveryPassword extends Fragment implements View.OnClickListener {

    /**
     * True until the first tap on the pin-confirm button; the shown code never sets it back, so
     * every later tap sends the pin.
     */
    private boolean verify = true;
    /**
     * These four flags hold which fields were empty at the last fieldIsEmpty call and decide which
     * error labels setError shows.
     */
    private boolean username;
    private boolean pin;
    private boolean new_psw;
    private boolean new_psw_confirm;
    /**
     * Stays 0 when no arguments were supplied, so a fragment built without newInstance opens in
     * pin-check mode.
     */
    private int type;

    private RelativeLayout rl_change_psw;
    private RelativeLayout rl_confirm;
    private RelativeLayout rlt_confirm_pin;

    private TextView title;
    private TextView txt;
    private TextView txt_btn;
    private TextView txt_confirm;
    private TextView txt_btn_pin;

    private TextView error_username;
    private TextView error_pin;
    private TextView error_new_psw;
    private TextView error_new_psw_confirm;

    private LottieAnimationView lottieAnimationView;

    private TextInputLayout tIl_username;
    private TextInputLayout tIl_pin;
    private TextInputLayout tIl_new_psw;
    private TextInputLayout tIl_confirm_new_psw;

    private TextInputEditText edt_username;
    private TextInputEditText edt_pin;
    private TextInputEditText edt_new_psw;
    private TextInputEditText edt_confirm_new_psw;

    /**
     * Shown in the locked username field and sent with the pin in awsConfirmPin.
     */
    private String email;

    MainActivity activity;

    /**
     * Values go into the arguments Bundle, which Android keeps when it recreates the fragment,
     * instead of into fields.
     */
    public static RecoveryPassword newInstance(int type, String email) {
        RecoveryPassword fragment = new RecoveryPassword();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_recovery_password, container, false);

        // Assigned before bindView because bindView themes every view with this activity's theme
        // manager.
        activity = (MainActivity) getActivity();

        bindView(v);

        String animation = GlobalApplication.getRemoteConfigString("animation_mail");

        if(animation.startsWith("https")){
            lottieAnimationView.setAnimationFromUrl(animation);
        }else{
            lottieAnimationView.setAnimation(R.raw.mail);
        }

        lottieAnimationView.playAnimation();

        // Read after bindView so the views exist, and before hiddenShowView, which depends on
        // type.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            email = getArguments().getString("email");
        }

        rl_change_psw.setOnClickListener(this);
        rl_confirm.setOnClickListener(this);
        rlt_confirm_pin.setOnClickListener(this);

        // Pin mode hides both password fields and both password buttons and shows only the
        // pin-confirm button.
        if (type == 0) {
            hiddenShowView();
        }

        edt_username.setText(email);
        // The username is fixed to the email passed in and cannot be edited, yet fieldIsEmpty
        // still checks it.
        edt_username.setEnabled(false);

        return v;
    }

    /**
     * Each button background is cast to GradientDrawable to give it a themed stroke, so those
     * layout backgrounds must be shape drawables or the cast throws.
     */
    private void bindView(View v){
        lottieAnimationView = (LottieAnimationView) v.findViewById(R.id.animation_view);

        rl_change_psw = (RelativeLayout) v.findViewById(R.id.rlt_change_psw);
        ((GradientDrawable) rl_change_psw.getBackground())
                .setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());

        rl_confirm = (RelativeLayout) v.findViewById(R.id.rlt_confirm);
        ((GradientDrawable) rl_confirm.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());

        rlt_confirm_pin = (RelativeLayout) v.findViewById(R.id.rlt_confirm_pin);
        ((GradientDrawable) rlt_confirm_pin.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());


        txt = (TextView) v.findViewById(R.id.txt);
        txt_btn = (TextView) v.findViewById(R.id.txt_btn);

        tIl_username = (TextInputLayout) v.findViewById(R.id.username);
        tIl_username.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        tIl_pin = (TextInputLayout) v.findViewById(R.id.pin);
        tIl_pin.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        tIl_new_psw = (TextInputLayout) v.findViewById(R.id.new_psw);
        tIl_new_psw.setPasswordVisibilityToggleTintList(activity.getThemesManager().getColorStateListPrimaryColorLight());
        tIl_new_psw.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        tIl_confirm_new_psw = (TextInputLayout) v.findViewById(R.id.confirm_new_psw);
        tIl_confirm_new_psw.setPasswordVisibilityToggleTintList(activity.getThemesManager().getColorStateListPrimaryColorLight());
        tIl_confirm_new_psw.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());

        title = (TextView) v.findViewById(R.id.title);
        title.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        edt_username = (TextInputEditText) v.findViewById(R.id.edt_username);
        edt_pin = (TextInputEditText) v.findViewById(R.id.edt_pin);
        edt_new_psw = (TextInputEditText) v.findViewById(R.id.edt_new_psw);
        edt_confirm_new_psw = (TextInputEditText) v.findViewById(R.id.edt_confirm_new_psw);

        error_username = (TextView) v.findViewById(R.id.error_username);
        error_pin = (TextView) v.findViewById(R.id.error_pin);
        error_new_psw = (TextView) v.findViewById(R.id.error_new_psw);
        error_new_psw_confirm = (TextView) v.findViewById(R.id.error_confirm_new_psw);

        txt_confirm = (TextView) v.findViewById(R.id.txt_confirm);
        txt_btn_pin = (TextView) v.findViewById(R.id.txt_btn_pin);

        txt_confirm.setText(GlobalApplication.getRemoteConfigString("conferma"));
        txt_btn_pin.setText(GlobalApplication.getRemoteConfigString("conferma"));

        txt.setText(GlobalApplication.getRemoteConfigString("recovery_pin_sent_msg"));
        error_username.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_pin.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_new_psw.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_new_psw_confirm.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        title.setText(GlobalApplication.getRemoteConfigString("cambia_pwd_Label"));
        txt_btn.setText(GlobalApplication.getRemoteConfigString("cambia_pwd_Label"));

        edt_username.setHint(GlobalApplication.getRemoteConfigString("login_email"));
        edt_pin.setHint(GlobalApplication.getRemoteConfigString("registration_pin"));
        edt_new_psw.setHint(GlobalApplication.getRemoteConfigString("registration_new_password"));
    }

    /**
     * Sets up pin mode; the title uses the HTML remote-config variant, so it may contain markup.
     */
    private void hiddenShowView() {
        tIl_new_psw.setVisibility(View.GONE);
        tIl_confirm_new_psw.setVisibility(View.GONE);
        title.setText(GlobalApplication.getRemoteConfigHtml("check_pin_title"));
        rl_change_psw.setVisibility(View.GONE);
        rl_confirm.setVisibility(View.GONE);
        rlt_confirm_pin.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlt_change_psw:
                changeVisibility();
                break;
            case R.id.rlt_confirm:
                // Checks run in a fixed order: emptiness, then matching, then strength.
                // checkPassword returns an empty string for an acceptable password and an error
                // message otherwise, and it is computed even when the two passwords differ.
                if (!fieldIsEmpty()) {
                    String checkPassword = GlobalApplication.checkPassword(edt_new_psw.getText().toString());
                    if (pswValid()) {
                        if (checkPassword.isEmpty()) {
                            error_new_psw.setVisibility(View.GONE);
                            error_new_psw_confirm.setVisibility(View.GONE);

                            // A new client is built for each confirmed submit; the new password
                            // and the pin entered are sent, and the email is not passed.
                            MyAwsClient client = new MyAwsClient(activity);
                            client.awsConfirmForgotPsw(edt_new_psw.getText().toString(), edt_pin.getText().toString());
                        } else {
                            error_new_psw.setText(checkPassword);
                            // Clearing the confirmation forces a retype, so the next tap fails the
                            // emptiness check for that field until it is filled again.
                            edt_confirm_new_psw.setText("");

                            error_new_psw.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Example: "abc" and "abd" are both non-empty, so every flag is false and
                        // setError hides all labels. Both password labels then get the mismatch
                        // text and are shown again.
                        setError();
                        error_new_psw.setText(GlobalApplication.getRemoteConfigString("psw_not_equals"));
                        error_new_psw_confirm.setText(GlobalApplication.getRemoteConfigString("psw_not_equals"));
                        error_new_psw.setVisibility(View.VISIBLE);
                        error_new_psw_confirm.setVisibility(View.VISIBLE);
                    }
                } else {
                    setError();
                }
                break;
            case R.id.rlt_confirm_pin:
                // first tap reveals the pin fields, the next one sends the pin
                if (verify) {
                    lottieAnimationView.setVisibility(View.GONE);
                    txt.setVisibility(View.GONE);
                    verify = false;
                    title.setVisibility(View.VISIBLE);
                    lottieAnimationView.setVisibility(View.GONE);
                    txt.setVisibility(View.GONE);
                    tIl_username.setVisibility(View.VISIBLE);
                    tIl_pin.setVisibility(View.VISIBLE);
                } else {
                    String pin = edt_pin.getText().toString();
                    // An empty pin is ignored with no error shown; a non-empty one is sent with
                    // the email from the arguments.
                    if (!pin.isEmpty()) {
                        MyAwsClient client = new MyAwsClient(activity);
                        client.awsConfirmPin(pin, email);
                    }
                }
                break;
        }
    }

    /**
     * Evaluates all four fields before returning, so every flag is updated even once one is empty.
     * A field holding only spaces counts as filled.
     */
    private boolean fieldIsEmpty() {
        username = edt_username.getText().toString().isEmpty();
        pin = edt_pin.getText().toString().isEmpty();
        new_psw = edt_new_psw.getText().toString().isEmpty();
        new_psw_confirm = edt_confirm_new_psw.getText().toString().isEmpty();

        return (username ||
                pin ||
                new_psw ||
                new_psw_confirm);
    }

    /**
     * Resets the new-password label text first, because the mismatch or strength branch may have
     * replaced it with another message.
     */
    private void setError() {
        error_new_psw.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        error_username.setVisibility((username ? View.VISIBLE : View.GONE));
        error_pin.setVisibility((pin ? View.VISIBLE : View.GONE));
        error_new_psw.setVisibility((new_psw ? View.VISIBLE : View.GONE));
        error_new_psw_confirm.setVisibility((new_psw_confirm ? View.VISIBLE : View.GONE));
    }

    /**
     * Exact, case-sensitive string comparison of the two password fields.
     */
    private boolean pswValid() {
        return edt_new_psw.getText().toString()
                .equals(edt_confirm_new_psw.getText().toString());
    }

    /**
     * Switches to change-password mode: hides the animation, intro text and change button, and
     * shows all four fields and the confirm button.
     */
    private void changeVisibility() {
        rl_change_psw.setVisibility(View.GONE);
        rl_confirm.setVisibility(View.VISIBLE);
        lottieAnimationView.setVisibility(View.GONE);
        txt.setVisibility(View.GONE);
        tIl_username.setVisibility(View.VISIBLE);
        tIl_pin.setVisibility(View.VISIBLE);
        tIl_new_psw.setVisibility(View.VISIBLE);
        tIl_confirm_new_psw.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces this screen with the login page without adding to the back stack, so Back does not
     * return here.
     */
    private void goToLoginPage() {
        getFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, LoginFragment.newInstance())
                .commit();
    }
}
