/*
 * Shows a form for proposing a convention with a shop name, type, position, offer description and
 * note, plus a list of offices to attach it to. onAttach keeps the host activity, and bindView
 * uses its theme manager to color the title, hints and button border. onCreateView inflates the
 * layout and then calls bindView, which also starts fetching the office list. The fetched list
 * fills the RecyclerView and preselects its first office, and later picks in the list arrive
 * through onSedeSelected and replace sedeDTO. The save button validates the fields, requires an
 * office, posts an AgreementByUserDTO with the session token, and on success shows a popup whose
 * button returns to the previous screen.
 */
package it.fenlenex.softhub.fragment.menu_drawer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.adapter.ConventionCityAdapter;
import it.fenlenex.softhub.client.api.AgreementControllerApi;
import it.fenlenex.softhub.client.api.SedeControllerApi;
import it.fenlenex.softhub.client.model.AgreementByUserDTO;
import it.fenlenex.softhub.client.model.ResponseModel;
import it.fenlenex.softhub.client.model.SedeDTO;
import it.fenlenex.softhub.client.model.SedeListResponseDTO;
import it.fenlenex.softhub.interfacce.MeetingRoomCityListener;
import it.fenlenex.softhub.utility.AlertPopupCustom;
import it.fenlenex.softhub.utility.TokenAuth;

