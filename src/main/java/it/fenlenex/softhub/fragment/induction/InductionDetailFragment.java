/*
 * Detail screen for one induction item. The item id arrives in the arguments; onCreateView binds
 * the views and requests the item through the API client with the current token. The fragment
 * itself receives the Volley result and handles the link button click. A successful response fills
 * the image, both titles and up to three HTML sections, showing or hiding each one by whether its
 * field is present. It also stores the button URL that onClick later opens. Binding hides the host
 * activity's floating action button and its layout.
 */
package it.fenlenex.softhub.fragment.induction;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.client.api.InductionItemControllerApi;
import it.fenlenex.softhub.client.model.FindAllInductionItemDetailResponseDTO;
import it.fenlenex.softhub.client.model.InductionCardDTO;
import it.fenlenex.softhub.client.model.InductionLayoutDTO;
import it.fenlenex.softhub.client.model.ItemDetailsDTO;
import it.fenlenex.softhub.utility.TokenAuth;

public class InductionDetailFragment extends Fragment implements View.OnClickListener, Response.ErrorListener, Response.Listener<FindAllInductionItemDetailResponseDTO> {

    private MainActivity activity;
    private RelativeLayout btn_link;
    private ImageView img_card;
    private WebView desc_card;
    private WebView testo1;
    private WebView testo2;
    /**
     * Null until a successful response arrives. onClick ignores it while it is null, empty or the
     * text "null".
     */
    private String url;
    private TextView titolo_card;
    private TextView txt_link;
    private TextView titolo;
    /**
     * Boxed, so it stays null when the fragment has no arguments, such as when it is made through
     * the constructor instead of newInstance.
     */
    private Long id;

    public InductionDetailFragment() {
        // Required empty public constructor
    }

    public static InductionDetailFragment newInstance(Long id) {
        InductionDetailFragment fragment = new InductionDetailFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_induction_detail, container, false);
        bindView(view);

        if(getArguments()!=null) {
            id = getArguments().getLong("id");
        }

        // The fragment passes itself as both the success and the error listener. The request is
        // sent on each view creation, so returning to this page reloads the item with the token
        // current at that moment.
        new InductionItemControllerApi().getByIdUsingGET(id, TokenAuth.getInstance().getmToken(), this, this);
        btn_link.setOnClickListener(this);
        return view;
    }

    private void bindView(View view) {
        // The cast requires the host to be a MainActivity. Binding runs before the request so
        // every field is set by the time onResponse writes to it.
        activity = (MainActivity) getActivity();
        titolo=(TextView)view.findViewById(R.id.titolo);
        titolo.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        titolo_card=(TextView)view.findViewById(R.id.titolo_card);
        titolo_card.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        desc_card=(WebView)view.findViewById(R.id.desc_card);
        btn_link=(RelativeLayout)view.findViewById(R.id.btn_link);
        ((GradientDrawable) btn_link.getBackground()).setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        txt_link=(TextView)view.findViewById(R.id.txt_link1);
        testo1=(WebView)view.findViewById(R.id.testo1);
        testo2=(WebView)view.findViewById(R.id.testo2);
        img_card=(ImageView)view.findViewById(R.id.img_card);
        activity.findViewById(R.id.floatingActionButton).setVisibility(View.GONE);
        activity.findViewById(R.id.fab_layout).setVisibility(View.GONE);
    }

    @Override
    public void onResponse(FindAllInductionItemDetailResponseDTO dto) {

        // On an error flag only the code and message are logged, and the views keep their layout
        // defaults.
        if (!dto.getError()) {

            ItemDetailsDTO itemDetailsDTO = dto.getResult();
            InductionLayoutDTO layout = itemDetailsDTO.getLayoutDTO();
            // Same card as layout.getCardDTO(), reached again through the response.
            InductionCardDTO card = dto.getResult().getLayoutDTO().getCardDTO();
            Picasso.get().load(card.getImage()).fit().into(img_card);
            // Titles are parsed as HTML; a null title shows an empty string.
            titolo.setText(itemDetailsDTO.getTitle() != null ? Html.fromHtml(itemDetailsDTO.getTitle()) : "");
            titolo_card.setText(card.getTitle() != null ? Html.fromHtml(card.getTitle()) : "");

            if(card.getDescription()!=null){
                desc_card.setVisibility(View.VISIBLE);
                desc_card.setBackgroundColor(Color.TRANSPARENT);
                // loadData renders the HTML string in the WebView. The transparent background lets
                // the card behind it show through.
                desc_card.loadData(card.getDescription(), "text/html", "utf-8");
            } else desc_card.setVisibility(View.INVISIBLE);

            if(layout.getTextTop()!=null) {
                testo1.setVisibility(View.VISIBLE);
                testo1.setBackgroundColor(Color.TRANSPARENT);
                testo1.loadData(layout.getTextTop(),"text/html", "utf-8");
            }else testo1.setVisibility(View.GONE);

            if(layout.getTxtButton()!=null) {
                txt_link.setText(Html.fromHtml(layout.getTxtButton()));
                btn_link.setVisibility(View.VISIBLE);
            }else btn_link.setVisibility(View.GONE);

            if(layout.getTextBottom()!=null) {
                testo2.setVisibility(View.VISIBLE);
                testo2.setBackgroundColor(Color.TRANSPARENT);
                testo2.loadData(layout.getTextBottom(),"text/html", "utf-8");
            }else testo2.setVisibility(View.GONE);

            // May be null; onClick checks it before building an intent.
            url=layout.getUrlButton();


        } else Log.e("Error", dto.getErrorCode() + " " +dto.getErrorMessage());
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onClick(View view) {
        // Example: a URL stored as the text "null" is skipped, so such a value never opens
        // anything.
        if(view.getId()==R.id.btn_link)
            if(url!=null&&!url.equalsIgnoreCase("")&&!url.equalsIgnoreCase("null")){
                // ACTION_VIEW with the parsed URI lets the system pick the app that handles it.
                Intent browserIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
    }


}
