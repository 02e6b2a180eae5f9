/*
 * Shows one idea, passed in through the arguments, and adapts the screen to whether the idea
 * belongs to the logged-in user. newInstance serializes the IdeaDTO into the bundle. onCreateView
 * sets the activity, binds and themes the views, then fills in the title, text, author name and
 * profile image. When the idea's sub matches the current user's sub, the screen shows the status
 * box, the approver note and a status label, and hides the contact button. Otherwise it hides the
 * status box and shows the contact button, whose click reaches GlobalApplication.sendMessage with
 * the author's sub and name.
 */
package it.fenlenex.softhub.fragment.moving_idea;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.client.model.IdeaDTO;
import it.fenlenex.softhub.utility.TokenAuth;

public class DetailMovingIdeaFragment extends Fragment implements View.OnClickListener {

    private TextView txt_stato;
    private IdeaDTO ideaDTO;
    private TextView txt_title_idea,txt_description_idea,txt_nome_cognome;
    private ConstraintLayout cl_stato;
    private TextView txt_title,textview_button,txt_title_nota,txt_nota_desc;
    private RelativeLayout rl_send_chat;
    /**
     * Holds this fragment so the contact click can hand it to GlobalApplication.sendMessage.
     */
    private Fragment fragment;
    private ImageView img_ideator;
    private MainActivity activity;

    private static final String TAG_IDEA = "IDEADTO";
    public static DetailMovingIdeaFragment newInstance(IdeaDTO ideaDTO){
        DetailMovingIdeaFragment fragment= new DetailMovingIdeaFragment();
        Bundle args = new Bundle();
        args.putSerializable(TAG_IDEA, ideaDTO);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailMovingIdeaFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_moving_idea_owner, container, false);
        // Set before bindView, which takes the theme colours from the activity.
        activity = (MainActivity) getActivity();
        fragment= this;
        bindView(view);
        // The idea is read after bindView, so every view field is already bound when it is filled
        // in.
        ideaDTO= (IdeaDTO) getArguments().getSerializable(TAG_IDEA );
        // Overwrites the remote-config label that bindView placed in txt_title_idea, so the idea's
        // own title is what the user sees.
        txt_title_idea.setText(ideaDTO.getTitle());
        txt_description_idea.setText(ideaDTO.getText());
        txt_nome_cognome.setText((ideaDTO.getNome()+" "+ideaDTO.getCognome()));
        GlobalApplication.setProfileImage(img_ideator, ideaDTO.getSub(), ideaDTO.getGender());


            // Ownership is decided by comparing the idea's sub with the logged-in user's sub, and
            // getSub() must be non-null for equals to run.
            if (ideaDTO.getSub().equals(TokenAuth.getInstance().getSubUser())) {
                txt_title.setText(GlobalApplication.getRemoteConfigString("my_idea"));
                cl_stato.setVisibility(View.VISIBLE);
                rl_send_chat.setVisibility(View.GONE);
                txt_title_nota.setVisibility(View.VISIBLE);
                // The note heading is shown first, then hidden again when the approver note is
                // null or empty.
                if(ideaDTO.getNoteApprovatore()==null || ideaDTO.getNoteApprovatore().isEmpty()){
                    txt_title_nota.setVisibility(View.GONE);
                }
                txt_nota_desc.setText(ideaDTO.getNoteApprovatore());
                int stato = ideaDTO.getStatus();
                String value = "";
                // Maps status codes to labels: 0 is under evaluation, 1 accepted, 2 not approved.
                // Any other code, for example 3, leaves value as "" and the label blank.
                switch (stato) {
                    case 0:
                        value = "STATO: IN VALUTAZIONE";
                        break;
                    case 1:
                        value = "STATO: ACCETTATA";
                        break;
                    case 2:
                        value = "STATO: NON APPROVATA";
                        break;
                }
                txt_stato.setText(value);


            }else {
                // For a colleague's idea the header reuses the colleague-list text, and only the
                // contact button is offered.
                txt_title.setText(GlobalApplication.getRemoteConfigString("ideas_colleague_list"));
                cl_stato.setVisibility(View.GONE);
                rl_send_chat.setVisibility(View.VISIBLE);

            }
        return view;
    }

    private void bindView(View view) {

        rl_send_chat=(RelativeLayout)view.findViewById(R.id.rl_send_chat);
        // The button background must be a GradientDrawable for this cast to work; its stroke gets
        // a width from a dimension resource and the light primary colour.
        GradientDrawable gradientDrawable = (GradientDrawable)rl_send_chat.getBackground();
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        // This fragment is registered as listener only on the contact row, and onClick checks for
        // that id.
        rl_send_chat.setOnClickListener(this);
        cl_stato=(ConstraintLayout)view.findViewById(R.id.cl_stato);
        txt_title_nota=(TextView)view.findViewById(R.id.txt_title_nota);
        txt_title_nota.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        txt_title_nota.setText(GlobalApplication.getRemoteConfigString("moving_ideas_note_title"));
        txt_nota_desc=(TextView)view.findViewById(R.id.txt_nota_desc);
        txt_stato=(TextView)view.findViewById(R.id.txt_stato);
        txt_stato.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        img_ideator=(ImageView)view.findViewById(R.id.img_ideator);
        txt_title_idea=(TextView)view.findViewById(R.id.txt_title_idea);
        txt_title_idea.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        txt_title_idea.setText(GlobalApplication.getRemoteConfigString("moving_ideas_title"));
        txt_nome_cognome=(TextView)view.findViewById(R.id.txt_nome_cognome);
        txt_description_idea=(TextView)view.findViewById(R.id.txt_description_idea);
        txt_title=(TextView)view.findViewById(R.id.txt_title);
        txt_title.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        textview_button=(TextView)view.findViewById(R.id.textview_button);
        textview_button.setText(GlobalApplication.getRemoteConfigString("contatta"));

    }


    @Override
    public void onClick(View v) {
        // ideaDTO is set in onCreateView, so a click can only arrive after it has been filled.
        if(v.getId()==R.id.rl_send_chat){
            GlobalApplication.sendMessage(ideaDTO.getSub(), ideaDTO.getNome(), ideaDTO.getCognome(), activity, fragment);

        }
    }
}