/**
 * Fragment for proposing a new convention (agreement).
 * Use the {@link NewConventionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewConventionFragment extends Fragment implements MeetingRoomCityListener {


    /**
     * Wrappers of the input fields, used here only to give their floating hints the theme's dark
     * primary color.
     */
    private TextInputLayout descoffAttTyl;
    private TextInputLayout nomeAttTyl;
    private TextInputLayout noteAttTyl;
    private TextInputLayout posizioneAttTyl;
    private TextInputLayout tipologiaAttTyl;
    private EditText edt_tipologia_attivita;
    private EditText edt_nome_attivita;
    private EditText edt_posizione_attivita;
    private EditText edt_descrizione_offerta_attivita;
    private EditText edt_note_attivita;
    private RecyclerView rcy_sede;

    private TextView txt_save_convention;

    private RelativeLayout rl_save_convention;

    private TextView textView;

    /**
     * Host activity stored in onAttach; bindView reads its theme manager, so onAttach must have
     * stored it before onCreateView runs.
     */
    private SoftBaseActivity activity;
    /**
     * Captured at the start of bindView and reused later by the toasts and the popup inside the
     * network callbacks.
     */
    private Context context;
    private ConventionCityAdapter conventionCityAdapter;
    /**
     * Office the convention is filed under: null until the office list arrives, then its first
     * office, then whatever the user picks; the save handler refuses to post while it is null.
     */
    private SedeDTO sedeDTO;

    /**
     * Reads the view field, so it must run only after inflation in onCreateView; it wires the
     * widgets, applies theme colors and remote-config texts, installs the save handler and starts
     * the office request.
     */
    private void bindView() {
        context = getContext();

        textView = (TextView) view.findViewById(R.id.textView);
        textView.setTextColor(activity.getThemesManager().getPrimaryColorDark());

        descoffAttTyl = (TextInputLayout) view.findViewById(R.id.txIL_descrizione_offerta_attivita);
        nomeAttTyl = (TextInputLayout) view.findViewById(R.id.txIL_nome_attivita);
        noteAttTyl = (TextInputLayout) view.findViewById(R.id.txIL_note_attivita);
        posizioneAttTyl = (TextInputLayout) view.findViewById(R.id.txIL_posizione_attivita);
        tipologiaAttTyl = (TextInputLayout) view.findViewById(R.id.txIL_tipologia_attivita);

        descoffAttTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        noteAttTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        nomeAttTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        posizioneAttTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        tipologiaAttTyl.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());

        txt_save_convention = (TextView) view.findViewById(R.id.txt_save_convention);

        edt_nome_attivita = (EditText) view.findViewById(R.id.edt_nome_attivita);
        edt_descrizione_offerta_attivita = (EditText) view.findViewById(R.id.edt_descrizione_offerta_attivita);
        edt_posizione_attivita = (EditText) view.findViewById(R.id.edt_posizione_attivita);
        edt_tipologia_attivita = (EditText) view.findViewById(R.id.edt_tipologia_attivita);

        edt_nome_attivita = (EditText) view.findViewById(R.id.edt_nome_attivita);
        edt_note_attivita = (EditText) view.findViewById(R.id.edt_note_attivita);

        rcy_sede = (RecyclerView)view.findViewById(R.id.rcy_sede);

        // The button background is cast to a GradientDrawable and only its stroke is recolored,
        // with the width taken from the stroke_radius_btn dimension.
        rl_save_convention = (RelativeLayout)view.findViewById(R.id.rl_save_convention);
        ((GradientDrawable)rl_save_convention.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());

        textView.setText(GlobalApplication.getRemoteConfigString("send_request_label"));
        textView.setText(GlobalApplication.getRemoteConfigString("agreement_propose_title"));

        // Placeholders come from remote config keys rather than from the layout, so changing them
        // needs no new build.
        edt_nome_attivita.setHint(GlobalApplication.getRemoteConfigString("convention_shop_name_placeholder"));
        edt_tipologia_attivita.setHint(GlobalApplication.getRemoteConfigString("convention_shop_type_placeholder"));
        edt_posizione_attivita.setHint(GlobalApplication.getRemoteConfigString("convention_shop_position_placeholder"));
        edt_descrizione_offerta_attivita.setHint(GlobalApplication.getRemoteConfigString("convention_shop_description_placeholder"));
        edt_note_attivita.setHint(GlobalApplication.getRemoteConfigString("convention_shop_note_placeholder"));
        txt_save_convention.setText(GlobalApplication.getRemoteConfigString("send_request_label"));


        rl_save_convention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five texts are read at click time; the note is never validated and may be
                // sent empty, while the other four go to checkForm.
                String nome = edt_nome_attivita.getText().toString();
                String tipologia = edt_tipologia_attivita.getText().toString();
                String posizione = edt_posizione_attivita.getText().toString();
                String descrizione = edt_descrizione_offerta_attivita.getText().toString();
                String note = edt_note_attivita.getText().toString();

                // An empty message means the fields are valid; the office check runs only after
                // they pass, so a missing field is reported before a missing office.
                String msgValidation = checkForm(nome, tipologia, posizione, descrizione);
                // No office until the office list has loaded (or when it failed to load).
                if (msgValidation.isEmpty() && sedeDTO == null)
                    msgValidation = "Selezionare una sede!";

                if (msgValidation.isEmpty()) {

                    AgreementByUserDTO agreementByUserDTO = new AgreementByUserDTO();
                    agreementByUserDTO.setDescrizioneOfferta(descrizione);
                    agreementByUserDTO.setName(nome);
                    agreementByUserDTO.setTipologia(tipologia);
                    agreementByUserDTO.setPosizione(posizione);
                    agreementByUserDTO.setNote(note);
                    // sedeDTO is set by the office list response or by the adapter callback.
                    agreementByUserDTO.setSede(sedeDTO.getId());



                    AgreementControllerApi agreementControllerApi = new AgreementControllerApi();
                    // The token is read from the TokenAuth singleton at the moment of the click;
                    // both callbacks run later and use the context captured in bindView.
                    agreementControllerApi.saveUsingPOST(agreementByUserDTO, TokenAuth.getInstance().getmToken(), new Response.Listener<ResponseModel>() {
                        @Override
                        public void onResponse(ResponseModel response) {
                            // getError false means the server accepted the proposal; otherwise the
                            // server's own error message is shown as a toast and the form stays as
                            // it is.
                            if (!response.getError()) {
                                // Title, message and button label come from remote config; the
                                // cancel callback does nothing, so only the dialog button leads
                                // away from this screen.
                                AlertPopupCustom alertPopupCustom = new AlertPopupCustom(context, new AlertPopupCustom.DialogClick() {
                                    @Override
                                    public void onClickDialogButtom() {
                                        // The response can arrive after the fragment has left its
                                        // activity; getActivity then returns null and the
                                        // navigation is skipped.
                                        if (getActivity() != null) {
                                            // Pop the back stack
                                            getActivity().onBackPressed();
                                        }
                                    }

                                    @Override
                                    public void onCancelDialogButtom() {

                                    }
                                }, GlobalApplication.getRemoteConfigString("alert_convention_sent_title"), GlobalApplication.getRemoteConfigString("alert_convention_sent_msg"),
                                        GlobalApplication.getRemoteConfigString("alert_convention_button_title"), "alert_edit_ic", R.drawable.ic_alert_edit, false);
                                alertPopupCustom.showPopup();
                            } else {
                                Toast.makeText(context, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The message may be null (e.g. on timeout).
                            Log.e("inErrorResponse", String.valueOf(error.getMessage()));
                            // The user sees only a generic remote-config message, while the
                            // details go to the log.
                            Toast.makeText(context, GlobalApplication.getRemoteConfigString("error_alert_unexpected_message"), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else
                    Toast.makeText(context, msgValidation, Toast.LENGTH_SHORT).show();

            }
        });


        // The office list loads on each view creation; until it returns, the list is empty and no
        // office is selected, so a save asks for one.
        SedeControllerApi sedeControllerApi = new SedeControllerApi();
        // Fetches every office with the current token; the result decides both the list content
        // and the initial value of sedeDTO.
        sedeControllerApi.findAllSedeUsingGET(TokenAuth.getInstance().getmToken(), new Response.Listener<SedeListResponseDTO>() {
            @Override
            public void onResponse(SedeListResponseDTO response) {
                if (!response.getError()) {
                    // The adapter gets this fragment twice and the user's own office; a pick in
                    // the list reaches onSedeSelected.
                    conventionCityAdapter = new ConventionCityAdapter(response.getResult(), NewConventionFragment.this, NewConventionFragment.this, GlobalApplication.getUserDTO().getOffice());
                    rcy_sede.setAdapter(conventionCityAdapter);
                    // Preselects the first office so a save works even if the user never taps the
                    // list; reading index 0 means this path expects at least one office in the
                    // result.
                    sedeDTO = response.getResult().get(0);
                } else {
                    // On a server-side error no adapter is set and sedeDTO stays null, so every
                    // save is refused with the office message.
                    Log.e("Error", response.getErrorCode() + " " + response.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure has the same outcome as a server error: empty list and no
                // selected office.
                Toast.makeText(context, GlobalApplication.getRemoteConfigString("error_alert_unexpected_message"), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Controllo validità form.
     * @return Messaggio di errore se vuoto allora il form è valido
     */
    private String checkForm(String nome, String tipologia, String posizione, String descrizione) {
        // Each check overwrites the previous message, so the last failing field in the order name,
        // type, position, description wins; with name and description both empty the result is
        // Selezionare una descrizione!. A null or empty string fails, but whitespace-only text
        // passes.
        String msgValidation = "";
        //validazione campi

        if (nome == null || nome.isEmpty())
            msgValidation = "Selezionare un nome!";

        if (tipologia == null || tipologia.isEmpty())
            msgValidation = "Selezionare una tipologia!";

        if (posizione == null || posizione.isEmpty())
            msgValidation = "Selezionare una posizione!";

        if (descrizione == null || descrizione.isEmpty())
            msgValidation = "Selezionare una descrizione!";

        return msgValidation;
    }

    /**
     * Root of the inflated layout; it is assigned before bindView, which finds every widget
     * through it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, which is the form the fragment framework
        // expects from onCreateView.
        view = inflater.inflate(R.layout.fragment_new_convention, container, false);
        bindView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With any other kind of host, activity stays null and the theme calls in bindView have
        // nothing to read from.
        if (context instanceof SoftBaseActivity) {
            this.activity = (SoftBaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    private OnFragmentInteractionListener mListener;



    public NewConventionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment NewConventionFragment.
     */

    public static NewConventionFragment newInstance() {
        return new NewConventionFragment();
    }



    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    @Override
    public void onSedeSelected(SedeDTO sedeDTOTMP) {
        // Listener callback for a pick in the office list; it replaces the preselected office and
        // is read at the next save.
        this.sedeDTO = sedeDTOTMP;
    }


    /**
     * Interface for communicating interaction events from this fragment
     * to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
