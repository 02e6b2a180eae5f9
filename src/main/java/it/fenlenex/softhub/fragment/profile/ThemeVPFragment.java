/*
 * Pager page that only inflates the theme layout, with no state and no event handling.
 */
package it.fenlenex.softhub.fragment.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.fenlenex.softhub.R;

public class ThemeVPFragment extends Fragment {


    public ThemeVPFragment() {

    }

    public static ThemeVPFragment newInstance() {

        return new ThemeVPFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_theme_vp, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Only forwards the visibility hint to the superclass.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
