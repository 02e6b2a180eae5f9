/*
 * Shows a list of ideas in a RecyclerView, either the current user's own ideas or all approved
 * ideas, depending on a boolean argument. newInstance stores the flag in the arguments bundle, and
 * onCreateView reads it back and binds the views. It then makes one of two API calls with the
 * stored token. The matching response listener builds an adapter and attaches it, passing the
 * fragment as the click callback. A tapped row therefore comes back to onClickList, which swaps in
 * the detail screen and keeps this list on the back stack.
 */
package it.fenlenex.softhub.fragment.moving_idea;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.MovingIdeaAdapter;
import it.fenlenex.softhub.adapter.OwnMovingIdeaAdapter;
import it.fenlenex.softhub.client.api.IdeeControllerApi;
import it.fenlenex.softhub.client.model.FindIdeaListResponseDTO;
import it.fenlenex.softhub.client.model.IdeaDTO;
import it.fenlenex.softhub.interfacce.MovingIdeaClickAdapter;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.List;

public class AllMovingIdeaFragment extends Fragment implements MovingIdeaClickAdapter {


    private TextView textView;
    private RecyclerView rcy_idea;
    private MainActivity activity;
    /**
     * Key shared by newInstance, which writes the flag, and onCreateView, which reads it; both
     * must use the same key.
     */
    private static final String TAG_OWN_IDEAS = "OWN_IDEAS";
    private boolean isOwnIdeas;
    private OwnMovingIdeaAdapter adapterOwnIdea;

    private MovingIdeaAdapter adapter;


    /**
     * The flag travels in the arguments bundle rather than a field, so it survives the framework
     * recreating the fragment through the empty constructor.
     */
    public static AllMovingIdeaFragment newInstance(boolean isOwnIdea){
        AllMovingIdeaFragment fragment = new AllMovingIdeaFragment();
        Bundle args = new Bundle();
        args.putBoolean(TAG_OWN_IDEAS, isOwnIdea);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The empty public constructor is required so the framework can re-instantiate the fragment;
     * callers should use newInstance instead.
     */
    public AllMovingIdeaFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_moving_idea, container, false);
        // getArguments() is null when the fragment was built without newInstance, so this line
        // needs the bundle set by the factory.
        isOwnIdeas = getArguments().getBoolean(TAG_OWN_IDEAS);
        // The activity is assigned before bindView because bindView reads theme colours from it;
        // the cast requires the host to be MainActivity.
        activity= (MainActivity) getActivity();
        bindView(view);

        if(isOwnIdeas) {
            // The RecyclerView has no adapter until this asynchronous response arrives; if the
            // response carries an error flag or the request fails, the error is only logged and
            // the list stays empty.
            new IdeeControllerApi().findAllBySubOrderByCreatedDescUsingGET(TokenAuth.getInstance().getmToken(), new Response.Listener<FindIdeaListResponseDTO>() {
                @Override
                public void onResponse(FindIdeaListResponseDTO response) {
                    if(!response.getError()){
                        List<IdeaDTO> result = response.getResult();
                        adapterOwnIdea= new OwnMovingIdeaAdapter(result, AllMovingIdeaFragment.this, AllMovingIdeaFragment.this);
                        // A new adapter replaces any previous one each time a successful response
                        // arrives.
                        rcy_idea.setAdapter(adapterOwnIdea);
                    }else{
                        Log.e("Error", response.getErrorCode() + " " + response.getErrorMessage());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("onErrorResponse", "onErrorResponse " + error.getMessage());
                }
            });
        }else{
            // The same flow as the own-ideas branch, but it fetches approved ideas and uses
            // MovingIdeaAdapter.
            new IdeeControllerApi().findAllApprovedOrderByCreatedDescUsingGET(TokenAuth.getInstance().getmToken(), new Response.Listener<FindIdeaListResponseDTO>() {
                        @Override
                        public void onResponse(FindIdeaListResponseDTO response) {
                            if(!response.getError()){
                                Log.e("RESPONSE", "RESULT -->  " + response.getResult());
                                List<IdeaDTO> result = response.getResult();
                                adapter=new MovingIdeaAdapter(result, AllMovingIdeaFragment.this, AllMovingIdeaFragment.this);
                                rcy_idea.setAdapter(adapter);
                            }else{
                                Log.e("Error", response.getErrorCode() + " " + response.getErrorMessage());
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("onErrorResponse", "onErrorResponse " + error.getMessage());
                        }
                    }
            );
        }

        return view;
    }

    /**
     * Must run after activity is set, because the label colour comes from the activity's themes
     * manager.
     */
    private void bindView(View view) {
        textView=(TextView)view.findViewById(R.id.textView);
        textView.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        textView.setText(GlobalApplication.getRemoteConfigString("ideas_colleague_list"));
         rcy_idea=(RecyclerView)view.findViewById(R.id.rcy_idea);
    }

    @Override
    public void onClickList(IdeaDTO ideaDTO) {
        // Replaces the main frame with the detail of the tapped idea; addToBackStack(null) lets
        // Back return to this list.
        Log.e("onClickList", "onClickList"+ideaDTO);
        //TRANSIZIONE
        activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_layout, DetailMovingIdeaFragment.newInstance(ideaDTO)).commit();

    }




}
