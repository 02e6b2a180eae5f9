/*
 * Shows the privacy text with a confirmation checkbox and a button that, once the box is ticked,
 * stores the current user's acceptance and goes back. onCreateView creates the SharedPrefSettings
 * before bindView, which needs it to restore the box from the acceptance stored for the TokenAuth
 * sub user. bindView also hides the host's fab layout and bottom menu and loads every label from
 * remote config. Button clicks reach onClick, which either saves and leaves or shows an alert with
 * the remote-config message.
 */
package it.fenlenex.softhub.fragment.menu_drawer;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

public class PrivacyFragment extends Fragment implements View.OnClickListener {

    private View view;
    private MainActivity activity;
    private TextView txt_titolo;
    private TextView txt_privacy_text;
    private TextView txt_btn;
    private CheckBox checkbox_confirm;
    private RelativeLayout rlt_go_home;

    /**
     * Created in onCreateView just before bindView, which reads the stored acceptance from it.
     */
    private SharedPrefSettings mShared;
    /**
     * Read once in bindView so that showAlert does not have to query remote config again.
     */
    private String alertMsg;



    private void bindView() {
        // The cast requires MainActivity as host; its theme manager and bottom-menu control are
        // used further down.
        this.activity = (MainActivity) getActivity();
        txt_titolo = (TextView) view.findViewById(R.id.txt_titolo);
        txt_privacy_text = (TextView)view.findViewById(R.id.txt_privacy_text);
        txt_btn = (TextView)view.findViewById(R.id.txt_btn);
        rlt_go_home = (RelativeLayout)view.findViewById(R.id.rlt_go_home);
        ((GradientDrawable)rlt_go_home.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        checkbox_confirm = (CheckBox) view.findViewById(R.id.checkbox_confirm);
        checkbox_confirm.setButtonTintList(activity.getThemesManager().getCheckButtonTintList());
        // The box starts ticked when this sub user has already accepted, so pressing the button
        // again just leaves.
        checkbox_confirm.setChecked(mShared.getPrivacyAccept(TokenAuth.getInstance().getSubUser()));

        this.activity.findViewById(R.id.fab_layout).setVisibility(View.GONE);
        this.activity.setVisibilityBottomNavigationMenu(false,MainActivity.BOTTOMMENUITEM.NONE);

        txt_titolo.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        txt_titolo.setText(GlobalApplication.getRemoteConfigString("menu_item_privacy"));
        txt_privacy_text.setText(GlobalApplication.getRemoteConfigString("privacy_text"));
        txt_btn.setText(GlobalApplication.getRemoteConfigString("privacy_button_text"));
        checkbox_confirm.setText(GlobalApplication.getRemoteConfigString("privacy_first_checkbox_text"));
        alertMsg = GlobalApplication.getRemoteConfigString("alert_privacy_msg");
    }

    public PrivacyFragment() {
        // Required empty public constructor
    }

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_privacy, container, false);

        mShared = new SharedPrefSettings(this.getContext());

        bindView();

        rlt_go_home.setOnClickListener(this);
        return view;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlt_go_home:
                // Acceptance is only ever written, never cleared: pressing with the box unticked
                // shows the alert instead of storing a refusal.
                if(checkbox_confirm.isChecked()) {
                    mShared.setPrivacyAccept(TokenAuth.getInstance().getSubUser());
                    getActivity().onBackPressed();
                }else
                    showAlert();

                break;
        }
    }

    private void showAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        // Empty title and no buttons; setCancelable(true) lets the back key dismiss the dialog.
        builder.setTitle("")
                .setMessage(alertMsg )
                .setCancelable(true);


        builder.create().show();
    }

}
