/*
 * Login screen hosted by MainActivity. It turns off the drawer, hides the bottom menu and the
 * activity's floating button, and fills its labels from remote config using theme colours. The
 * login button requires both fields to be filled and the email not to contain the rejected domain.
 * It then saves the credentials with SharedPrefSettings and starts sign-in through MyAwsClient.
 * Password recovery runs the domain and empty checks on the email alone before starting the
 * forgot-password flow, and the registration link swaps in RegistrationFragment on the back stack.
 */
package it.fenlenex.softhub.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.aws.MyAwsClient;
import it.fenlenex.softhub.utility.SharedPrefSettings;

public class LoginFragment extends Fragment  implements View.OnClickListener {

    private MainActivity activity;
    private TextInputEditText edt_email, edt_password;
    private TextView txt_psw_recovery, txt_registration, title, error_email, error_psw, txt_start;
    private RelativeLayout rlt_go_main, imgRl;
    private FloatingActionButton fab;
    private ConstraintLayout fab_layout;
    private TextInputLayout usernameTyl, passwordTyl;

    public LoginFragment() { }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // Assigned before bindView, which reads theme colours and views from the activity; the
        // cast requires a MainActivity host.
        activity = (MainActivity) getActivity();
        activity.setDrawerEnable(false);

        bindView(rootView);

        txt_psw_recovery.setOnClickListener(this);
        txt_registration.setOnClickListener(this);
        rlt_go_main.setOnClickListener(this);
        // fab and fab_layout belong to the activity layout, so hiding them outlasts this fragment;
        // nothing in this class shows them again.
        fab.setVisibility(View.GONE);
        fab_layout.setVisibility(View.GONE);
        activity.setVisibilityBottomNavigationMenu(false, MainActivity.BOTTOMMENUITEM.NONE);

        return rootView;
    }

    private void bindView(View view) {
        usernameTyl = view.findViewById(R.id.username);
        passwordTyl = view.findViewById(R.id.password);
        passwordTyl.setPasswordVisibilityToggleTintList( activity.getThemesManager().getLoginRegisterToggleTint() );
        usernameTyl.setPasswordVisibilityToggleTintList(activity.getThemesManager().getLoginRegisterToggleTint());
        passwordTyl.setDefaultHintTextColor(activity.getThemesManager().getInputLayoutTextHintFocused());
        usernameTyl.setDefaultHintTextColor(activity.getThemesManager().getInputLayoutTextHintFocused());
        imgRl = view.findViewById(R.id.img);
        imgRl.setBackgroundColor( activity.getThemesManager().getPrimaryColorDark() );
        txt_psw_recovery = view.findViewById(R.id.txt_psw_recovery);
        txt_registration = view.findViewById(R.id.txt_registrati);
        edt_email = view.findViewById(R.id.edt_username);
        edt_password = view.findViewById(R.id.edt_psw);
        // The next line casts this view's background to GradientDrawable, so the layout must give
        // rlt_go_main a shape drawable or the cast throws.
        rlt_go_main = view.findViewById(R.id.rlt_go_main);
        ((GradientDrawable)rlt_go_main.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        title = view.findViewById(R.id.title);
        // Looked up on the activity rather than on the inflated view, because these views belong
        // to the activity's layout.
        fab = activity.findViewById(R.id.floatingActionButton);
        fab_layout = activity.findViewById(R.id.fab_layout);
        error_email  = view.findViewById(R.id.error_email);
        error_psw = view.findViewById(R.id.error_psw);
        txt_start = view.findViewById(R.id.txt_start);

        txt_psw_recovery.setText( GlobalApplication.getRemoteConfigHtml("forgotten_password_msg") );
        title.setText( GlobalApplication.getRemoteConfigHtml("login_info_msg_html") );
        txt_registration.setText( GlobalApplication.getRemoteConfigHtml("onboarding_no_account_label") );
        edt_password.setHint( GlobalApplication.getRemoteConfigString("login_password") );
        // Both error labels start with the empty-field text; onClick may later replace the email
        // label's text with the domain message.
        error_email.setText( GlobalApplication.getRemoteConfigString("error_field_empty") );
        error_psw.setText( GlobalApplication.getRemoteConfigString("error_field_empty") );
        edt_email.setHint( GlobalApplication.getRemoteConfigString("login_email") );
        txt_start.setText( GlobalApplication.getRemoteConfigString("boarding_view_start") );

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
        switch (v.getId()){
            case R.id.rlt_go_main:
                // In this branch the errors are only switched on; both are hidden again only once
                // both fields are filled.
                if(edt_email.getText().toString().isEmpty() || edt_password.getText().toString().isEmpty()){
                    if(edt_email.getText().toString().isEmpty()){
                        error_email.setVisibility(View.VISIBLE);
                    }
                    if(edt_password.getText().toString().isEmpty()){
                        error_psw.setVisibility(View.VISIBLE);
                    }
                }else{
                    error_email.setVisibility(View.GONE);
                    error_psw.setVisibility(View.GONE);
                    // A plain substring match, so "a@internal-domain.example.org" is rejected as
                    // well.
                    if(edt_email.getText().toString().contains("@internal-domain.example")){
                        error_email.setText( GlobalApplication.getRemoteConfigString("invalid_mail_domain"));
                        error_email.setVisibility(View.VISIBLE);
                    }else{
                        // The credentials are saved before sign-in starts, so they are stored
                        // whatever the sign-in result.
                        SharedPrefSettings mSP = new SharedPrefSettings(GlobalApplication.getAppContext());
                        mSP.saveEmailPsw(edt_email.getText().toString(), edt_password.getText().toString());
                        MyAwsClient myAwsClient = new MyAwsClient(activity);
                        myAwsClient.awsSingIn(edt_email.getText().toString(),edt_password.getText().toString(), activity);
                    }
                }
                break;
            case R.id.txt_psw_recovery:
                // The domain check runs before the empty check, so an empty field shows
                // error_email with whatever text it currently holds.
                if(edt_email.getText().toString().contains("@internal-domain.example")){
                    error_email.setText( GlobalApplication.getRemoteConfigString("invalid_mail_domain"));
                    error_email.setVisibility(View.VISIBLE);
                }else{
                    if(!edt_email.getText().toString().isEmpty()) {
                        error_email.setVisibility(View.GONE);
                        MyAwsClient myAwsClient = new MyAwsClient(activity);
                        myAwsClient.awsForgotPassword(edt_email.getText().toString(), activity);
                    }else{
                        error_email.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.txt_registrati:
                // replace swaps the contents of frame_layout, and addToBackStack lets Back return
                // to this login screen.
                getFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.frame_layout, RegistrationFragment.newInstance())
                        .commit();
                break;
        }
    }
}
