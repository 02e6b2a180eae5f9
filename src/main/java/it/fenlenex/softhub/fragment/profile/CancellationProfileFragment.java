/*
 * Deletes the user's account only after they retype a random six-digit code shown on screen.
 * bindView generates the code, caps the input field at the same length and fills every label from
 * remote config. Tapping the send layout compares the input with the code and, on a match, calls
 * the DELETE endpoint of UserControllerApi with the user id and token from TokenAuth. On success
 * it clears shared preferences, logs out through MainActivity's awsClient, starts
 * BoardingViewPager and finishes the activity. A server error, a network failure or a wrong code
 * each shows an alert instead.
 */
package it.fenlenex.softhub.fragment.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.BoardingViewPager;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.client.api.UserControllerApi;
import it.fenlenex.softhub.client.model.ResponseUser;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.Random;

public class CancellationProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Used both for the code's length and for the input filter, so the field can never take more
     * characters than the code has.
     */
    private static final int MAX_CHAR_CODE = 6;

    private View view;
    private TextView txt_cancellation_message;
    private View haederView;
    private TextView txt_send_cancellation_button;
    private EditText edt_cancellation_codice_conferma;
    private TextView txt_cancellation_attenction;
    private RelativeLayout rl_send_cancellation;
    private TextView txt_title;
    private TextView txt_cancellation_attenction_message, txt_cancellation_code;

    /**
     * Regenerated in each bindView call, so every time the view is created the user sees and must
     * type a new code.
     */
    private String confirmationCode;
    private String errorMessage;

    public static CancellationProfileFragment newInstance() {
        return new CancellationProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_cancellation_profile, container, false);
        bindView();

        rl_send_cancellation.setOnClickListener(this);

        return view;
    }

    private void bindView() {
        txt_cancellation_message = (TextView) view.findViewById(R.id.txt_cancellation_message);

        haederView = view.findViewById(R.id.view);
        // Theme colours come from casting the host activity to SoftBaseActivity, so this fragment
        // must be hosted by one.
        haederView.setBackgroundColor(((SoftBaseActivity) getActivity()).getThemesManager().getPrimaryColorDark());

        txt_send_cancellation_button = (TextView) view.findViewById(R.id.txt_send_cancellation_button);
        edt_cancellation_codice_conferma = (EditText) view.findViewById(R.id.edt_cancellation_codice_conferma);
        txt_cancellation_attenction = (TextView) view.findViewById(R.id.txt_cancellation_attenction);
        rl_send_cancellation = (RelativeLayout) view.findViewById(R.id.rl_send_cancellation);
        GradientDrawable gradientDrawable;
        gradientDrawable  = (GradientDrawable) rl_send_cancellation.getBackground();
        // The background must be a GradientDrawable for the cast. The stroke uses the
        // stroke_radius_btn dimension and the theme's light primary colour.
        gradientDrawable.setStroke(getContext().getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), ((SoftBaseActivity) getContext()).getThemesManager().getPrimaryColorLight());
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_cancellation_attenction_message = (TextView) view.findViewById(R.id.txt_cancellation_attenction_message);
        txt_cancellation_code = (TextView) view.findViewById(R.id.txt_cancellation_code);
        txt_cancellation_code.setTextColor(((SoftBaseActivity) getActivity()).getThemesManager().getPrimaryColorDark());

        // LengthFilter drops characters past the sixth, whether typed or pasted.
        edt_cancellation_codice_conferma.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_CHAR_CODE)
        });

        confirmationCode = getRandomNumber();
        txt_cancellation_code.setText(confirmationCode);

        txt_cancellation_attenction_message.setText(GlobalApplication.getRemoteConfigString("cancellation_warning_message"));
        txt_cancellation_attenction.setText(GlobalApplication.getRemoteConfigString("cancellation_warning_title"));
        txt_cancellation_message.setText(GlobalApplication.getRemoteConfigString("cancellation_message"));
        txt_send_cancellation_button.setText(GlobalApplication.getRemoteConfigString("conferma"));
        edt_cancellation_codice_conferma.setHint(GlobalApplication.getRemoteConfigString("cancellation_confirm_code_placeholder"));
        txt_title.setText(GlobalApplication.getRemoteConfigString("cancellation_title"));
        errorMessage = GlobalApplication.getRemoteConfigString("canellation_confirm_code_error");
    }

    /**
     * Builds the code by appending one random digit from 0 to 9, MAX_CHAR_CODE times. Because the
     * result is a string, leading zeros are kept. For example, the digits 0, 4, 7, 1, 9, 3 give
     * "047193", so values run from "000000" to "999999".
     */
    private String getRandomNumber() {
        Random random = new Random();
        String code = "";
        for (int i = 0; i < MAX_CHAR_CODE; i++) {
            code += random.nextInt(10) + "";
        }
        return code;
    }

    /**
     * Shows an untitled dialog with no buttons. setCancelable(true) lets the user dismiss it with
     * back.
     */
    private void getAlert(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("");
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_send_cancellation){
            // The code holds only digits, so ignoring case changes nothing. Empty or shorter input
            // never matches a six-character code.
            if(edt_cancellation_codice_conferma.getText().toString().equalsIgnoreCase(confirmationCode)) {
                UserControllerApi userControllerApi = new UserControllerApi();
                userControllerApi.destroyUsersBySubUsingDELETE(
                        TokenAuth.getInstance().getSubUser(), TokenAuth.getInstance().getmToken(),
                        new Response.Listener<ResponseUser>() {
                            @Override
                            public void onResponse(ResponseUser responseUser) {
                                // When the server reports an error, its message is shown and the
                                // user stays on this page with the same code.
                                if(responseUser.getError()){
                                    getAlert(responseUser.getErrorMessage());
                                }else{
                                    // The order matters: stored settings are cleared and the AWS
                                    // session is logged out before onboarding starts. Finishing
                                    // the activity last removes it, so back cannot return to it.
                                    // The logout line casts to MainActivity, so this success path
                                    // needs that host.
                                    new SharedPrefSettings(getContext()).removeAllSharedPref();
                                    ((MainActivity) getActivity()).awsClient.awsLogout();
                                    startActivity(new Intent(getContext(), BoardingViewPager.class));
                                    getActivity().finish();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Network failures show an error message; the user can tap again.
                                Log.e("CANCEALLATION_FRAGMENT", "Volley exception");
                                getAlert(GlobalApplication.getRemoteConfigString("error_alert_unexpected_message"));
                            }
                        }
                );
            }else{
                // On a mismatch no request is sent; the configured error message is shown and the
                // code stays the same.
                getAlert(errorMessage);
            }
        }


    }
}
