/*
 * Hosts the main screen: one frame_layout whose fragment is swapped by the bottom bar, the
 * end-side drawer, the notification button and the back key. Screen switches from the menus and
 * buttons go through setSelectedFragment, which names each back-stack entry after its fragment
 * tag. onBackPressed inspects the top fragment to choose between closing the drawer, asking before
 * quitting, returning to a known entry or the default pop. onCreate wires the views, attaches a
 * Firebase listener that keeps listaChatRoom filled with the current user's chat rooms, and
 * creates the AWS client with the "goTo" extra. onDestroy detaches that listener.
 */
package it.fenlenex.softhub.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.aws.MyAwsClient;
import it.fenlenex.softhub.fragment.ReadAllNewsFragment;
import it.fenlenex.softhub.fragment.gotoffice.OfficeFragmentStep1;
import it.fenlenex.softhub.fragment.gotoffice.OfficeFragmentStep2;
import it.fenlenex.softhub.fragment.induction.InductionFragment;
import it.fenlenex.softhub.fragment.meeting_room.MeetingRoomFragment;
import it.fenlenex.softhub.fragment.meeting_room.ReservationModify;
import it.fenlenex.softhub.fragment.meeting_room.ReservationRequestFragment;
import it.fenlenex.softhub.fragment.menu_bottom.ChatFragment;
import it.fenlenex.softhub.fragment.menu_bottom.FragmentChatRoom;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.fragment.menu_drawer.BadgeFragment;
import it.fenlenex.softhub.fragment.menu_drawer.ConventionFragment;
import it.fenlenex.softhub.fragment.menu_drawer.PrivacyFragment;
import it.fenlenex.softhub.fragment.menu_drawer.eat_and_drink.EatAndDrinkFragment;
import it.fenlenex.softhub.fragment.moving_idea.MovingIdeaFragment;
import it.fenlenex.softhub.fragment.notifications.NotificationFragment;
import it.fenlenex.softhub.fragment.profile.UserProfileFragment;
import it.fenlenex.softhub.interfacce.DrawerLocker;
import it.fenlenex.softhub.models.ChatRoom;
import it.fenlenex.softhub.utility.AlertPopupCustom;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * setDrawerEnable implements DrawerLocker. onClickDialogButtom and onCancelDialogButtom receive
 * the buttons of the AlertPopupCustom opened by the contact-us drawer item.
 */
public class MainActivity extends SoftBaseActivity implements DrawerLocker, AlertPopupCustom.DialogClick {

    private ImageView img_user;
    private DrawerLayout drawerLayout;
    public MyAwsClient awsClient;
    private String goTo;
    private FloatingActionButton fab;
    private ConstraintLayout fab_layout;
    /**
     * True while a fab tap should open notifications, false once it has, so the next tap acts as
     * back. onCreate sets it, and leaving NotificationFragment sets it again.
     */
    private Boolean isInHome = false;
    private TextView txtNotificationNumber;
    private BottomNavigationView navigation;

    /**
     * Rooms from the Firebase "channels" node in which the signed-in user is one of the two
     * senders. Entries are added in onChildAdded and removed by key in onChildRemoved.
     */
    public List<ChatRoom> listaChatRoom;
    private ChildEventListener channelsListener;


