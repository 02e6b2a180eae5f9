/*
 * Lets the user write a text review and a star rating for a place whose Google Place id is passed
 * through newInstance. Tapping the save button first checks the text length; when it is too short,
 * a dialog built from remote-config templates reports how many characters are missing. Next it
 * requires a non-zero rating, and only then posts the review through ReviewControllerApi. The
 * isSaving flag is set before the request and cleared in both callbacks, which blocks a second
 * submit while one is pending. On success a confirmation popup is shown, and its button goes back
 * through onClickDialogButtom.
 */
package it.fenlenex.softhub.fragment.menu_drawer.eat_and_drink;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.client.api.ReviewControllerApi;
import it.fenlenex.softhub.client.model.ReviewMinusDTO;
import it.fenlenex.softhub.client.model.SaveReviewResponseDTO;
import it.fenlenex.softhub.utility.AlertPopupCustom;
import it.fenlenex.softhub.utility.TokenAuth;

public class EatAndDrinkNewReviewFragment extends Fragment  implements AlertPopupCustom.DialogClick  {

    private     OnFragmentInteractionListener mListener;
    private     View rootView;
    private     String idGooglePlace;
    private     ImageView img_back;
    private     TextView txt_section_title, txt_btn, txt_no_recensioni, txt_phone;
    private     EditText edit_review;
    private     RatingBar rating_bar_product_stats;
    private     RelativeLayout rl_save_review;
    /**
     * A single instance is reused, and each save overwrites its place id, rating and text.
     */
    private     ReviewMinusDTO reviewDTO = new ReviewMinusDTO();

    /**
     * Minimum number of characters a review text must have before it can be sent.
     */
    private static final int MIN_LENGHT_REVIEW_MESSAGE = 5;

    /**
     * Reads from rootView, so it must run after the layout is inflated, as onCreateView does.
     */
    private void bindView(){
        edit_review = (EditText) rootView.findViewById(R.id.edit_review);
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        rating_bar_product_stats = (RatingBar) rootView.findViewById(R.id.rating_bar_product_stats);
        rl_save_review = (RelativeLayout) rootView.findViewById(R.id.rl_save_review);
        ((GradientDrawable)rl_save_review.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn),
                ((SoftBaseActivity) getActivity()).getThemesManager().getPrimaryColorLight());
        txt_section_title = (TextView) rootView.findViewById(R.id.txt_section_title);
        txt_section_title.setTextColor(((SoftBaseActivity)getContext()).getThemesManager().getPrimaryColorDark());
        txt_btn = (TextView) rootView.findViewById(R.id.txt_btn);
        txt_section_title.setText(GlobalApplication.getRemoteConfigString("write_your_review_title"));
        edit_review.setHint(GlobalApplication.getRemoteConfigString("write_your_review"));
        txt_btn.setText(GlobalApplication.getRemoteConfigString("send"));
    }

    public EatAndDrinkNewReviewFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the place id under "idGooglePlace", the key onCreateView reads back. Creating the
     * fragment without this method leaves getArguments null, and onCreateView then fails.
     */
    public static EatAndDrinkNewReviewFragment newInstance(String idGooglePlace) {
        EatAndDrinkNewReviewFragment fragment = new EatAndDrinkNewReviewFragment();
        Bundle args = new Bundle();

        args.putString("idGooglePlace", idGooglePlace);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_eat_and_drink_new_review, container, false);
        idGooglePlace = getArguments().getString("idGooglePlace");
        bindView();

        rl_save_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text and the rating at tap time, so every tap validates the current
                // input.
                String text = edit_review.getText().toString();
                double value = rating_bar_product_stats.getRating();

                // Because the length check below runs first, text reaching the else branch is at
                // least 5 characters long, so only a zero rating triggers the missing-data toast
                // there.
                boolean isError = (text.isEmpty() || value == 0.0);

                // For "abc" this is 5 - 3 = 2, so the plural template is used with @@val@@
                // replaced by 2. A 4-character text gives 1 and uses the singular template.
                int missingChars = MIN_LENGHT_REVIEW_MESSAGE - text.length();

                if (text.length() < MIN_LENGHT_REVIEW_MESSAGE) {
                    String missingString = (missingChars == 1) ? GlobalApplication.getRemoteConfigString("single_missing_char_count") : GlobalApplication.getRemoteConfigString("multiple_missing_chars_count");
                    String replacedMsg = missingString.replace("@@val@@", "" + missingChars);
                    // The minimum length and the already filled missing-count phrase are both put
                    // into the error template.
                    String finalMsg = GlobalApplication.getRemoteConfigString("review_min_char_error_msg")
                            .replace("@@min_char_val@@",""+MIN_LENGHT_REVIEW_MESSAGE)
                            .replace("@@missing_char_val@@", replacedMsg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    builder.setTitle("Attenzione");
                    builder.setMessage(finalMsg);
                    builder.create().show();
                } else {
                    // A tap that arrives while a save is in flight is ignored.
                    if (isError) {
                        Toast.makeText(getContext(), "Inserire i dati mancanti", Toast.LENGTH_SHORT).show();
                    } else if (!isSaving) {
                        isSaving = true;
                        reviewDTO.setIdGooglePlace(idGooglePlace);
                        reviewDTO.setRating(value);
                        reviewDTO.setText(text);
                        // The review is sent with the current token; the two listeners below are
                        // the only places that clear isSaving.
                        ReviewControllerApi api = new ReviewControllerApi();
                        api.saveReviewUsingPOST(reviewDTO, TokenAuth.getInstance().getmToken(), new Response.Listener<SaveReviewResponseDTO>() {
                            @Override
                            public void onResponse(SaveReviewResponseDTO response) {
                                // The flag is cleared before the context check, so a reply that
                                // arrives after leaving the screen still releases it.
                                isSaving = false;
                                // The reply can come after the user has left this screen.
                                if (getContext() == null)
                                    return;
                                // On an error flag from the server, its message is shown and the
                                // form stays as it is.
                                if (!response.getError()) {
                                    showInsertOk();
                                } else {
                                    Toast.makeText(getContext(), response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                // A network failure also clears the flag, so the user can tap save
                                // again.
                                isSaving = false;
                                Log.e("EatAndDrinkNewReview", String.valueOf(e.getMessage()));
                                if (getContext() != null)
                                    Toast.makeText(getContext(), GlobalApplication.getRemoteConfigString("error_alert_unexpected_message"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Package-private flag shared by the click listener and the request callbacks.
     */
    boolean   isSaving = false;

    /**
     * Forwards uri only when mListener is not null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClickDialogButtom() {
        getActivity().onBackPressed();
    }

    @Override
    public void onCancelDialogButtom() {
        //nothing
    }

    /**
     * Passes this fragment as the popup's DialogClick, which is how the popup's button reaches
     * onClickDialogButtom.
     */
    private void showInsertOk() {
        new AlertPopupCustom(getActivity(), this, GlobalApplication.getRemoteConfigString("alert_review_sent_title"),
                GlobalApplication.getRemoteConfigString("alert_review_sent_msg"),
                GlobalApplication.getRemoteConfigString("alert_review_button_title"),
                "alert_review_ic", R.drawable.ic_popup_review, false).showPopup();

    }
}
