package it.fenlenex.softhub.fragment.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.fenlenex.softhub.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GamingVPFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GamingVPFragment extends Fragment {

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public GamingVPFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the fragment only inflates a fixed layout.
     */
    public static GamingVPFragment newInstance() {
        return new GamingVPFragment();
    }


    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gaming_vp, container, false);
    }
}
