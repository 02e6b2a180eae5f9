/*
 * Builds the induction screen and reacts to the user's choice of an induction item. onCreateView
 * marks the induction entry in the host's bottom menu, hides the activity's floating button, picks
 * the welcome text and image from the stored gender, and requests the active induction items with
 * this fragment as both success and error listener. A good reply becomes an InductionAdapter that
 * is also handed this fragment, so a tapped item comes back through openInductionDetails, which
 * swaps in a detail or dress-code fragment. onResume hides the floating button and onPause shows
 * it again, so it stays hidden only while this screen is in front.
 */
package it.fenlenex.softhub.fragment.induction;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.InductionAdapter;
import it.fenlenex.softhub.client.api.InductionItemControllerApi;
import it.fenlenex.softhub.client.model.FindAllInductionItemListResponseDTO;
import it.fenlenex.softhub.client.model.ItemDTO;
import it.fenlenex.softhub.interfacce.comunicator.InductionComunicator;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

public class InductionFragment extends Fragment implements InductionComunicator, Response.ErrorListener, Response.Listener<FindAllInductionItemListResponseDTO> {
    /**
     * Set in onCreateView by casting the host to MainActivity; bindView, onPause and
     * openInductionDetails all use it, so it must be assigned before bindView runs.
     */
    private MainActivity activity;
    /**
     * The floating button and its layout belong to the activity's view tree, not to this
     * fragment's layout, which is why they are looked up through the activity.
     */
    private FloatingActionButton fab;
    private ConstraintLayout fab_layout;
    private RecyclerView rcy_induction;
    private TextView messageWelcome;
    private InductionAdapter adapter;
    private ImageView img;
    private TextView txt_title_balls2;
    private TextView txt2;
    /**
     * Assigned in bindView and painted with the theme's dark primary colour; it is separate from
     * the local inflated view in onCreateView.
     */
    private View view;

    public InductionFragment() {}

    /**
     * The argument Bundle is empty and nothing in this fragment reads it back.
     */
    public static InductionFragment newInstance() {
        InductionFragment fragment = new InductionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_induction, container, false);

        // The null check guards only the menu call; bindView and the gender lookup below also use
        // activity.
        activity = (MainActivity) getActivity();
        if(activity != null)
            activity.setVisibilityBottomNavigationMenu(true, MainActivity.BOTTOMMENUITEM.INDUCTION);

        //bind view
        bindView(view);

        //set visibility gone fab button
        fab.setVisibility(View.GONE);
        // bindView must already have run, because these fields are assigned there.
        fab_layout.setVisibility(View.GONE);

        // A vertical list in normal order, top item first.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcy_induction.setLayoutManager(layoutManager);

        // Only a stored gender equal to "M", in any case, picks the male text and image; every
        // other value takes the female branch.
        if(new SharedPrefSettings(activity).getGender().equalsIgnoreCase("M")) {
            messageWelcome.setText(GlobalApplication.getRemoteConfigString("induction_welcome_male_msg"));
            // The remote config key names the image and the bundled drawable is passed along with
            // it for the same ImageView.
            GlobalApplication.getRemoteConfigImageViewChaced(img, "induction_lui", R.drawable.ic_induction_uomo);
        } else {
            messageWelcome.setText(GlobalApplication.getRemoteConfigString("induction_welcome_female_msg"));
            GlobalApplication.getRemoteConfigImageViewChaced(img, "induction_lei", R.drawable.ic_induction_donna);
        }

        //lettura dei soli induction item attivi
        new InductionItemControllerApi().findAllInductionItemAttiviUsingGET(TokenAuth.getInstance().getmToken(), this, this);

        // The list stays empty until onResponse installs an adapter.
        return view;
    }

    /**
     * Reads the shared floating button from the activity and the rest from the inflated layout,
     * then fills the title and info label from remote config and tints the header view; it needs
     * activity for both the lookups and the theme colour.
     */
    private void bindView(View view) {
        fab = (FloatingActionButton) activity.findViewById(R.id.floatingActionButton);
        fab_layout = activity.findViewById(R.id.fab_layout);
        rcy_induction = (RecyclerView) view.findViewById(R.id.rcy_induction);
        messageWelcome = (TextView) view.findViewById(R.id.txt1);
        img = view.findViewById(R.id.img);
        txt_title_balls2 = view.findViewById(R.id.txt_title_balls2);
        txt_title_balls2.setText(GlobalApplication.getRemoteConfigString("menu_item_induction"));
        txt2 = (TextView) view.findViewById(R.id.txt2);
        txt2.setText(GlobalApplication.getRemoteConfigString("induction_info_label"));
        // The field, not the parameter, receives the tinted view.
        this.view = view.findViewById(R.id.view);
        this.view.setBackgroundColor(activity.getThemesManager().getPrimaryColorDark());
    }

    @Override public void onResume() {
        super.onResume();

        // Hidden again when the screen comes back without a new view; onPause shows them.
        fab.setVisibility(View.GONE);
        fab_layout.setVisibility(View.GONE);
    }

    /**
     * Showing the button here hands it back visible to whatever screen follows this one.
     */
    @Override public void onPause() {
        super.onPause();

        fab.setVisibility(View.VISIBLE);
        fab_layout.setVisibility(View.VISIBLE);

        // Fetching the views again makes the next onResume act on the views the activity holds at
        // that time.
        fab = (FloatingActionButton) activity.findViewById(R.id.floatingActionButton);
        fab_layout = activity.findViewById(R.id.fab_layout);
    }

    /**
     * An item whose action equals "dressCode" in any case opens the dress-code fragment; any other
     * action opens the generic detail fragment. Both get only the item id, and the transaction
     * goes on the back stack so back returns to this list.
     */
    @Override
    public void openInductionDetails(ItemDTO item) {
        Fragment fragment;
        if(item != null && !item.getAction().equalsIgnoreCase("dressCode")) fragment = InductionDetailFragment.newInstance(item.getId());
        else fragment = InductionDressCodeFragment.newInstance(item.getId());
        activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_layout, fragment).commit();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // String.valueOf lets a missing message be logged as the text "null".
        Log.e("Error", String.valueOf(error.getMessage()));
    }

    @Override
    public void onResponse(FindAllInductionItemListResponseDTO resp) {
        // An error flag leaves the list without an adapter and only writes the server's code and
        // message to the log.
        if(!resp.getError()) {
            adapter = new InductionAdapter(resp.getResult(), this, this);
            rcy_induction.setAdapter(adapter);
        } else {
            Log.e("Error", resp.getErrorCode() +" "+ resp.getErrorMessage());
        }
    }
}
