/*
 * One page of an animated pager. When the view is created, it loads a Lottie animation, starts it
 * and fills a label with HTML from remote config. The animation comes from a remote-config URL
 * when that value begins with "https", and from a bundled raw resource otherwise. Each later
 * visibility hint from the pager replays the animation, once the view exists.
 */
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

public class FirstAnimationFragment extends Fragment {

    /**
     * Assigned in onCreateView and null before that, which is why setUserVisibleHint checks it.
     */
    private LottieAnimationView lottieAnimationView;
    private TextView textview;

    // Factory method; the text argument is not used
    public static FirstAnimationFragment newInstance(String text) {
        return new FirstAnimationFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing the animation and the label.
        View view = inflater.inflate(R.layout.fragment_first_animation, container, false);
        lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        // For example, a value starting with "https" is fetched over the network. A value starting
        // with "http", or a plain name, uses the bundled chat animation. The check is
        // case-sensitive, so "HTTPS" also falls back.
        String animation_chat_url = GlobalApplication.getRemoteConfigString("animation_chat");
        if (animation_chat_url.startsWith("https")) {
            lottieAnimationView.setAnimationFromUrl(animation_chat_url);
        } else {
            lottieAnimationView.setAnimation(R.raw.chat_squared);
        }
        // Playback starts here as well, so the page animates even if no visibility hint arrives
        // after the view is built.
        lottieAnimationView.playAnimation();

        textview = (TextView) view.findViewById(R.id.textview);
        textview.setText(GlobalApplication.getRemoteConfigHtml("animation_chat_label"));
        return view;
    }

    //animation trigger when page at index is visible
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // The hint can come before onCreateView has run, while the field is still null. The
            // replay is then skipped, and the play call in onCreateView covers that case.
            if (lottieAnimationView != null) {
                lottieAnimationView.playAnimation();
            }
        }

    }
}
