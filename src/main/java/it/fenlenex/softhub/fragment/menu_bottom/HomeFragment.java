/*
 * Builds the home screen: it inflates the layout, styles and binds its views, and fills the
 * favourite-shortcut list from stored preferences or a default list. It also starts several
 * independent server calls: news, the notification counter, user registration and device-token
 * registration. The host activity is cast once in onCreateView and then used for theme colours,
 * activity-level views and every fragment transaction, so bindView and the rest of onCreateView
 * depend on it being set first. Taps on buttons, news items and menu entries come back through
 * onClick, clicked and goToFragment. Each of these replaces the content frame_layout and pushes a
 * named back-stack entry.
 */
package it.fenlenex.softhub.fragment.menu_bottom;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.card.MaterialCardView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.results.Token;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.NewsAdapter;
import it.fenlenex.softhub.adapter.SettingsAdapterHomepage;
import it.fenlenex.softhub.aws.MyAwsClient;
import it.fenlenex.softhub.client.api.DeviceControllerApi;
import it.fenlenex.softhub.client.api.NewsControllerApi;
import it.fenlenex.softhub.client.api.NotificationControllerApi;
import it.fenlenex.softhub.client.api.UserControllerApi;
import it.fenlenex.softhub.client.model.DeviceDTO;
import it.fenlenex.softhub.client.model.FindAllNewsSmartResponseDTO;
import it.fenlenex.softhub.client.model.ResponseDevice;
import it.fenlenex.softhub.client.model.ResponseListNotificationDTO;
import it.fenlenex.softhub.client.model.ResponseUser;
import it.fenlenex.softhub.client.model.UserDTO;
import it.fenlenex.softhub.dto.VociMenuDTO;
import it.fenlenex.softhub.fragment.DetailNewsFragment;
import it.fenlenex.softhub.fragment.ReadAllNewsFragment;
import it.fenlenex.softhub.fragment.SettingsFavouriteFunction;
import it.fenlenex.softhub.fragment.gotoffice.OfficeFragmentStep1;
import it.fenlenex.softhub.fragment.induction.InductionFragment;
import it.fenlenex.softhub.fragment.menu_drawer.ConventionFragment;
import it.fenlenex.softhub.fragment.menu_drawer.GamingFragment;
import it.fenlenex.softhub.fragment.menu_drawer.PrivacyFragment;
import it.fenlenex.softhub.fragment.menu_drawer.eat_and_drink.EatAndDrinkFragment;
import it.fenlenex.softhub.fragment.moving_idea.MovingIdeaFragment;
import it.fenlenex.softhub.interfacce.MenuItemClickAdapter;
import it.fenlenex.softhub.interfacce.NewsItemClickAdapter;
import it.fenlenex.softhub.simulate.ListeSimulate;
import it.fenlenex.softhub.utility.FormatDate;
import it.fenlenex.softhub.utility.ManageNotificationBanner;
import it.fenlenex.softhub.utility.SaveListIntoSharedPreferences;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.ArrayList;

