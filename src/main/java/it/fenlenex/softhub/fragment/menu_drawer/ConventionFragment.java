/*
 * Loads the SedeDTO list into one RecyclerView and the agreement categories of one SedeDTO id into
 * another. On view creation it first loads the SedeDTO list, then the categories for the user's
 * office id. A later onSedeSelected call reloads the categories for the chosen entry. The fragment
 * is the Volley error listener for both requests, and a bordered button opens
 * NewConventionFragment.
 */
package it.fenlenex.softhub.fragment.menu_drawer;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.AgreementAdapter;
import it.fenlenex.softhub.adapter.RoomCityAdapter;
import it.fenlenex.softhub.client.api.AgreementControllerApi;
import it.fenlenex.softhub.client.api.SedeControllerApi;
import it.fenlenex.softhub.client.model.CategoryDTO;
import it.fenlenex.softhub.client.model.FindAllCategoryResponseDTO;
import it.fenlenex.softhub.client.model.SedeDTO;
import it.fenlenex.softhub.client.model.SedeListResponseDTO;
import it.fenlenex.softhub.interfacce.MeetingRoomCityListener;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.Iterator;
import java.util.List;

public class ConventionFragment extends Fragment implements Response.ErrorListener, MeetingRoomCityListener {

    private MainActivity activity;
    private RecyclerView rcy_sede, rcy_agreement;
    private RoomCityAdapter roomCityAdapter;
    private TextView txt_no_convention, txt_new_convention, textView;
    private AgreementAdapter agreementAdapter;
    private RelativeLayout rl_new_convention;

    /**
     * The argument bundle is empty; nothing in this fragment reads arguments.
     */
    public static ConventionFragment newInstance() {

        ConventionFragment conventionFragment = new ConventionFragment();
        Bundle bundle = new Bundle();

        conventionFragment.setArguments(bundle);

        return conventionFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view=inflater.inflate(R.layout.fragment_convention, container, false);

        // activity must be set before bindView, which reads resources and the theme manager
        // through it.
        activity = (MainActivity) getActivity();

        bindView(view);

        SedeControllerApi sedeControllerApi = new SedeControllerApi();
        // The category request is started inside this success callback, so it runs only after the
        // SedeDTO list has loaded.
        sedeControllerApi.findAllSedeUsingGET(TokenAuth.getInstance().getmToken(),
                new Response.Listener<SedeListResponseDTO>() {
                    @Override
                    public void onResponse(SedeListResponseDTO response) {
                        if (!response.getError()) {
                            // ConventionFragment.this is passed twice; it is the
                            // MeetingRoomCityListener whose onSedeSelected reloads the categories.
                            // The user's office id is passed as well.
                            roomCityAdapter = new RoomCityAdapter(response.getResult(), ConventionFragment.this, ConventionFragment.this, GlobalApplication.getUserDTO().getOffice());
                            rcy_sede.setAdapter(roomCityAdapter);

                            // The first category list is for the user's own office id, before any
                            // entry is selected.
                            getConvention(GlobalApplication.getUserDTO().getOffice());
                        } else {
                            //ERROR

                            Log.e("Error", response.getErrorCode() + " " + response.getErrorMessage());
                        }

                    }
                }, this);


        return view;

    }

    private void bindView(View view) {

        txt_new_convention = view.findViewById(R.id.txt_new_convention);
        rcy_sede = view.findViewById(R.id.rcy_sede);
        txt_no_convention = view.findViewById(R.id.txt_no_convention);
        rcy_agreement = view.findViewById(R.id.rcy_agreement);
        rl_new_convention = view.findViewById(R.id.rl_new_convention);

        // The layout background must be a GradientDrawable or this cast fails; its stroke is then
        // recolored with the theme's light primary color.
        GradientDrawable rect_border = (GradientDrawable) rl_new_convention.getBackground();

        rect_border.setStroke(activity.getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());

        textView = view.findViewById(R.id.textView);

        textView.setTextColor(activity.getThemesManager().getPrimaryColorDark());

        txt_no_convention.setText(GlobalApplication.getRemoteConfigString("no_convection_found"));
        textView.setText(GlobalApplication.getRemoteConfigString("menu_item_convenzioni"));
        txt_new_convention.setText(GlobalApplication.getRemoteConfigString("agreement_propose"));

        rl_new_convention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = NewConventionFragment.newInstance();

                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

                // The back-stack entry lets Back return from the proposal screen to this list.
                ft.addToBackStack(null);
                ft.replace(R.id.frame_layout, fragment).commit();
            }
        });

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Shared by both requests. Failures are only logged, so the screen keeps whatever it
        // showed before.
        Log.e("Error", error.getMessage() + " " + error.getCause());

    }

    @Override
    public void onSedeSelected(SedeDTO sedeDTO) {

        // Reloads the categories using the id of the selected entry.
        getConvention(sedeDTO.getId());

    }


    /**
     * Fetches the categories for the given id and shows only those that have an agreement list.
     */
    private void getConvention(Long idRoom) {

        new AgreementControllerApi().findAllCatBySedeUsingGET(idRoom, TokenAuth.getInstance().getmToken(),
                new Response.Listener<FindAllCategoryResponseDTO>() {
                    @Override
                    public void onResponse(FindAllCategoryResponseDTO response) {

                        if (!response.getError()) {

                            List<CategoryDTO> categoryDTOList = response.getResult();

                            // Removal goes through the iterator because removing from the list
                            // inside a for-each loop would throw ConcurrentModificationException.
                            Iterator i = categoryDTOList.listIterator();

                            while (i.hasNext()) {
                                CategoryDTO value = (CategoryDTO) i.next();
                                if (value.getAgreementList() == null) {
                                    i.remove();
                                }
                            }

                            // The empty-state text shows when no categories came back or when
                            // every one was dropped above.
                            if(categoryDTOList.size() > 0) {
                                txt_no_convention.setVisibility(View.GONE);
                                agreementAdapter = new AgreementAdapter(categoryDTOList, ConventionFragment.this);
                                rcy_agreement.setAdapter(agreementAdapter);
                            } else {
                                txt_no_convention.setVisibility(View.VISIBLE);
                                // Clearing the adapter keeps the previous selection's categories
                                // from staying on screen.
                                rcy_agreement.setAdapter(null);
                            }

                        } else {

                            //ERROR
                            Log.e("Error", response.getErrorCode() + " " + response.getErrorMessage());

                        }

                    }
                }, this);

    }

}
