/*
 * Shows one place passed in as a PlacesDTO: header photo, icon, name, vote count, phone, address,
 * star rating, tags and its reviews from the server. onCreateView reads the place from the
 * arguments before bindView, which finds and themes the views with the activity's dark primary
 * color, wires the clicks and finally starts loadReview. The review request is asynchronous, and
 * its callbacks switch between the review list and an empty-state message through showNoReview and
 * hideNoReview.
 */
package it.fenlenex.softhub.fragment.menu_drawer.eat_and_drink;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.adapter.EatAndDrinkReviewAdapter;
import it.fenlenex.softhub.client.api.ReviewControllerApi;
import it.fenlenex.softhub.client.model.FindReviewByGooglePlaceIdResponseDTO;
import it.fenlenex.softhub.client.model.PlacesDTO;
import it.fenlenex.softhub.fragment.menu_bottom.ChatFullImageFragment;
import it.fenlenex.softhub.utility.TokenAuth;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.gujun.android.taggroup.TagGroup;

public class EatAndDrinkReviewFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    private TextView txt_nome_locale, txt_indirizzo, txt_phone, txt_num_recensioni, txt_static_list_title, txt_no_recensioni, txt_static_phone;
    private RatingBar rating_bar_product_stats;
    private TagGroup tag_group;
    private RecyclerView rcy_review;
    private ImageView img_profile, img_phone, img_no_recensioni, img_map_pin, img_header;
    /**
     * Read from the arguments in onCreateView; every part of bindView and loadReview dereferences
     * it.
     */
    private PlacesDTO placesDTO;
    private RelativeLayout rl_new_review;
    private View v;

    /**
     * Needs v inflated and placesDTO set, and assumes the host activity is a SoftBaseActivity,
     * since it casts getActivity() and getContext() to that type.
     */
    private void bindView() {
        txt_static_phone = (TextView) v.findViewById(R.id.txt_static_phone);
        img_phone = (ImageView) v.findViewById(R.id.img_phone);
        img_map_pin = (ImageView) v.findViewById(R.id.img_map_pin);
        img_phone.setColorFilter(((SoftBaseActivity) getActivity()).getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);
        img_map_pin.setColorFilter(((SoftBaseActivity) getActivity()).getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);
        v.findViewById(R.id.view).setBackgroundColor(((SoftBaseActivity) getActivity()).getThemesManager().getPrimaryColorDark());
        txt_static_phone.setText(GlobalApplication.getRemoteConfigString("registration_phone"));

        txt_static_list_title = (TextView) v.findViewById(R.id.txt_static_list_title);
        txt_static_list_title.setText(GlobalApplication.getRemoteConfigString("ead_collegues_say_what"));

        img_header = v.findViewById(R.id.img_header);

        // With no photo the remote-config image is shown, falling back to the bundled header
        // drawable; otherwise Glide loads the photo, cropped to fill, with that same drawable as
        // placeholder and error image.
        if(placesDTO.getPhotos()==null || placesDTO.getPhotos().isEmpty())
            GlobalApplication.getRemoteConfigImageViewChaced(img_header, "eat_drink_placeholder_ic", R.drawable.ic_eat_drink_header);
        else{
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_eat_drink_header)
                    .error(R.drawable.ic_eat_drink_header);

            Glide.with(this)
                    .load(placesDTO.getPhotos())
                    .apply(requestOptions)
                    .into(img_header);
        }


        img_header.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // The photo value is passed with fromStorage false, so the viewer loads it as a
                // plain URL.
                ChatFullImageFragment fragment = ChatFullImageFragment.newInstance(placesDTO.getPhotos(), false);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // If an entry named EAT_AND_DRINK_IMAGE is already on the back stack, the stack is
                // popped back to it and no second copy is added; otherwise the viewer replaces the
                // content frame and is pushed under that name.
                if (!fragmentManager.popBackStackImmediate("EAT_AND_DRINK_IMAGE", 0)) { //fragment not in back stack, create it.
                    fragmentManager.beginTransaction().
                            replace(R.id.frame_layout, fragment, "EAT_AND_DRINK_IMAGE").addToBackStack("EAT_AND_DRINK_IMAGE").commit();
                }

            }
        });

        img_profile = (ImageView) v.findViewById(R.id.img_profile);

        // A signature built from the current time gives each load a new cache key, so the icon is
        // fetched again on every bind rather than taken from Glide's cache.
        Glide.with(getContext())
                .load(placesDTO.getIcon())
                .placeholder(R.mipmap.ic_launcher_round)
                .centerInside()
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .apply(RequestOptions.circleCropTransform())
                .into(img_profile);

        txt_nome_locale = (TextView) v.findViewById(R.id.txt_nome_locale);
        txt_nome_locale.setText(placesDTO.getName());
        txt_num_recensioni = (TextView) v.findViewById(R.id.txt_num_recensioni);
        // Wraps the vote count in parentheses, e.g. 12 shows as "(12)".
        txt_num_recensioni.setText("(" + placesDTO.getUserRatingNumberVotes() + ")");

        txt_phone = (TextView) v.findViewById(R.id.txt_phone);
        txt_phone.setText(placesDTO.getPhone());
        txt_phone.setTextColor(((SoftBaseActivity)getContext()).getThemesManager().getPrimaryColorDark());
        txt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkPhonePermission requests CALL_PHONE when it is missing and returns false,
                // so this tap places no call; a tap made once the permission is granted dials the
                // number.
                if(checkPhonePermission() && !placesDTO.getPhone().isEmpty()){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + placesDTO.getPhone()));
                    startActivity(intent);
                }
            }
        });

        txt_indirizzo = (TextView) v.findViewById(R.id.txt_indirizzo);
        txt_indirizzo.setText(placesDTO.getAddress());
        txt_indirizzo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a geo URI from the stored coordinates; Locale.ENGLISH keeps the decimal
                // point, e.g. lat "45.5" and lng "9.25" give "geo:45.500000,9.250000".
                if(!placesDTO.getLat().isEmpty() && !placesDTO.getLng().isEmpty()){
                    String format = String.format(Locale.ENGLISH, "geo:%f,%f", Float.parseFloat(placesDTO.getLat()), Float.parseFloat(placesDTO.getLng()));
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(format));
                    startActivity(intent2);
                }
            }
        });

        rating_bar_product_stats = (RatingBar)v.findViewById(R.id.rating_bar_product_stats);
        rating_bar_product_stats.setNumStars(5);
        // Five stars, filled from the place rating taken as a float.
        rating_bar_product_stats.setRating(placesDTO.getRating().floatValue());

        List<String> tags = new ArrayList<String>();
        // Splits a comma-separated tag string and drops POINT_OF_INTEREST in any case, e.g.
        // "restaurant,food,point_of_interest" gives [restaurant, food]; a value with no comma
        // becomes one tag unchanged, and null leaves the list empty.
        if(placesDTO.getTags() != null){
            if(placesDTO.getTags().contains(",")){
                String[] split = placesDTO.getTags().split(",");

                for(String tag : split) {
                    if (!tag.equalsIgnoreCase("POINT_OF_INTEREST"))
                        tags.add(tag);
                }
            }else
                tags.add(placesDTO.getTags());
        }

        tag_group = (TagGroup) v.findViewById(R.id.tag_group);

        // Tint the tags through TagGroup's private color fields
        Field backgroundColorField = null;
        Field borderColorField = null;
        // This runs before setTags below; if a field lookup or write fails, the trace is printed
        // and any color not yet written keeps TagGroup's own value.
        try {
            backgroundColorField = TagGroup.class.getDeclaredField("backgroundColor");
            borderColorField = TagGroup.class.getDeclaredField("borderColor");
            borderColorField.setAccessible(true);
            backgroundColorField.setAccessible(true);
            borderColorField.set(tag_group, ((SoftBaseActivity) getActivity()).getThemesManager().getPrimaryColorDark());
            backgroundColorField.set(tag_group, ((SoftBaseActivity) getActivity()).getThemesManager().getPrimaryColorDark());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        tag_group.setTags(tags);

        txt_no_recensioni = (TextView) v.findViewById(R.id.txt_no_recensioni);
        img_no_recensioni = (ImageView) v.findViewById(R.id.img_no_recensioni);

        txt_no_recensioni.setText(GlobalApplication.getRemoteConfigString("no_review_present_msg"));
        txt_no_recensioni.setTextColor(((SoftBaseActivity)getContext()).getThemesManager().getPrimaryColorDark());

        GlobalApplication.getRemoteConfigImageViewChaced(img_no_recensioni, "no_review_ic", R.drawable.ic_no_recensioni);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        rcy_review = (RecyclerView) v.findViewById(R.id.rcy_review);
        rcy_review.setLayoutManager(manager);

        // Started after the RecyclerView has its layout manager, since the response callback sets
        // its adapter.
        loadReview();

        rl_new_review = (RelativeLayout) v.findViewById(R.id.rl_new_review);
        // The layout background must be a GradientDrawable for this cast; its stroke is redrawn
        // with the theme color at the width from the dimension resource.
        GradientDrawable gradientDrawable = (GradientDrawable) rl_new_review.getBackground();
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), ((SoftBaseActivity) getActivity()).getThemesManager().getPrimaryColorDark());
        rl_new_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this fragment and pushes it on the back stack, so Back recreates this
                // view and bindView reloads the reviews.
                EatAndDrinkNewReviewFragment fragment = EatAndDrinkNewReviewFragment.newInstance(placesDTO.getIdGooglePlace());
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.frame_layout, fragment, "REVIEW_FRAGMENT");
                ft.addToBackStack("REVIEW_FRAGMENT");
                ft.commit();
            }
        });
    }

    /**
     * Empty state: the message and image are shown and the list is removed from layout.
     */
    private void showNoReview() {

        txt_no_recensioni.setVisibility(View.VISIBLE);
        img_no_recensioni.setVisibility(View.VISIBLE);
        rcy_review.setVisibility(View.GONE);
    }

    private void hideNoReview() {

        txt_no_recensioni.setVisibility(View.GONE);
        img_no_recensioni.setVisibility(View.GONE);
        rcy_review.setVisibility(View.VISIBLE);
    }

    public EatAndDrinkReviewFragment() {
        // Required empty public constructor
    }

    /**
     * The place goes into the arguments under "PLACE" with putSerializable, so PlacesDTO must be
     * Serializable; onCreateView reads it back under the same key.
     */
    public static EatAndDrinkReviewFragment newInstance(PlacesDTO placesDTO) {
        EatAndDrinkReviewFragment fragment = new EatAndDrinkReviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("PLACE", placesDTO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_eat_and_drink_review, container, false);
        // Read before bindView, which uses placesDTO from its first lines on.
        placesDTO = (PlacesDTO) getArguments().getSerializable("PLACE");
        bindView();
        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Returns true only if CALL_PHONE is already granted; otherwise it asks the activity to
     * request it with request code 1240 and returns false right away, without waiting for the
     * answer.
     */
    private boolean checkPhonePermission()
    {

        List<String> permissionsNeeded = new ArrayList<String>();

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) !=PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.CALL_PHONE);

        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(),
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    1240);
            return false;
        } else {
            return true;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Asks the server for the place's reviews, newest first, with the current auth token; the list
     * is shown only when the reply has no error flag and at least one result.
     */
    private void loadReview() {

        ReviewControllerApi apiService = new ReviewControllerApi();
        apiService.findAllReviewByIdGooglePlaceOrderByCreatedDescUsingGET(placesDTO.getIdGooglePlace(), TokenAuth.getInstance().getmToken(), new Response.Listener<FindReviewByGooglePlaceIdResponseDTO>() {
            @Override
            public void onResponse(FindReviewByGooglePlaceIdResponseDTO findReviewByGooglePlaceIdResponseDTO) {
                // The reply can come after the user has left this screen.
                if (getContext() == null)
                    return;

                // An error flag shows the server's message as a toast and then the empty state; a
                // reply with no results shows the empty state alone.
                if (!findReviewByGooglePlaceIdResponseDTO.getError()) {
                    if (findReviewByGooglePlaceIdResponseDTO.getResult().size() > 0) {

                        hideNoReview();
                        EatAndDrinkReviewAdapter adapter = new EatAndDrinkReviewAdapter(findReviewByGooglePlaceIdResponseDTO.getResult(), getContext());
                        rcy_review.setAdapter(adapter);
                    } else
                        showNoReview();
                } else {
                    Toast.makeText(getContext(), findReviewByGooglePlaceIdResponseDTO.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    showNoReview();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or parse failures show the empty state; String.valueOf logs a null
                // message as "null".
                showNoReview();
                Log.e("LOADREVIEW", String.valueOf(volleyError.getMessage()));
            }
        });
    }
}