/**
 * The type Home fragment.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, NewsItemClickAdapter, Response.ErrorListener, Response.Listener<FindAllNewsSmartResponseDTO>, MenuItemClickAdapter {
    private AppCompatButton btGoToffice;
    private RelativeLayout btn_gioca;
    private RecyclerView rcy_settings_favourite_function, rcy_news;
    private ImageView img_settings_favourite_function, img_induction;
    private FloatingActionButton fab;
    private ConstraintLayout fab_layout;
    /**
     * Favourite-shortcut entries for the horizontal list. It starts as the built-in default list
     * and is swapped for the stored list when the preferences hold a non-empty saved JSON.
     */
    private ArrayList<VociMenuDTO> list;
    private SettingsAdapterHomepage adapter;
    /**
     * Created only when a news response carries at least one item, so it can still be null, or
     * hold an earlier result, when onResponse attaches it.
     */
    private NewsAdapter adapterNews;
    private RelativeLayout btn_sfide_attive;
    private RelativeLayout relativeLayoutAllNews;
    private RelativeLayout btn_start_induction;
    private TextView txt_read;
    private TextView txt_title_balls;
    private TextView txt_subtitle_balls;
    private TextView start_induction;
    private TextView nameUserNavigationDrawer;
    private ImageView img_user;
    private ImageView img_header_balls;
    private TextView messageWelcome;
    private TextView card_txt_1;
    private TextView read_all_news;
    /**
     * Assigned in onCreateView before registerToServer runs; that method and its callbacks read
     * and write registration state and gender through it.
     */
    private SharedPrefSettings sharedPrefSettings;
    /**
     * Host activity, cast once in onCreateView. It supplies theme colours, activity-level views
     * and the support fragment manager, so this fragment assumes it is hosted by MainActivity.
     */
    private MainActivity activity;
    /**
     * Badge view that lives in the activity layout, not in this fragment's view; it is updated by
     * the notification download.
     */
    private TextView txtNotificationNumber;
    private MaterialCardView materialCardView;

    /**
     * Instantiates a new Home fragment.
     */
    public HomeFragment() {

    }

    /**
     * New instance home fragment.
     *
     * @return the home fragment
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        // No arguments are passed; the empty bundle only gives the fragment a non-null arguments
        // object.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Call when the fragment is launched, after bind the view set the listener to all of the views and setter customized listener
     * In addition to the recylcerView are setted the customized adapter.
     * Furthermore, if the user it hasn't seen the privacy, it will be showed before the fragment.
     * All of the data are loaded from the RemoteConfig.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return view view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Must come before bindView, which reads theme colours and activity views through this
        // field; the cast throws if the host is another activity type.
        activity = (MainActivity) getActivity();
        bindView(rootView);
        // Privacy acceptance is stored per user sub. When it is missing, the privacy screen
        // replaces this fragment and is pushed on the back stack, but the rest of this method
        // still runs and builds the home view.
        if (!(new SharedPrefSettings(getContext()).getPrivacyAccept(TokenAuth.getInstance().getSubUser()))) {
            PrivacyFragment privacyFragment = PrivacyFragment.newInstance();
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack("PrivacyFragment")
                    .replace(R.id.frame_layout, privacyFragment, "PrivacyFragment")
                    .commit();
        }
        img_settings_favourite_function.setOnClickListener(this);
        btn_gioca.setOnClickListener(this);
        btn_sfide_attive.setOnClickListener(this);
        read_all_news.setOnClickListener(this);
        btn_start_induction.setOnClickListener(this);
        btGoToffice.setOnClickListener(this);

        // Default entries; the saved list replaces them only when readSharedList returned a
        // non-empty string, and takeArrayList is called on the same helper after that read.
        list = new ListeSimulate().getListVociMenu();
        SaveListIntoSharedPreferences save = new SaveListIntoSharedPreferences();
        String json = save.readSharedList(activity);
        if (!json.equalsIgnoreCase("")) {
            list = save.takeArrayList();
        }
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rcy_settings_favourite_function.setLayoutManager(horizontalLayoutManagaer);
        adapter = new SettingsAdapterHomepage(list, this, this);
        rcy_settings_favourite_function.setAdapter(adapter);
        LinearLayoutManager verticalLayoutManagaer = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Only the layout manager is set here; the news adapter is attached later in onResponse,
        // once the server replies.
        rcy_news.setLayoutManager(verticalLayoutManagaer);

        // With a token, news is requested and arrives in onResponse; without one, connect signs in
        // to AWS instead and makes no news request.
        connect();
        // The notification counter is fetched only when the application-level flag allows it.
        if (GlobalApplication.canDownloadNotification()) {
            startNotificationDownload();
        }

        // Must be set before registerToServer, which saves the gender and the registered flag
        // through this field.
        sharedPrefSettings = new SharedPrefSettings(activity);
        // Registration is attempted on every creation of the home view until a successful server
        // response stores the registered flag as true.
        if (sharedPrefSettings.isRegistered()) {
            Log.e("Utente Registrato", "Utente Registrato " + sharedPrefSettings.isRegistered());
        } else {
            registerToServer();
        }

        Log.e("Drawer", "nameUserNavigationDrawer " + sharedPrefSettings.getSaluto());
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // The drawer header belongs to the activity layout; index 0 takes its first header view.
        View headerView = navigationView.getHeaderView(0);
        img_user = headerView.findViewById(R.id.img_user);
        nameUserNavigationDrawer = headerView.findViewById(R.id.txt_name_user_drawer);
        nameUserNavigationDrawer.setText(sharedPrefSettings.getSaluto());

        // Runs on every creation of the home view, so the device token is posted to the server
        // again each time.
        registerTokenFCM();

        GlobalApplication.setProfileImage(img_user);

        // A gender of "M" in any case picks the male text and image, and any other value picks the
        // female ones. On a first run, registerToServer above has already saved the gender
        // synchronously, before its request is sent, so this check sees it. Example: a stored "m"
        // still selects the male branch.
        if (new SharedPrefSettings(activity).getGender().equalsIgnoreCase("M")) {
            messageWelcome.setText(GlobalApplication.getRemoteConfigString("home_induction_welcome_male_msg"));
            GlobalApplication.getRemoteConfigImageViewChaced(img_induction, "induction_home_lui", R.drawable.ic_induction_home_uomo);
        } else {
            messageWelcome.setText(GlobalApplication.getRemoteConfigString("home_induction_welcome_female_msg"));
            GlobalApplication.getRemoteConfigImageViewChaced(img_induction, "induction_home_lei", R.drawable.ic_induction_home_donna);
        }

        return rootView;
    }

    /**
     * In this method the view will be binded and load text, stroke and colors.
     *
     * @param rootView
     */
    private void bindView(View rootView) {
        // Besides binding views, this method restyles drawables with theme colours, shows the
        // activity's floating button, sets remote-config texts and marks Home in the bottom
        // navigation, all through activity.
        img_settings_favourite_function = rootView.findViewById(R.id.img_settings_favourite_function);
        GlobalApplication.getRemoteConfigImageViewChaced(img_settings_favourite_function, "ic_home_gear", R.drawable.ic_edit_favourite);
        rcy_settings_favourite_function = rootView.findViewById(R.id.rcy_settings_favourite_function);
        // The background is cast to GradientDrawable, so the layout must give this view a shape
        // drawable or the cast throws; the same holds for the two other casts below.
        btGoToffice = rootView.findViewById(R.id.bt_gotoffice);
        ((GradientDrawable) btGoToffice.getBackground()).setStroke(getResources().
                getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        // SRC_IN paints the dark primary colour wherever the shape is drawn, keeping its outline
        // and alpha.
        btGoToffice.getBackground().setColorFilter(activity.getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);

        relativeLayoutAllNews = rootView.findViewById(R.id.ly_read_allNews);
        ((GradientDrawable) relativeLayoutAllNews.getBackground()).setStroke(getResources().
                getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorLight());
        txt_read = rootView.findViewById(R.id.txt_read);
        read_all_news = rootView.findViewById(R.id.read_all_news);
        rcy_news = rootView.findViewById(R.id.rcy_news);
        btn_gioca = rootView.findViewById(R.id.btn_gioca);
        btn_sfide_attive = rootView.findViewById(R.id.btn_sfide_attive);
        btn_start_induction = rootView.findViewById(R.id.btn_start_induction);
        ((GradientDrawable) btn_start_induction.getBackground()).setStroke(getResources().
                getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorDark());

        txt_title_balls = rootView.findViewById(R.id.txt_title_balls);
        txt_subtitle_balls = rootView.findViewById(R.id.txt_subtitle_balls);
        start_induction = rootView.findViewById(R.id.start_induction);
        // These three views belong to the activity layout, so they are looked up on activity
        // rather than on rootView.
        txtNotificationNumber = (TextView) activity.findViewById(R.id.txt_counter);
        fab = (FloatingActionButton) activity.findViewById(R.id.floatingActionButton);
        fab_layout = (ConstraintLayout) activity.findViewById(R.id.fab_layout);

        img_header_balls = rootView.findViewById(R.id.img_header_balls);
        materialCardView = rootView.findViewById(R.id.cardMaterial);
        materialCardView.setStrokeColor(activity.getThemesManager().getPrimaryColorDark());
        // Shows the bottom navigation and selects its Home item.
        activity.setVisibilityBottomNavigationMenu(true, MainActivity.BOTTOMMENUITEM.HOME);

        fab.setVisibility(View.VISIBLE);
        fab_layout.setVisibility(View.VISIBLE);

        messageWelcome = rootView.findViewById(R.id.card_txt_2);
        img_induction = rootView.findViewById(R.id.img_induction);
        card_txt_1 = rootView.findViewById(R.id.card_txt_1);
        // Label texts come from remote-config keys, so changing a key name here changes which
        // value is shown.
        card_txt_1.setText(GlobalApplication.getRemoteConfigString("menu_item_induction"));

        read_all_news.setText(GlobalApplication.getRemoteConfigString("all_news_button_label"));
        txt_subtitle_balls.setText(GlobalApplication.getRemoteConfigString("welcome_answer_message"));
        txt_title_balls.setText(GlobalApplication.getRemoteConfigString("greeting_message"));
        start_induction.setText(GlobalApplication.getRemoteConfigString("boarding_view_start"));
        txt_read.setText(GlobalApplication.getRemoteConfigHtml("news_read_last_news"));
        btGoToffice.setText(GlobalApplication.getRemoteConfigString("btn_entra_in_ufficio"));
        GlobalApplication.getRemoteConfigImageViewChaced(img_header_balls, "bubble_icon", R.drawable.ic_buble);

        // Index 0 of the stored credential pair is the email, the same value connect passes to
        // sign-in. The office button is shown only when that email contains the fixed domain
        // string, and is removed from layout otherwise.
        if (new SharedPrefSettings(activity).getEmailPsw()[0].contains("@corp.example")) {
            btGoToffice.setVisibility(View.VISIBLE);
        } else {
            btGoToffice.setVisibility(View.GONE);
        }
    }

    /**
     * Override method which calls the right section or fragment.
     * <p>
     * case R.id.btn_start_induction: Is started the InductionFragment.
     * case R.id.img_settings_favourite_function: Is started the SettingsFavouriteFunction.
     * case R.id.read_all_news: Is started the ReadAllNewsFragment.
     * case R.id.bt_gotoffice: Is started the OfficeFragmentStep1.
     * case R.id.btn_gioca: Is started the GamingFragment.
     *
     * @param view The view that is clicked.
     */
    @Override
    public void onClick(View view) {
        // IDs not listed here fall through and do nothing. btn_sfide_attive is registered with
        // this listener but has no case.
        switch (view.getId()) {
            case R.id.btn_start_induction:
                InductionFragment inductionFragment = InductionFragment.newInstance();
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack("InductionFragment")
                        .replace(R.id.frame_layout, inductionFragment, "InductionFragment")
                        .commit();
                break;

            case R.id.img_settings_favourite_function:
                // Unlike the other cases, this one uses getFragmentManager and adds an enter/exit
                // slide animation; the target container is the same frame_layout.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                fragmentTransaction.replace(R.id.frame_layout, SettingsFavouriteFunction
                        .newInstance(), "SettingsFavouriteFunction");
                fragmentTransaction.addToBackStack("SettingsFavouriteFunction");
                fragmentTransaction.commit();
                break;

            case R.id.read_all_news:
                ReadAllNewsFragment readAllNewsFragment = ReadAllNewsFragment.newInstance();
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack("ReadAllNewsFragment")
                        .replace(R.id.frame_layout, readAllNewsFragment, "ReadAllNewsFragment")
                        .commit();
                break;

            case R.id.bt_gotoffice:
                OfficeFragmentStep1 officeFragment1 = OfficeFragmentStep1.newInstance();
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack("OfficeFragment1")
                        .replace(R.id.frame_layout, officeFragment1, "OfficeFragment1")
                        .commit();
                break;

            case R.id.btn_gioca:
                GamingFragment gamingFragment = GamingFragment.newInstance();
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack("GamingFragment")
                        .replace(R.id.frame_layout, gamingFragment, "GamingFragment")
                        .commit();
                break;
        }
    }


    /**
     * Implemented method, it is used to go to next fragment showing detail news fragment.
     *
     * @param indexPage   the index page
     * @param idNewsClick the id news click
     */
    @Override
    public void clicked(int indexPage, long idNewsClick) {
        // The page index and news id are passed unchanged to the detail screen, which is pushed
        // under the name DetailNewsFragment.
        DetailNewsFragment detailNewsFragment = DetailNewsFragment.newInstance(indexPage, idNewsClick);
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("DetailNewsFragment")
                .replace(R.id.frame_layout, detailNewsFragment, "DetailNewsFragment")
                .commit();
    }

    /**
     * Implemented method. If any error occurred, this method will catch it and the error message will be logged.
     *
     * @param error the error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Only logs the message; the news list keeps whatever adapter it already had.
        Log.e("onErrorResponse", "onErrorResponse " + error.getMessage());
    }

    /**
     * Implemented method. It receives the news from the server and sets them on the news list.
     *
     * @param findAllNewsSmartResponseDTO the response
     */
    @Override
    public void onResponse(FindAllNewsSmartResponseDTO findAllNewsSmartResponseDTO) {
        // A response flagged as an error only logs its code and message. On success with an empty
        // result, adapterNews is not rebuilt, yet it is still attached. For example, on a first
        // load that returns 0 items, null is set as the adapter and the list stays empty.
        if (!findAllNewsSmartResponseDTO.getError()) {
            if (findAllNewsSmartResponseDTO.getResult().size() > 0) {
                adapterNews = new NewsAdapter(findAllNewsSmartResponseDTO.getResult(), this, this);
            }
            rcy_news.setAdapter(adapterNews);
        } else {
            Log.e("Error", findAllNewsSmartResponseDTO.getErrorCode() + " " + findAllNewsSmartResponseDTO.getErrorMessage());
        }
    }

    /**
     * This method get the list notification from the call of the api: getListNotificationUsingGET
     * when the response is received, the notification counter are updated.
     */
    private void startNotificationDownload() {
        try {
            NotificationControllerApi notificationControllerApi = new NotificationControllerApi();
            // The user sub and token are read from TokenAuth when the call is made; the listeners
            // run later, on response.
            notificationControllerApi.getListNotificationUsingGET(TokenAuth.getInstance().getSubUser(), TokenAuth.getInstance().getmToken(),
                    new Response.Listener<ResponseListNotificationDTO>() {
                        @Override
                        public void onResponse(ResponseListNotificationDTO res) {
                            if (!res.getError()) {
                                // The badge count comes from ManageNotificationBanner. Example: a
                                // sum of 3 shows "3" on the badge, while 0 hides the badge from
                                // layout.
                                int val = new ManageNotificationBanner(activity).getNewNotificationsSum(res.getResult());
                                if (val > 0) {
                                    txtNotificationNumber.setText(String.valueOf(val));
                                    txtNotificationNumber.setVisibility(View.VISIBLE);
                                } else {
                                    txtNotificationNumber.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        // Network failures are ignored, so the badge keeps its current text and
                        // visibility.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while building or sending the request is printed and swallowed;
            // the badge is left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * If the user is authenticated there will be the connection to the server otherwise there will be a connection to AWS.
     */
    private void connect() {
        // A null token is the only test that decides between fetching news and signing in again.
        if (TokenAuth.getInstance().getmToken() != null) {
            try {
                NewsControllerApi newsControllerApi = new NewsControllerApi();
                newsControllerApi.findAllNewsSmartUsingGET(TokenAuth.getInstance().getmToken(), this, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyAwsClient myAwsClient;
            String[] emailpsw = new SharedPrefSettings(activity).getEmailPsw();
            myAwsClient = new MyAwsClient(activity);
            // Signs in with the stored email and password; what happens after sign-in is handled
            // inside MyAwsClient with the activity passed in.
            myAwsClient.awsSingIn(emailpsw[0], emailpsw[1], activity);
        }
    }

    /**
     * This method calls the right fragment when the user taps on a voice of the menu.
     *
     * @param str the title of the voice in the menu
     */
    @Override
    public void goToFragment(String str) {
        Fragment fr;

        // The string key chooses the screen. Example: "NewsFragment" opens ReadAllNewsFragment
        // tagged "NewsFragment", and any unknown key opens a new HomeFragment.
        switch (str) {
            case "InductionFragment":
                fr = InductionFragment.newInstance();
                break;
            case "NewsFragment":
                fr = ReadAllNewsFragment.newInstance();
                break;
            case "ConventionFragment":
                fr = ConventionFragment.newInstance();
                break;
            case "MovingIdeaFragment":
                fr = MovingIdeaFragment.newInstance();
                break;
            case "EatAndDrinkFragment":
                fr = EatAndDrinkFragment.newInstance();
                break;
            case "PrivacyFragment":
                fr = PrivacyFragment.newInstance();
                break;
            default:
                fr = HomeFragment.newInstance();
                break;
        }
        android.support.v4.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction;
        fragmentTransaction = fragmentManager.beginTransaction();
        // With flags 0, popBackStackImmediate pops every entry above the most recent one named str
        // and keeps that entry; it returns false when no entry has that name. In that case the
        // replace path pushes the new fragment with str as both its tag and its back-stack name,
        // so a later call with the same key can find it.
        if (!fragmentManager.popBackStackImmediate(str, 0)) {

            fragmentManager.beginTransaction().replace(R.id.frame_layout, fr, str).addToBackStack(str).commit();
        } else {
            fragmentTransaction.show(fr);
        }
    }

    /**
     * User registration to the server
     */
    private void registerToServer() {
        try {
            // Any failure in this block is caught at the end, including missing tokens, a missing
            // claim or a non-numeric office claim. In that case no request is sent and the
            // registered flag is left unchanged.
            Token tkid = AWSMobileClient.getInstance().getTokens().getIdToken();

            UserDTO newUser = new UserDTO();
            newUser.setName(tkid.getClaim("name"));
            newUser.setLastname(tkid.getClaim("family_name"));
            newUser.setEmail(tkid.getClaim("email"));
            newUser.setPhone(tkid.getClaim("phone_number"));
            newUser.setNickname(tkid.getClaim("nickname"));
            newUser.setBirthday(FormatDate.getInstance().cognitoToServer(tkid.getClaim("birthdate")));
            // Only the first character of the gender claim is kept. The same value is saved
            // locally right away, before the request, which the welcome check in onCreateView
            // relies on.
            newUser.setGender(String.valueOf(tkid.getClaim("gender").charAt(0)));
            sharedPrefSettings.saveGender(String.valueOf(tkid.getClaim("gender").charAt(0)));
            newUser.setGreetingNotify(0L);
            // The custom office claim is parsed as a long, so "12" becomes 12; any non-numeric
            // value throws and ends registration through the catch below.
            long officeId = Long.valueOf(tkid.getClaim("custom:sede"));
            Log.e("valsede", "valsede " + officeId);
            newUser.setOffice(officeId);
            newUser.setSub(tkid.getClaim("sub"));

            UserControllerApi userControllerApi = new UserControllerApi();
            // Posted with the current token; the registered flag is written only from these
            // callbacks, after the server answers.
            userControllerApi.saveUserUsingPOST(TokenAuth.getInstance().getmToken(), newUser, new Response.Listener<ResponseUser>() {
                @Override
                public void onResponse(ResponseUser response) {
                    if (!response.getError()) {
                        Log.e("Response", "Registered " + response.getResult().toString());
                        // The registered flag is set to true only when the server reports no
                        // error. Both failure paths set it to false, so registration runs again
                        // next time. The stored user is the cached profile from now on.
                        sharedPrefSettings.registerUser(true);
                        sharedPrefSettings.saveUserDTOshared(response.getResult());
                    } else {
                        Log.e("Error", response.getErrorCode() + " " + response.getErrorMessage());
                        sharedPrefSettings.registerUser(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", error.getMessage() + " " + error.getCause());
                    sharedPrefSettings.registerUser(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user's Firebase Cloud Messaging is registered server-side.
     */
    private void registerTokenFCM() {
        // A one-element array lets the anonymous listener store the token in a local the inner
        // class can only capture if it is final.
        final String[] deviceToken = new String[1];
        // The listener is registered with activity scope, so it is removed if the activity stops
        // before the token arrives.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                deviceToken[0] = instanceIdResult.getToken();
                Log.e("registerTokenFCM", deviceToken[0]);

                // The device id comes from the application-wide UUID and the OS is always reported
                // as "android"; the sub and token are read when the token arrives.
                String deviceId = GlobalApplication.getUUID();

                DeviceDTO device = new DeviceDTO();
                device.setToken(deviceToken[0]);
                device.setSub(TokenAuth.getInstance().getSubUser());
                device.setDeviceId(deviceId);
                device.setOs("android");

                DeviceControllerApi deviceControllerApi = new DeviceControllerApi();
                // The result is only logged; no local state records whether the device was
                // registered.
                deviceControllerApi.saveDeviceUsingPOST(TokenAuth.getInstance().getmToken(), device, new Response.Listener<ResponseDevice>() {
                    @Override
                    public void onResponse(ResponseDevice response) {
                        if (!response.getError()) {
                            Log.e("DeviceDto", "Device Registered -->" + response.getResult());
                        } else {
                            Log.e("sendRequest", "Response --> " + response.getErrorCode() + " " + response.getErrorMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("sendRequest", "Response --> " + error.getMessage());
                    }
                });
            }
        });
    }
}
