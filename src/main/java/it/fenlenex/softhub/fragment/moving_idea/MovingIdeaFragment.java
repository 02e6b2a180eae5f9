/*
 * Main screen of the ideas section. It shows the latest approved idea, a form to propose a new
 * one, and entry points to the user's own ideas and to colleagues' approved ideas. onCreateView
 * binds and themes the views, registers this fragment as click listener on four of them, then
 * requests the last approved idea. The card appears only when that result has text. onClick routes
 * taps: the card opens the detail screen, the two entry points open AllMovingIdeaFragment with a
 * flag, and the send button validates the form and posts it. isSending blocks a second post while
 * one is pending. After a successful post, AlertPopupCustom calls back into onClickDialogButtom,
 * which clears the form.
 */
package it.fenlenex.softhub.fragment.moving_idea;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.card.MaterialCardView;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.client.api.IdeeControllerApi;
import it.fenlenex.softhub.client.model.IdeaDTO;
import it.fenlenex.softhub.client.model.IdeaMinusDTO;
import it.fenlenex.softhub.client.model.SaveIdeaResponseDTO;
import it.fenlenex.softhub.utility.AlertPopupCustom;
import it.fenlenex.softhub.utility.Constants;
import it.fenlenex.softhub.utility.TokenAuth;

public class MovingIdeaFragment extends Fragment implements View.OnClickListener, AlertPopupCustom.DialogClick {

    private TextView txt_title_idea, txt_name,txt_desc, card_txt_1, card_txt_2, textView, txt, txt_own_ideas, txt_error_title, txt_error_description,txt_send_request;
    private ImageView img, img_idea;
    private EditText edt_desc_idea;
    private TextInputEditText edt_title;
    private RelativeLayout rl_last_idea, rl_all_idea, rl_send_idea;
    private ConstraintLayout cl_last_idea;
    private MainActivity activity;
    /**
     * Null until the last-approved response arrives, which is why onClick checks it before opening
     * the detail screen.
     */
    private IdeaDTO lastIdeaDTO;
    /**
     * True from the moment a post starts until either of its listeners runs; while true, taps on
     * the send button do nothing.
     */
    private boolean isSending;
    private MaterialCardView materialCardView;
    private TextInputLayout descIdeaTyl,titleIdeaTyl;
    private TextView idee_colleghi_title;


