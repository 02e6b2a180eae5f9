/*
 * Shows one image full screen in a WebView with the built-in zoom controls turned on. A factory
 * puts the URL and an optional storage flag into the arguments, and onCreate copies the URL into a
 * field. onCreateView inflates the layout and calls bindView, which either loads the URL at once
 * or first asks Firebase for a download URL and loads that when the task succeeds.
 */
package it.fenlenex.softhub.fragment.menu_bottom;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;

import it.fenlenex.softhub.R;

/**
 * Displays the image at a URL in a WebView, so that pinch zoom comes from the built-in controls.
 * The one-argument form takes a Firebase Storage "gs://" URL, resolved to its download URL first.
 */
public class ChatFullImageFragment extends Fragment {

    /**
     * Argument keys shared by the factories, onCreate and bindView.
     */
    private static final String ARG_IMAGE_URL = "image_url";
    private static final String ARG_FROM_STORAGE = "from_storage";

    /**
     * Only onButtonPressed reads this listener, and that method does nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Copied from the arguments in onCreate; it stays null if the fragment was created without
     * arguments.
     */
    private String imageUrl;
    /**
     * Root view from onCreateView; bindView looks up the WebView in it, so it must be inflated
     * first.
     */
    private View v;

    public ChatFullImageFragment() {
        // Required empty public constructor
    }

    public static ChatFullImageFragment newInstance(String imageUrl) {
        ChatFullImageFragment fragment = new ChatFullImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the flag to the bundle built by the one-argument form; false makes bindView load
     * imageUrl directly.
     */
    public static ChatFullImageFragment newInstance(String imageUrl, boolean fromStorage) {
        ChatFullImageFragment fragment = newInstance(imageUrl);
        fragment.getArguments().putBoolean(ARG_FROM_STORAGE, fromStorage);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_IMAGE_URL);
        }
    }

    private void bindView() {
        final WebView wv_img = (WebView) v.findViewById(R.id.wv_img);
        wv_img.getSettings().setBuiltInZoomControls(true);
        // An absent flag reads as true, so the one-argument factory always goes through Firebase
        // Storage.
        if (getArguments().getBoolean(ARG_FROM_STORAGE, true)) {
            // The lookup is asynchronous and only a success listener is attached, so on failure
            // the WebView is left blank.
            FirebaseStorage.getInstance().getReferenceFromUrl(imageUrl).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    wv_img.loadUrl(uri.toString());
                }
            });
        } else {
            wv_img.loadUrl(imageUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated before bindView, which needs v to find the WebView.
        v = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        bindView();
        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(Uri uri);
    }
}
