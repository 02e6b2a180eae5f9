/*
 * Shows one news article in full, above a horizontal, snapping carousel of all news, and lets the
 * user share the article's link. onCreateView reads position and idNews from the arguments and
 * sends two requests. One fills the text views with the detail for idNews; the other fills the
 * carousel and scrolls it to position. When the carousel comes to rest, the scroll listener stores
 * the centred index and reloads the detail for that item's id. Transport failures of both requests
 * reach onErrorResponse, while server-flagged errors are only logged.
 */
package it.fenlenex.softhub.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.DetailNewsAdapter;
import it.fenlenex.softhub.client.api.NewsControllerApi;
import it.fenlenex.softhub.client.model.FindAllNewsSmartResponseDTO;
import it.fenlenex.softhub.client.model.FindNewsCompletaByIdResponseDTO;
import it.fenlenex.softhub.utility.RecycleViewPagerSnap;
import it.fenlenex.softhub.utility.TokenAuth;

public class DetailNewsFragment extends Fragment implements Response.ErrorListener {

    private MainActivity activity;
    private TextView txt_title_section, txt_title_details_news, txt_subtitle, corpo, data;
    private ImageView share;
    private MaterialCardView materialCardView;
    private RecyclerView rcy_detail_news;
    private DetailNewsAdapter adapter;
    private LinearLayoutManager horizontalLayoutManager;
    private SnapHelper snapHelper;
    private int position;
    private long idNews;

    /**
     * The values travel in the arguments Bundle, so they are still there when the system recreates
     * the fragment.
     */
    public static DetailNewsFragment newInstance(int position, long idNews) {
        DetailNewsFragment fragment = new DetailNewsFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putLong("idNews", idNews);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailNewsFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_details_news, container, false);
        // Must be set before bindView, which reads theme colours from it; the cast fails unless
        // the host is MainActivity.
        activity = ((MainActivity)getActivity());

        bindView(rootView);

        // Without arguments both fall back to -1: position -1 skips the first carousel scroll, and
        // idNews -1 is still requested.
        position = getArguments() != null ? getArguments().getInt("position") : -1;
        idNews = getArguments() != null ? getArguments().getLong("idNews") : -1;

        horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rcy_detail_news.setLayoutManager(horizontalLayoutManager);

        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rcy_detail_news);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the link stored in the button's content description by the last detail
                // response; before any response arrives, it shares the view's initial description.
                sendIntent.putExtra(Intent.EXTRA_TEXT, share.getContentDescription());
                sendIntent.setType("text/plain");
                activity.startActivity(sendIntent);
            }
        });

        // The two requests run independently and asynchronously, so either one may finish first.
        connect(idNews);
        connect();

        return rootView;
    }

    private void bindView(View view) {
        materialCardView = view.findViewById(R.id.rl_container);
        materialCardView.setStrokeColor(activity.getThemesManager().getPrimaryColorDark());

        txt_title_section = view.findViewById(R.id.txt_title_section);
        txt_title_section.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        txt_title_section.setText(GlobalApplication.getRemoteConfigString("menu_item_news"));

        rcy_detail_news = view.findViewById(R.id.rcy_detail_news);

        txt_title_details_news = view.findViewById(R.id.txt_title_details_news);
        txt_subtitle = view.findViewById(R.id.txt_subtitle);
        corpo = view.findViewById(R.id.corpo);
        data = view.findViewById(R.id.data);
        share = view.findViewById(R.id.share);
        share.setColorFilter(activity.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);
        share.getBackground().setColorFilter(activity.getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);
        GlobalApplication.getRemoteConfigImageViewChaced(share, "share_ic", R.drawable.ic_share);
    }

    /**
     * Attached only after the list response has set adapter, so adapter.getItem never runs before
     * an adapter exists.
     */
    private RecyclerView.OnScrollListener mScrollingListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                View centerView = snapHelper.findSnapView(horizontalLayoutManager);
                // If no centred view is found, index 0 is used, which reloads the first item's
                // detail.
                int pos = 0;
                if (centerView != null) {
                    pos = horizontalLayoutManager.getPosition(centerView);
                }
                Log.e("Snapped Item Position:",""+pos);
                position = pos;
                // Every idle stop sends a new detail request, and the views show whichever
                // response arrives last.
                connect(adapter.getItem(position).getId());
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared by both requests, so a failure of either one shows the same generic toast.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("onErrorResponse", String.valueOf(error.getMessage()));
        Toast.makeText(activity, GlobalApplication.getRemoteConfigString("error_alert_unexpected_message"), Toast.LENGTH_SHORT).show();
    }

    private void connect(long idNews){
        try {
            NewsControllerApi newsControllerApi = new NewsControllerApi();
            newsControllerApi.findNewsByIdUsingGET(idNews
                                                    , TokenAuth.getInstance().getmToken()
                                                    , new Response.Listener<FindNewsCompletaByIdResponseDTO>() {
                @Override
                public void onResponse(FindNewsCompletaByIdResponseDTO response) {
                    // The views are filled only when the error flag is false. Html.fromHtml
                    // renders markup in the fields as styled text instead of raw tags.
                    if(!response.getError()){
                        txt_title_details_news.setText(Html.fromHtml(response.getResult().getTitolo()));
                        txt_subtitle.setText(Html.fromHtml(response.getResult().getSottotitolo()));
                        corpo.setText(Html.fromHtml(response.getResult().getDescrizione()));
                        data.setText(Html.fromHtml(response.getResult().getDataPubblicazioneRss()));
                        // The article link is stored in the share button's content description,
                        // and the share click reads it back from there.
                        share.setContentDescription(response.getResult().getLink());
                    }else{
                        Log.e("Error",""+response.getErrorCode() + " " +response.getErrorMessage());
                    }
                }
            }, DetailNewsFragment.this);
        } catch (Exception ex) {
            // An exception thrown while building or queuing the request is printed and swallowed,
            // and the views keep their current content.
            ex.printStackTrace();
        }
    }

    private void connect(){
        try {
            NewsControllerApi newsControllerApi = new NewsControllerApi();
            newsControllerApi.findAllNewsSmartUsingGET(TokenAuth.getInstance().getmToken()
                                                       , new Response.Listener<FindAllNewsSmartResponseDTO>() {
                                                   @Override
                                                   public void onResponse(FindAllNewsSmartResponseDTO response) {
                                                       if (!response.getError()) {
                                                           adapter = new DetailNewsAdapter(response.getResult(), DetailNewsFragment.this);
                                                           rcy_detail_news.setAdapter(adapter);
                                                           // Each successful response adds one more decoration
                                                           // and listener to the RecyclerView; this method runs
                                                           // once per created view.
                                                           rcy_detail_news.addItemDecoration(new RecycleViewPagerSnap(300, 0.09f));
                                                           rcy_detail_news.addOnScrollListener(mScrollingListener);
                                                           // a push's deep link has no position (-1)
                                                           if (position >= 0) {
                                                               // The animated scroll ends in an idle state, so the
                                                               // scroll listener fires and reloads the detail for
                                                               // the item at that index. That reload may replace
                                                               // the detail loaded for idNews.
                                                               rcy_detail_news.smoothScrollToPosition(position);
                                                           }
                                                       } else {
                                                           Log.e("Error", "" + response.getErrorCode() + " " + response.getErrorMessage());
                                                       }
                                                   }
                                               }, DetailNewsFragment.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
