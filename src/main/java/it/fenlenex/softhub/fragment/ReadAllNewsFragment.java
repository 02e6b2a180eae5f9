/*
 * Shows the list of news items. When its view is created it binds and themes the views, gives the
 * list a vertical layout, and at once requests every news item through NewsControllerApi with the
 * current token, acting as both success and error listener. A successful response with no error
 * flag fills the list through a new NewsAdapter. A tapped item opens DetailNewsFragment in
 * frame_layout on top of this screen.
 */
package it.fenlenex.softhub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.NewsAdapter;
import it.fenlenex.softhub.client.api.NewsControllerApi;
import it.fenlenex.softhub.client.model.FindAllNewsSmartResponseDTO;
import it.fenlenex.softhub.interfacce.NewsItemClickAdapter;
import it.fenlenex.softhub.utility.TokenAuth;

public class ReadAllNewsFragment extends Fragment implements NewsItemClickAdapter, Response.ErrorListener, Response.Listener<FindAllNewsSmartResponseDTO> {

    private RecyclerView rcy_news;
    private NewsAdapter adapterNews;
    private MainActivity activity;
    private TextView textView;

    public static ReadAllNewsFragment newInstance() {
        return new ReadAllNewsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_all_news, container, false);

        // Must be set before bindView, which reads the theme manager from it; a host that is not a
        // MainActivity throws ClassCastException here.
        activity = (MainActivity) getActivity();

        bindView(view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rcy_news.setLayoutManager(linearLayoutManager);



        // Runs on every view creation, so returning from the detail screen through the back stack
        // recreates the view and fetches the list again.
        connect();
        return view;
    }

    private void bindView(View view){
        rcy_news = (RecyclerView) view.findViewById(R.id.rcy_all_news);
        textView = (TextView) view.findViewById(R.id.textView);
        textView.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        textView.setText(GlobalApplication.getRemoteConfigString("last_news_title"));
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
    public void clicked(int position, long id) {
        DetailNewsFragment detailNewsFragment = DetailNewsFragment.newInstance(position, id);

        // addToBackStack(null) lets Back return to this list; the tag allows finding the detail
        // fragment by name later.
        activity.getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.frame_layout, detailNewsFragment, "DetailNewsFragment")
                .commit();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // String.valueOf turns a null error message into the text "null".
        Log.e("onErrorResponse", String.valueOf(error.getMessage()));
        Toast.makeText(activity, GlobalApplication.getRemoteConfigString("error_alert_unexpected_message"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(FindAllNewsSmartResponseDTO response) {
        // When the server reports an error the list stays empty and the user sees no toast; only
        // the code and message are logged.
        if (!response.getError()) {
            // A fresh adapter replaces any earlier one on each response, and this fragment is
            // passed as both its second and third arguments.
            adapterNews = new NewsAdapter(response.getResult(),
                    this,
                    this);
            rcy_news.setAdapter(adapterNews);
        } else {

            Log.e("Error", response.getErrorCode() + " " + response.getErrorMessage());
        }
    }

    private void connect() {
        // Only exceptions thrown while building or sending the request are caught here; failures
        // that arrive later go to onErrorResponse.
        try {
            NewsControllerApi newsControllerApi = new NewsControllerApi();
            newsControllerApi.findAllNewsSmartUsingGET(TokenAuth.getInstance().getmToken(), this, this);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, GlobalApplication.getRemoteConfigString("error_alert_unexpected_message"), Toast.LENGTH_SHORT).show();
        }
    }
}
