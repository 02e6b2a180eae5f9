package it.fenlenex.softhub.fragment.animation_view_pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;

/**
 * Pager page showing the meetings animation and its remote-config label.
 */
public class ThirdAnimationFragment extends Fragment {

    private LottieAnimationView lottieAnimationView;
    private TextView textview;

    public ThirdAnimationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing the animation and the label.
        View view = inflater.inflate(R.layout.fragment_third_animation, container, false);
        lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        textview = (TextView) view.findViewById(R.id.textview);
        String animation_meetings_url = GlobalApplication.getRemoteConfigString("animation_meetings");
        // Only an "https" value is fetched remotely; otherwise the bundled meetings animation is
        // used.
        if (animation_meetings_url.startsWith("https")) {
            lottieAnimationView.setAnimationFromUrl(animation_meetings_url);
        } else {
            lottieAnimationView.setAnimation(R.raw.meetings_squared);
        }
        // The config key is singular "animation_meeting_label", unlike "animation_meetings" above.
        textview.setText(GlobalApplication.getRemoteConfigHtml("animation_meeting_label"));
        return view;
    }

    // Factory method; the text argument is not used
    public static ThirdAnimationFragment newInstance(String text) {
        return new ThirdAnimationFragment();
    }

    //play animation when page at index is visible
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView (a dot tap two pages away), when the view field
        // is still null.
        if(isVisibleToUser && lottieAnimationView != null){
            lottieAnimationView.playAnimation();
        }

    }
}
