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
 * Pager page showing the news animation and its remote-config description.
 */
public class SecondAnimationFragment extends Fragment {

    private LottieAnimationView lottieAnimationView;
    private TextView txt_desc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing the animation and the description.
        View view = inflater.inflate(R.layout.fragment_second_animation, container, false);
        lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        String animation_news_url = GlobalApplication.getRemoteConfigString("animation_news");
        // Only an "https" value is fetched remotely; otherwise the bundled news animation is used.
        if (animation_news_url.startsWith("https")) {
            lottieAnimationView.setAnimationFromUrl(animation_news_url);
        } else {
            lottieAnimationView.setAnimation(R.raw.splashpage_news);
        }


        txt_desc = (TextView) view.findViewById(R.id.txt_desc);
        txt_desc.setText(GlobalApplication.getRemoteConfigHtml("animation_news_label"));
        return view;
    }

    // Factory method; the text argument is not used
    public static SecondAnimationFragment newInstance(String text) {
        return new SecondAnimationFragment();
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
