/*
 * Dress code page for one induction item. The id from the arguments is used to fetch the item: its
 * title fills the section label, and its top and bottom HTML texts go into two WebViews. Two
 * captions come from remote config. The two images also come from remote config, each key passed
 * with a bundled drawable. bindView themes two labels with the host's dark primary colour and
 * hides the host activity's floating action button and its layout. The request callbacks are
 * anonymous classes, and they only log failures.
 */
package it.fenlenex.softhub.fragment.induction;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.client.api.InductionItemControllerApi;
import it.fenlenex.softhub.client.model.FindAllInductionItemDetailResponseDTO;
import it.fenlenex.softhub.client.model.ItemDetailsDTO;
import it.fenlenex.softhub.utility.TokenAuth;

public class InductionDressCodeFragment extends Fragment {


    private WebView titolo;
    private WebView descrizione;
    private ImageView img1;
    private ImageView img2;
    private TextView sezione;
    private TextView titolo2;
    private TextView testo_img1;
    private TextView testo_img2;
    private FloatingActionButton fab;
    private ConstraintLayout fab_layout;
    /**
     * Primitive long read in onCreateView. getArguments() must be non-null there, so the fragment
     * has to be created through newInstance.
     */
    private long id;

    public InductionDressCodeFragment() {
        // Required empty public constructor
    }

    public static InductionDressCodeFragment newInstance(long id) {
        InductionDressCodeFragment fragment = new InductionDressCodeFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_induction_dress_code, container, false);
        // Read before the request below, which sends it.
        id = getArguments().getLong("id");
        bindView(view);

        // Captions are set on each view creation, independent of the network call.
        testo_img1.setText(GlobalApplication.getRemoteConfigString("induction_normal_days_title"));
        testo_img2.setText(GlobalApplication.getRemoteConfigString("induction_formal_days_title"));

        // The callbacks write to the fields bound just above, so bindView must run first.
        new InductionItemControllerApi().getByIdUsingGET(id, TokenAuth.getInstance().getmToken(), new Response.Listener<FindAllInductionItemDetailResponseDTO>() {
            @Override
            public void onResponse(FindAllInductionItemDetailResponseDTO dto) {
                if (!dto.getError()) {
                    ItemDetailsDTO itemDetailsDTO = dto.getResult();

                    // The title is set as plain text here, not parsed as HTML.
                    sezione.setText(itemDetailsDTO.getTitle());
                    // Each WebView is filled only when its text is present; otherwise it keeps its
                    // state from the layout.
                    if (itemDetailsDTO.getLayoutDTO().getTextTop() != null) {
                        titolo.setBackgroundColor(Color.TRANSPARENT);
                        titolo.loadData(itemDetailsDTO.getLayoutDTO().getTextTop(), "text/html", "utf-8");
                    }
                    if (itemDetailsDTO.getLayoutDTO().getTextBottom() != null) {
                        descrizione.setBackgroundColor(Color.TRANSPARENT);
                        descrizione.loadData(itemDetailsDTO.getLayoutDTO().getTextBottom(), "text/html", "utf-8");
                    }
                } else {
                    // String.valueOf turns a null message into the text "null", so Log.e always
                    // gets a string.
                    Log.e("onResponse", String.valueOf(dto.getErrorMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // the message may be null (e.g. on timeout)
                Log.e("onErrorResponse", String.valueOf(error.getMessage()));
            }
        });

        return view;
    }

    private void bindView(View view) {

        titolo=(WebView) view.findViewById(R.id.titolo);
        descrizione=(WebView) view.findViewById(R.id.elenco);

        sezione=(TextView) view.findViewById(R.id.sezione);
        // The theme is reached through SoftBaseActivity, but the lookups below cast to
        // MainActivity, so the host has to be a MainActivity.
        sezione.setTextColor(((SoftBaseActivity) getActivity()).getThemesManager().getPrimaryColorDark());
        titolo2=(TextView) view.findViewById(R.id.titolo2);
        titolo2.setTextColor(((SoftBaseActivity) getActivity()).getThemesManager().getPrimaryColorDark());
        testo_img2=(TextView) view.findViewById(R.id.testo_img2);
        testo_img1=(TextView) view.findViewById(R.id.testo_img1);

        img1=(ImageView)view.findViewById(R.id.img1);
        img2=(ImageView)view.findViewById(R.id.img2);
        // These views belong to the host activity, not this fragment's layout. This fragment never
        // makes them visible again.
        fab = (FloatingActionButton) ((MainActivity)getActivity()).findViewById(R.id.floatingActionButton);
        fab_layout = (ConstraintLayout) ((MainActivity)getActivity()).findViewById(R.id.fab_layout);
        fab.setVisibility(View.GONE);
        fab_layout.setVisibility(View.GONE);
        // Each image gets a remote-config key together with a bundled drawable resource.
        GlobalApplication.getRemoteConfigImageViewChaced(img1,"dresscode_first_ic",R.drawable.ic_dresscode_1);
        GlobalApplication.getRemoteConfigImageViewChaced(img2,"dresscode_second_ic",R.drawable.ic_dresscode_2);

    }
}