    /**
     * Home, chat and induction close the drawer and show their fragment by tag, returning true so
     * the item becomes checked.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    drawerLayout.closeDrawers();
                    setSelectedFragment(HomeFragment.newInstance(), "HomeFragment");
                    return true;
                case R.id.navigation_chat:
                    drawerLayout.closeDrawers();
                    setSelectedFragment(ChatFragment.newInstance(""), "ChatFragment");
                    return true;
                case R.id.navigation_indaction:
                    drawerLayout.closeDrawers();
                    setSelectedFragment(InductionFragment.newInstance(), "InductionFragment");
                    return true;
                case R.id.navigation_menu:
                    // The menu item only toggles the end drawer. It returns false so the bar does
                    // not mark it as the selected item.
                    if (!drawerLayout.isDrawerOpen(GravityCompat.END))
                        drawerLayout.openDrawer(GravityCompat.END);
                    else
                        drawerLayout.closeDrawers();
                    return false;
            }
            return true;
        }
    };


    /**
     * Opens the chooser to send a contact email. Recipient and subject come from remote config.
     */
    @Override
    public void onClickDialogButtom() {

        // The body starts with three blank lines for the user's text, followed by the Android
        // release and the app version read in onCreate.
        String sistema = "Dispositivo: Android " + Build.VERSION.RELEASE;
        String allBody = "\n\n\n" + sistema + "\nVersione App: " + version;

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{GlobalApplication.getRemoteConfigString("alert_contatc_us_mail")});
        i.putExtra(Intent.EXTRA_SUBJECT, GlobalApplication.getRemoteConfigString("alert_contatc_us_subject"));
        i.putExtra(Intent.EXTRA_TEXT, allBody);
        startActivity(Intent.createChooser(i, ""));
    }

    @Override
    public void onCancelDialogButtom() {

    }

    /**
     * The item to mark checked when the bottom bar is shown again. NONE shows the bar without
     * touching its checked item.
     */
    public enum BOTTOMMENUITEM {
        HOME,
        CHAT,
        INDUCTION,
        NONE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Subscribe topic anch notification
        FirebaseMessaging.getInstance().subscribeToTopic("GENERAL_ANDROID")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    // The result of the subscription to the general notification topic is ignored.
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }


                });

        // The list is filled by the Firebase listener below, which also drops deleted rooms.
        if (listaChatRoom == null) {
            listaChatRoom = new ArrayList<>();
        }
        //add who start a chat; removed in onDestroy
        channelsListener = FirebaseDatabase.getInstance().getReference("channels").addChildEventListener(new ChildEventListener() {
            // Firebase calls onChildAdded once for each child already under "channels" when the
            // listener attaches, and again for each later addition. That is how the list is first
            // filled.
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {

                // The snapshot key is stored on the room so onChildRemoved can match it later.
                ChatRoom dataFire = dataSnapshot.getValue(ChatRoom.class);

                dataFire.setKey(dataSnapshot.getKey());
                // A room is kept only when the current user's sub equals either sender id. While
                // no user sub is known, no room is added.
                if (dataFire != null && TokenAuth.getInstance().getSubUser() != null) {
                    if (TokenAuth.getInstance().getSubUser().equals(dataFire.getSenderId_1()) || TokenAuth.getInstance().getSubUser().equals(dataFire.getSenderId_2())) {
                        listaChatRoom.add(dataFire);
                    }
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                // The loop breaks right after the removal, because continuing a for-each over a
                // list just modified would throw ConcurrentModificationException. Only the first
                // room with the matching key is removed.
                for (ChatRoom room : listaChatRoom) {
                    if (room.getKey().equals(dataSnapshot.getKey())) {
                        listaChatRoom.remove(room);
                        break;
                    }
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Icon and label colors share the theme's dark color state list, so checked and unchecked
        // items follow the same theme.
        navigation.setItemIconTintList(this.getThemesManager().getBottomNavColorStateListDark());
        navigation.setItemTextColor(this.getThemesManager().getBottomNavColorStateListDark());


        Bundle bundle = getIntent().getExtras();
        // BoardingViewPager sets this extra to "login" or "registration". The code expects the
        // launching intent to carry extras, and passes goTo on to the AWS client.
        goTo = bundle.getString("goTo");

        String message = bundle.getString("notificationMessage");
        Log.e("message", "***** message ****** " + message);


        if (awsClient == null) {
            awsClient = new MyAwsClient(this);
            awsClient.awsInitialize(goTo);
        }

        fab = findViewById(R.id.floatingActionButton);
        // The fab starts with the notification icon because the screen opens in home mode.
        GlobalApplication.loadImageUrlFab(fab, "notification_ic", 0);
        isInHome = true;
        fab_layout = findViewById(R.id.fab_layout);
        txtNotificationNumber = findViewById(R.id.txt_counter);
        Drawable background = txtNotificationNumber.getBackground();
        background.setColorFilter(this.getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);
        this.drawerLayout = findViewById(R.id.drawer_layout);


        // The version name is shown in the drawer and added to the contact email. A failed package
        // lookup leaves an empty string.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        version = "" + version;

        ((TextView) findViewById(R.id.txt_version)).setText(version);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setBackgroundColor(MainActivity.this.getThemesManager().getPrimaryColorDark());


        navigationView.setNavigationItemSelectedListener(onNavigationItemSelectedListener);

        // The first tap opens NotificationFragment and clears isInHome. A later tap runs
        // onBackPressed, which restores the flag and icon when it leaves notifications.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInHome) {
                    isInHome = false;
                    MainActivity.this.setSelectedFragment(NotificationFragment.newInstance(), "NotificationFragment");
                } else {
                    MainActivity.this.onBackPressed();
                }


            }
        });

        // The drawer header gets the dark primary background, and its edit-profile background is
        // tinted with the light primary color.
        View header = navigationView.getHeaderView(0);
        img_user = header.findViewById(R.id.img_user);
        View rl = header.findViewById(R.id.main_ly_nav_header);
        rl.setBackgroundColor(MainActivity.this.getThemesManager().getPrimaryColorDark());
        Drawable backgroundEditProfile = header.findViewById(R.id.edit_profile).getBackground();
        backgroundEditProfile.setColorFilter(this.getThemesManager().getPrimaryColorLight(), PorterDuff.Mode.SRC_IN);


        // Tapping the header avatar closes the drawer and opens the user profile by tag.
        img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                MainActivity.this.setSelectedFragment(UserProfileFragment.newInstance(), "UserProfileFragment");
            }
        });


        // The drawer starts locked closed, so it cannot be swiped open. The bottom bar's menu item
        // still opens it through openDrawer.
        this.setDrawerEnable(false);


    }

    /**
     * Every drawer item is marked checked and the drawer is closed before acting. Most items show
     * a fragment by tag through setSelectedFragment.
     */
    private NavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {


            item.setChecked(true);
            drawerLayout.closeDrawers();
            Context mContext;

            switch (item.getItemId()) {

                case R.id.induction:
                    MainActivity.this.setSelectedFragment(InductionFragment.newInstance(), "InductionFragment");
                    break;
                case R.id.idee_in_movimento:
                    MainActivity.this.setSelectedFragment(MovingIdeaFragment.newInstance(), "MovingIdeaFragment");

                    break;
                case R.id.eat_and_drink:
                    MainActivity.this.setSelectedFragment(EatAndDrinkFragment.newInstance(), "EatAndDrinkFragment");
                    break;
                case R.id.news:
                    MainActivity.this.setSelectedFragment(ReadAllNewsFragment.newInstance(), "NewsFragment");
                    break;
                case R.id.nav_meeting_room:
                    MainActivity.this.setSelectedFragment(MeetingRoomFragment.newInstance(), "MeetingRoomFragment");
                    break;
                case R.id.nav_manage:
                    MainActivity.this.setSelectedFragment(ConventionFragment.newInstance(), "ConventionFragment");


                    break;

                case R.id.nav_badge:
                    MainActivity.this.setSelectedFragment(BadgeFragment.newInstance(), "BadgeFragment");
                    break;

                case R.id.contact_us:

                    // The message template may hold @@param1@@, which is replaced by the contact
                    // address. The popup's button calls back onClickDialogButtom to compose the
                    // email.
                    String message = GlobalApplication.getRemoteConfigString("alert_contatct_us_message");

                    if (message.contains("@@param1@@")) {
                        message = message.replace("@@param1@@", GlobalApplication.getRemoteConfigString("alert_contatc_us_mail"));
                    }

                    new AlertPopupCustom(MainActivity.this, MainActivity.this, GlobalApplication.getRemoteConfigString("alert_contatct_us_title"), message, GlobalApplication.getRemoteConfigString("alert_contatc_us_btn_title"), "alert_sended_ic", R.drawable.ic_popup_mail, true).showPopup();
                    break;

                case R.id.nav_privacy:
                    MainActivity.this.setSelectedFragment(PrivacyFragment.newInstance(), "PrivacyFragment");
                    break;
                case R.id.logout:
                    // Logout clears the registered flag and signs out of AWS. It then wipes all
                    // shared preferences, opens onboarding and finishes, so back cannot return
                    // here.
                    mContext = GlobalApplication.getAppContext();
                    new SharedPrefSettings(mContext).registerUser(false);

                    awsClient.awsLogout();
                    mContext = GlobalApplication.getAppContext();
                    new SharedPrefSettings(mContext).removeAllSharedPref();
                    Intent intent = new Intent(MainActivity.this, BoardingViewPager.class);
                    startActivity(intent);
                    finish();

                    break;


                default:
                    break;
            }

            return true;
        }
    };

    private String version;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the induction id opens the drawer here; every id is still passed to the superclass.
        switch (item.getItemId()) {
            case R.id.induction:
                drawerLayout.openDrawer(GravityCompat.END);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows selectedFragment in frame_layout with a back-stack entry named after tag. If a
     * fragment with this tag is already visible, nothing happens and the new instance is dropped.
     * If it exists but is not visible, the stack is first popped back through that entry
     * inclusively. For example, with entries Home, Chat, Badge, selecting Chat pops Chat and
     * Badge, leaves Home, and then adds a fresh Chat entry. If no fragment has the tag, the new
     * one is simply added.
     */
    private void setSelectedFragment(Fragment selectedFragment, String tag) {

        FragmentManager manager = getSupportFragmentManager();
        Fragment f = manager.findFragmentByTag(tag);

        if (f != null) {
            if (!f.isVisible()) {
                //istanza già creata module stack
                manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                manager.beginTransaction().replace(R.id.frame_layout, selectedFragment, tag).addToBackStack(tag).commit();
            } else {
                //fragment attualmente visualizzato se è lo stesso non ricreao



            }
        } else
            //istanza da creare
            manager.beginTransaction().replace(R.id.frame_layout, selectedFragment, tag).addToBackStack(tag).commit();

    }


    @Override
    protected void onDestroy() {
        // Detaches the listener attached in onCreate so Firebase stops delivering events to this
        // destroyed activity's list.
        FirebaseDatabase.getInstance().getReference("channels").removeEventListener(channelsListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Each back press resets the FROM_NOTIFICATION extra on the launching intent.
        getIntent().putExtra("FROM_NOTIFICATION", false);
        FragmentManager manager = getSupportFragmentManager();

        //Logga i nomi delle voci presenti nel backstack
        for (int entry = 0; entry < manager.getBackStackEntryCount(); entry++) {
            Log.e("History", "Found fragment: " + manager.getBackStackEntryAt(entry).getName());
        }


        // An open drawer absorbs the back press and nothing else happens.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            this.drawerLayout.closeDrawers();
            return;
        }

        // The top fragment, guessed by getLastFragmentBackstackEntry, decides which of the checks
        // below apply. It may be null.
        Fragment currentFrag = getLastFragmentBackstackEntry(getSupportFragmentManager());


        // Leaving notifications restores the fab's notification icon and its open-notifications
        // behavior; the back press then continues.
        if (currentFrag instanceof NotificationFragment) {
            isInHome = true;
            GlobalApplication.loadImageUrlFab(fab, "notification_ic", 0);
        }
        // The three bottom-bar roots ask before quitting instead of popping. "Si" finishes the
        // activity, and "No" only dismisses the dialog.
        if (currentFrag instanceof HomeFragment || (currentFrag instanceof ChatFragment) || (currentFrag instanceof InductionFragment)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage("Sei sicuro di voler chiudere l'app?");
            builder.setPositiveButton("Si",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // negative button logic
                            dialog.dismiss();
                        }
                    });

            AlertDialog dialog = builder.create();
            // display dialog
            dialog.show();
            return;

        } else if (currentFrag instanceof ReservationRequestFragment) {
            // Flag 0 pops the entries above the MeetingRoomFragment entry but keeps that entry, so
            // the meeting room screen shows again.
            getSupportFragmentManager().popBackStackImmediate("MeetingRoomFragment", 0);
            return;
        } else if (currentFrag instanceof MeetingRoomFragment || currentFrag instanceof ReservationModify) {
            // While the add-people panel is open, back hides it and shows the scroll view again
            // instead of leaving the screen.
            RelativeLayout view = currentFrag.getView().findViewById(R.id.view_add_people);
            ScrollView scrollView = findViewById(R.id.scrollView);

            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                return;
            }
        }

        // Leaving a chat room, notifications or privacy makes the bottom bar visible with its
        // checked item unchanged.
        if (currentFrag instanceof FragmentChatRoom || (currentFrag instanceof NotificationFragment) || (currentFrag instanceof PrivacyFragment)) {
            this.setVisibilityBottomNavigationMenu(true, BOTTOMMENUITEM.NONE);
        }

        // Leaving these two screens makes the fab visible again.
        if (currentFrag instanceof EatAndDrinkFragment) {
            fab.setVisibility(View.VISIBLE);
        }
        if (currentFrag instanceof OfficeFragmentStep1) {
            fab.setVisibility(View.VISIBLE);
        }
        // Back does nothing on this screen.
        if (currentFrag instanceof OfficeFragmentStep2) {

            return;
        }

        // With one entry left, a pop would empty the frame. A chat room is replaced by the chat
        // list, and anything else gets the quit prompt.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {

            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
            if (currentFragment instanceof FragmentChatRoom) {
                ChatFragment fragment = ChatFragment.newInstance(null);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment, "ChatFragment").addToBackStack("ChatFragment").commit();
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("");
                builder.setMessage("Sei sicuro di voler chiudere l'app?");
                builder.setPositiveButton("Si",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // negative button logic
                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = builder.create();
                // display dialog
                dialog.show();
            }
            return;
        } else {
            // In every other case the default behavior pops the top back-stack entry.
            super.onBackPressed();
        }


    }

    /**
     * Picks a fragment by index into getFragments. The index starts at the back-stack count and
     * steps down until it fits the list. With 2 entries and 3 fragments it returns index 2. With 2
     * entries and 2 fragments it tries 2, then returns index 1. With no fragments it steps down to
     * -1 and returns null.
     */
    private Fragment getLastFragmentBackstackEntry(FragmentManager fm) {

        int entryCount = fm.getBackStackEntryCount();
        int count = entryCount;

        List<Fragment> fragments = fm.getFragments();

        while (count >= 0) {
            try {
                if (fragments.size() > count) {
                    return fragments.get(count);
                } else {
                    count = count - 1;

                }
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
                break;
            }
        }

        return null;
    }

    @Override
    public void setDrawerEnable(boolean enabled) {
        // Unlocked lets the user swipe the drawer open. Locked-closed closes it and blocks the
        // gesture.
        int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED
                : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        this.drawerLayout.setDrawerLockMode(lockMode);
    }


    public void setFabVisibility(boolean enabled) {

        // Nothing happens until onCreate has found both views, though only the fab's visibility
        // changes.
        if (this.fab != null && this.fab_layout != null) {

            if (enabled) {
                this.fab.setVisibility(View.VISIBLE);
            } else {
                this.fab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Showing the bar also syncs its checked item; hiding it leaves the selection as it was.
     */
    public void setVisibilityBottomNavigationMenu(boolean enabled, BOTTOMMENUITEM bottomItems) {

        if (this.navigation != null) {
            if (enabled) {
                this.navigation.setVisibility(View.VISIBLE);
                this.setSelectedIconBottomMenu(bottomItems);
            } else {
                this.navigation.setVisibility(View.GONE);
            }
        }
    }

    private void setSelectedIconBottomMenu(BOTTOMMENUITEM bottomItems) {

        // This does nothing while the bar is not attached to a window. setChecked runs only when
        // the item is not already checked, and NONE leaves every check as it is.
        if (this.navigation != null && this.navigation.isAttachedToWindow()) {
            Menu menu = navigation.getMenu();

            switch (bottomItems) {
                case HOME:
                    if (!menu.findItem(R.id.navigation_home).isChecked())
                        menu.findItem(R.id.navigation_home).setChecked(true);
                    break;
                case INDUCTION:
                    if (!menu.findItem(R.id.navigation_indaction).isChecked())
                        menu.findItem(R.id.navigation_indaction).setChecked(true);
                    break;
                case CHAT:
                    if (!menu.findItem(R.id.navigation_chat).isChecked())
                        menu.findItem(R.id.navigation_chat).setChecked(true);
                    break;

                default:
                    break;
            }
        }
    }


}