    /**
     * Passes no values, but still gives the fragment an empty arguments bundle.
     */
    public static MovingIdeaFragment newInstance() {
        MovingIdeaFragment fragment = new MovingIdeaFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    public MovingIdeaFragment() {
        isSending = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_moving_idea, container, false);
        activity = (MainActivity) getActivity();
        bindView(view);
        // Listeners are attached after bindView, because the view fields are null until it runs.
        rl_send_idea.setOnClickListener(this);
        cl_last_idea.setOnClickListener(this);
        txt_own_ideas.setOnClickListener(this);
        rl_all_idea.setOnClickListener(this);


        // The card stays hidden (bindView sets it GONE) until this call answers; on a network
        // failure the error is only logged and the card remains hidden.
        new IdeeControllerApi().findLastApprovedUsingGET(TokenAuth.getInstance().getmToken(), new Response.Listener<SaveIdeaResponseDTO>() {
            @Override
            public void onResponse(SaveIdeaResponseDTO response) {
                if(!response.getError()){
                    lastIdeaDTO = response.getResult();
                    // The card is shown only when a result exists and has text. For example, a
                    // result with a title but a null text keeps the card hidden.
                    if (lastIdeaDTO != null && lastIdeaDTO.getText() != null ) {
                        txt_title_idea.setText(lastIdeaDTO.getTitle());
                        txt_desc.setText(lastIdeaDTO.getText());
                        txt_name.setText(lastIdeaDTO.getNome());
                        // The profile image is chosen from the author's sub and gender.
                        GlobalApplication.setProfileImage(img, lastIdeaDTO.getSub(), lastIdeaDTO.getGender());
                        rl_last_idea.setVisibility(View.VISIBLE);

                    }else{
                        rl_last_idea.setVisibility(View.GONE);
                    }

                }else{
                    rl_last_idea.setVisibility(View.GONE);
                    Log.e("RESPONSE", "ERRORE -->  " + response.getErrorCode() + "  " + response.getErrorMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("RESPONSE", "RESULT -->  " + error.getMessage());
            }
        });

        return view;
    }

    private void bindView(View view) {
        img_idea= (ImageView)view.findViewById(R.id.img_idea);
        // Loads the header image through remote config under the key "idee_ic", passing a bundled
        // drawable as the local image.
        GlobalApplication.getRemoteConfigImageViewChaced(img_idea,"idee_ic", R.drawable.ic_idee_tale);

        txt_send_request = (TextView) view.findViewById(R.id.txt_send_request);
        textView=(TextView)view.findViewById(R.id.textView);




        descIdeaTyl = (TextInputLayout) view.findViewById(R.id.tIl_desc_idea);
        titleIdeaTyl = (TextInputLayout) view.findViewById(R.id.tIl_title_idea);

        // Both input layouts get their hint colour from the theme's dark primary colour state
        // list.
        descIdeaTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        titleIdeaTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());

        textView.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        /*Questa è la cella relativa all'ultima idea approvata*/
        cl_last_idea = (ConstraintLayout) view.findViewById(R.id.cl_last_idea);
        txt_title_idea = (TextView) view.findViewById(R.id.txt_title_idea);
        txt_title_idea.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        materialCardView=(MaterialCardView)view.findViewById(R.id.cardMaterial);

        materialCardView.setStrokeColor(activity.getThemesManager().getPrimaryColorDark());
        txt_name = (TextView) view.findViewById(R.id.txt_name);
        txt_desc = (TextView) view.findViewById(R.id.txt_desc);
        // The card's description view is hidden, although onResponse still fills it with the
        // idea's text.
        txt_desc.setVisibility(View.GONE);
        img = (ImageView) view.findViewById(R.id.img);
        rl_send_idea = (RelativeLayout) view.findViewById(R.id.rl_send_idea);
        /*Customize layout button*/
        GradientDrawable gradientDrawable = (GradientDrawable)rl_send_idea.getBackground();
        // The send button background must be a GradientDrawable; its stroke is themed with the
        // light primary colour.
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());

        /*Fine customize*/
        edt_desc_idea = (EditText) view.findViewById(R.id.edt_desc_idea);
        edt_title = (TextInputEditText) view.findViewById(R.id.edt_title);
        rl_last_idea = (RelativeLayout) view.findViewById(R.id.rl_last_idea);
        // Hidden until the API confirms there is a last approved idea with text.
        rl_last_idea.setVisibility(View.GONE);
        txt_error_title = (TextView) view.findViewById(R.id.txt_error_title);
        txt_error_description = (TextView) view.findViewById(R.id.txt_error_description);
        txt = (TextView) view.findViewById(R.id.txt);
        card_txt_1 = (TextView) view.findViewById(R.id.card_txt_1);
        card_txt_2 = (TextView) view.findViewById(R.id.card_txt_2);
        txt_own_ideas = (TextView) view.findViewById(R.id.txt_own_ideas);
        rl_all_idea = (RelativeLayout) view.findViewById(R.id.rl_all_idea);
        idee_colleghi_title = (TextView) view.findViewById(R.id.idee_colleghi_title);

        // Both error labels start with the empty-field message; at send time the title label may
        // switch to the too-long message.
        txt_error_title.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        txt_error_description.setText(GlobalApplication.getRemoteConfigString("error_field_empty"));
        textView.setText(GlobalApplication.getRemoteConfigString("menu_item_idee"));
        txt.setText(GlobalApplication.getRemoteConfigString("idee_ultima_approvata"));
        card_txt_1.setText(GlobalApplication.getRemoteConfigString("idee_proponi"));
        card_txt_2.setText(GlobalApplication.getRemoteConfigString("idee_proponi_desc"));
        // This label is filled from an HTML remote-config value rather than a plain string.
        txt_own_ideas.setText(GlobalApplication.getRemoteConfigHtml("vedi_tue_idee_html"));
        idee_colleghi_title.setText(GlobalApplication.getRemoteConfigString("idee_colleghi_title"));
        txt_send_request.setText(GlobalApplication.getRemoteConfigString("send_request_label"));
        edt_title.setHint(GlobalApplication.getRemoteConfigString("titolo"));
        edt_desc_idea.setHint(GlobalApplication.getRemoteConfigString("descrizione"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_last_idea:
                // The card is clickable before the response arrives, so a tap at that point does
                // nothing.
                if (lastIdeaDTO != null) {
                    activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_layout, DetailMovingIdeaFragment.newInstance(lastIdeaDTO)).commit();
                }
                break;

            // Own ideas from the link, colleagues' approved ideas from the button.
            case R.id.txt_own_ideas:
            case R.id.rl_all_idea:
                // The list is registered under Constants.TAG_ALL_IDEA_MOVING_FRAGMENT so it can be
                // found by tag, and it goes on the back stack so Back returns here.
                activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_layout, AllMovingIdeaFragment.newInstance(v.getId() == R.id.txt_own_ideas), Constants.TAG_ALL_IDEA_MOVING_FRAGMENT).commit();
                break;

            case R.id.rl_send_idea:
                // The title is not trimmed, so a title of spaces counts as non-empty, and its
                // length includes those spaces.
                final String title = edt_title.getText().toString();
                // While a post is pending, taps are ignored without any feedback to the user.
                if(!isSending) {
                    // A title is rejected if empty or longer than 20 characters; the description
                    // only needs to be non-empty.
                    if (title.isEmpty() || title.length() > 20 ||
                            edt_desc_idea.getText().toString().isEmpty()) {
                        // Error labels appear only for the failing fields, each with its reason.
                        txt_error_description.setVisibility(edt_desc_idea.getText().toString().isEmpty() ? View.VISIBLE : View.GONE);

                        // For example, an empty title shows the empty-field text, while a
                        // 25-character title shows the too-long string.
                        txt_error_title.setText(title.isEmpty() ? GlobalApplication.getRemoteConfigString("error_field_empty") : getString(R.string.idea_title_too_long));
                        // Visibility is recomputed on every attempt, so a label from a previous
                        // failure disappears once that field is valid.
                        txt_error_title.setVisibility(title.isEmpty() || title.length() > 20 ? View.VISIBLE : View.GONE);
                    } else {
                        // Clears any labels left over from an earlier failed attempt before
                        // sending.
                        txt_error_title.setVisibility(View.GONE);
                        txt_error_description.setVisibility(View.GONE);
                        IdeaMinusDTO ideaMinusDTO = new IdeaMinusDTO();
                        ideaMinusDTO.setTitle(title);
                        ideaMinusDTO.setText(edt_desc_idea.getText().toString());
                        // Set just before the request and reset in both listeners, so either
                        // outcome enables sending again.
                        isSending = true;
                        new IdeeControllerApi().addUsingPOST(ideaMinusDTO, TokenAuth.getInstance().getmToken(), new Response.Listener<SaveIdeaResponseDTO>() {
                            @Override
                            public void onResponse(SaveIdeaResponseDTO response) {
                                isSending = false;
                                if(!response.getError()) {
                                    Log.e("RESPONSE", "RESULT -->  " + response.getResult());
                                    // The popup gets this fragment as its DialogClick, so its
                                    // button leads to onClickDialogButtom, which clears the form.
                                    new AlertPopupCustom(activity, MovingIdeaFragment.this, GlobalApplication.getRemoteConfigString("alert_idea_sent_title"), GlobalApplication.getRemoteConfigString("alert_idea_sent_msg"), GlobalApplication.getRemoteConfigString("alert_idea_button_title"), "alert_sended_ic", R.drawable.ic_popup_mail, false).showPopup();
                                }else{
                                    // A server-side error is shown as a toast, and the form keeps
                                    // its text so the user can retry.
                                    Toast.makeText(activity,  response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure is only logged; the form is not cleared, so
                                // the idea can be sent again.
                                isSending = false;

                                Log.e("RESPONSE", "RESULT -->  " + error.getMessage());

                            }
                        });
                    }
                }
        }
    }


    @Override
    public void onClickDialogButtom() {
        // Empties both fields and drops their focus after a successful send; the error labels were
        // already hidden before the post.
        edt_desc_idea.setText("");
        edt_desc_idea.clearFocus();
        edt_title.setText("");
        edt_title.clearFocus();
    }

    @Override
    public void onCancelDialogButtom() {

    }
}
